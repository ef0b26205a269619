/*
 * Shows a detailed learning-progress report for one subject, built from a
 * ModelLayoutReportProgressDetail that newInstance hands in or that onCreate restores from saved
 * state. When the layout is inflated, inflated looks up every view and then calls
 * bindSubjectDetail. That method fills the text fields, the key-focus-area rows, two speedometer
 * gauges and a four-column bar chart, and setProgressGauge then draws the answer breakdown.
 * Tapping the subject button builds a Subject from the report and sends a board-class-list request
 * through selectSubject. On success, SubjectSelectCallback records a tracking event and passes the
 * subject and response to AppUtils.startBlank. The reportDetail field is the state they all share,
 * and every binding step reads through it, so it must be set before inflated runs.
 */
package app.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutLPTList;
import id.mivinex.learningapp.model.ModelLayoutReportProgressDetail;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespReportProgressBelajar;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressBelajarDetailFragment extends TrackerFragment implements View.OnClickListener {
    public GaugeProgressBar progressGauge;
    public TextView txtProgressOverall, txtProgressCorrect,txtProgressIncorrect,txtProgressTotal,txtProgressUnanswered,txtSubject;
    public LinearLayout containerKeyFocusArea;
    public TextView txtAccuracyDesc,txtPercent,txtMinutes,txtSpeed,txtSpeedAccuracy;
    public GaugeProgressBar speedmeterLeft,speedmeterRight;
    public TextView txtCol1,txtCol2,txtCol3,txtCol4;
    public View viewVertical11,viewVertical21,viewVertical31,viewVertical41,viewVertical12,viewVertical22,viewVertical32,viewVertical42;
    public TextView txtSubjectNow, txtQtyVideoQtyTest;
    public ImageView imgSubject;

    /**
     * Set by newInstance, or restored in onCreate from the "report" key when the fragment is
     * recreated, and written back in onSaveInstanceState. Every view-binding step dereferences it.
     */
    public ModelLayoutReportProgressDetail reportDetail;

    public static ProgressBelajarDetailFragment newInstance(ModelLayoutReportProgressDetail arg) {
        ProgressBelajarDetailFragment ret = new ProgressBelajarDetailFragment();
        // The report is assigned straight to the field rather than put in an arguments Bundle. It
        // survives recreation only through the JSON copy made in onSaveInstanceState.
        ret.reportDetail = arg;
        return ret;
    }
    /**
     * Needs inflated to have assigned every view field first. Null strings are replaced with "0"
     * or "-" inside the model itself, so the defaults also end up in the state saved later.
     */
    public final void bindSubjectDetail() {
        // FILL VIEW REPORT SUBJECT
        {
            if (reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.no_of_excersice_of_subject == null)
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.no_of_excersice_of_subject = "0";
            // Prefixing "" turns each value into a String, so setText never receives a bare int,
            // which TextView would read as a resource id.
            txtAccuracyDesc.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.correct_answer+" dari "+
                    reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.no_of_excersice_of_subject+" jawaban kamu benar");

            if (reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.accuracy == null)
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.accuracy = "0";
            txtPercent.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.accuracy);

            if (reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.subject_name == null)
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.subject_name = "-";
            txtSubject.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.subject_name);

            if (reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.average_score == null)
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.average_score = "0";
            txtProgressOverall.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.average_score);

            if (reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.number_of_test_taken == null)
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.number_of_test_taken = "0";
            txtProgressTotal.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.number_of_test_taken+" Total Test");

            txtProgressCorrect.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.correct_answer+" jawaban benar");
            txtProgressIncorrect.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.wrong_answer+" jawaban salah");
            txtProgressUnanswered.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.missed_answer+" tidak terjawab");

            View itemView = null;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT
            );
            TextView txtc,txtscore,txttaret;
            // Inflates one row per key-focus entry, in list order. The rows are added after any
            // children the container already holds.
            for(MAPIRespReportProgressBelajar.Report.Progress.KeyFocusArea o : reportDetail.mapiRespReportProgressBelajar.report.progress.key_focus_area){
                // With a null parent the root's XML layout attributes are dropped, which is why
                // the row gets the shared MATCH_PARENT/WRAP_CONTENT params below before it is
                // added.
                itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_progressbelajar_detail_nilai,null);
                txtc = itemView.findViewById(R.id.txt_chapter);
                txtscore = itemView.findViewById(R.id.txt_score);
                txttaret = itemView.findViewById(R.id.txt_target);
                txtscore.setText(""+o.test_your_score);
                txttaret.setText(""+o.test_target_score);
                txtc.setText(""+o.test_name);
                itemView.setLayoutParams(lp);
                containerKeyFocusArea.addView(itemView);
            }

            txtMinutes.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.statics.total_time+" Menit");
            txtSpeed.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.statics.quick_answer+" Menit");
            txtSpeedAccuracy.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.statics.average_test_duration+" Menit");

            ArrayList<GaugeProgressBar.GaugeData> speedmeterL = new ArrayList<>();
            // The value is quick_answer scaled against 60 as a percentage. For example,
            // quick_answer 15 gives 100*15/60 = 25f, and 60 or more gives 100f or beyond. Both
            // speedometers use the same first argument 90 and the same colors.
            speedmeterL.add(
                    new GaugeProgressBar.GaugeData(90,(float)(100*(float)reportDetail.mapiRespReportProgressBelajar.report.progress.statics.quick_answer/60),R.color.grayddtransparent33,R.color.orange1,R.color.orange2)
            );

            ArrayList<GaugeProgressBar.GaugeData> speedmeterR = new ArrayList<>();
            speedmeterR.add(
                    new GaugeProgressBar.GaugeData(90,(float)(100*(float)reportDetail.mapiRespReportProgressBelajar.report.progress.statics.average_test_duration/60),R.color.grayddtransparent33,R.color.orange1,R.color.orange2)
            );

            // The needle angle is the same percentage turned into degrees and rounded. For 15 that
            // is 25% of 360 = 90, so addNeedle gets 90-90 = 0; for 30 it is 180, so the needle
            // gets 90.
            int degreespeedmeter = Math.round((float)(((float)(100*(float)reportDetail.mapiRespReportProgressBelajar.report.progress.statics.quick_answer/60) * (float)360)/ (float)100));
            // The same conversion as the left gauge, applied to average_test_duration. For
            // example, 45 gives 75% → 270 degrees → needle 180.
            int degreespeedeteraccuracy = Math.round((float)(((float)(100*(float)reportDetail.mapiRespReportProgressBelajar.report.progress.statics.average_test_duration/60) * (float)360)/ (float)100));
            speedmeterLeft.setProperties(speedmeterL,false);
            speedmeterLeft.addNeedle(degreespeedmeter-90,R.color.colorAccent);

            speedmeterRight.setProperties(speedmeterR,false);
            speedmeterRight.addNeedle(degreespeedeteraccuracy-90,R.color.colorAccent);

            // c counts entries already placed, so siz-c says how far each entry sits from the end
            // of the list.
            int c = 0;
            int siz = reportDetail.mapiRespReportProgressBelajar.report.progress.test_adaptive.size();
            // the last entry goes to the fourth column, earlier ones to the columns before it
            for (MAPIRespReportProgressBelajar.Report.Progress.TestAdaptive o : reportDetail.mapiRespReportProgressBelajar.report.progress.test_adaptive){
                // With two entries, the first has siz-c = 2 and goes to column 3, the second goes
                // to column 4, and columns 1 and 2 keep their layout values. With more than four
                // entries, the earlier ones give siz-c above 4, match no case and are skipped.
                switch (siz-c){
                    case 1:
                        // progress_val is a Float that setBarWeights unboxes, so each entry needs
                        // a non-null value there.
                        setBarWeights(viewVertical41,viewVertical42,o.progress_val);
                        txtCol4.setText(""+o.month_name);
                        break;
                    case 2:
                        setBarWeights(viewVertical31,viewVertical32,o.progress_val);
                        txtCol3.setText(""+o.month_name);
                        break;
                    case 3:
                        setBarWeights(viewVertical21,viewVertical22,o.progress_val);
                        txtCol2.setText(""+o.month_name);
                        break;
                    case 4:
                        setBarWeights(viewVertical11,viewVertical12,o.progress_val);
                        txtCol1.setText(""+o.month_name);
                        break;
                }
                c++;
            }

            // The "study now" card is filled from a separate study_now block, not from
            // subject_detail; onClick also reads its subject_name.
            txtSubjectNow.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.study_now.subject_name);
            txtQtyVideoQtyTest.setText(""+reportDetail.mapiRespReportProgressBelajar.report.progress.study_now.total_video+" Video | "+reportDetail.mapiRespReportProgressBelajar.report.progress.study_now.ptotal_lession+" Latihan Soal");
            AppUtils.loadImageSimple(getBaseActivity(), reportDetail.mapiRespReportProgressBelajar.report.progress.study_now.subject_bg, imgSubject, R.drawable.img_placeholder_alonegirl);
        }
    }

    /**
     * Call API subject selected.
     *
     * @param subject : subject selected
     */
    public final void selectSubject(final MAPIRespDashboarData.Content.Subject subject) {
        {
            final ArrayList<MAPIReqBase> params = new ArrayList<>();
            params.add(new MAPIReqBase("all_board_id","0"));
            // The request is scoped by the chosen subject's id, and user_id comes from the stored
            // user, so a logged-in user must exist when the button is tapped.
            params.add(new MAPIReqBase("parent_id",""+subject.subject_id));
            params.add(new MAPIReqBase("user_id",SavingsBank.getUser().content.user_id));
            params.add(new MAPIReqBase("parent","subject"));
            params.add(new MAPIReqBase("start","0"));
            params.add(new MAPIReqBase("offset","50"));
            params.add(new MAPIReqBase("type","mcq"));
            // Both callback paths end by calling setLoading(false). The callback keeps the subject
            // so the response can be paired with it.
            enqueueRequest(this.getClass(), ApiRequests.requestApiWithoutServer(
                    getBaseActivity(),
                    "/api/v1.1/boardclasslists",
                    params, MAPIRespLPTSubjectSelect .class,
                    new SubjectSelectCallback(subject)));
        }

    }

    /**
     * A non-static inner class, so it reaches the fragment's setLoading, trackAdjustEvent and
     * getBaseActivity directly and holds the fragment for as long as the request lives.
     */
    public class SubjectSelectCallback implements ApiRequests.ApiCallback<MAPIRespLPTSubjectSelect> {
        public MAPIRespDashboarData.Content.Subject subject;

        public SubjectSelectCallback(MAPIRespDashboarData.Content.Subject subject) {
            this.subject = subject;
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            // Failure only clears the loading state; nothing else reacts to the error code or
            // message.
            setLoading(false);
        }

        @Override
        public void onSuccess(final MAPIRespLPTSubjectSelect s) {
            HashMap<String, String> adjustTracker = new HashMap<>();
            // The subject id is sent as the "kc_id" property of the tracking event, converted to a
            // string by the "" suffix.
            adjustTracker.put("kc_id", subject.subject_id+"");
            trackAdjustEvent("reapa1", adjustTracker);
            // The subject that was tapped and the list response are bundled into one model for the
            // next screen.
            ModelLayoutLPTList data = new ModelLayoutLPTList(subject, s);
            AppUtils.startBlank(getBaseActivity(), 28, data);
            setLoading(false);
        }
    }


    /**
     * Draws in two passes: first a single full-range transparent gauge through setProperties, then
     * the real segments through populateGauges. The third parameter receives missed_answer from
     * inflated and is drawn gray.
     */
    public final void setProgressGauge(int correct, int wrong, int incorrect)  {
        ArrayList<GaugeProgressBar.GaugeData> gauges;

        {
            gauges = new ArrayList<>();
            gauges.add(new GaugeProgressBar.GaugeData(0, 100f, R.color.transparent, R.color.transparent, R.color.transparent));
            progressGauge.setProperties(gauges, false);
        }

        gauges = new ArrayList<>();


        GaugeProgressBar.GaugeData dataCorrect = new GaugeProgressBar.GaugeData(correct, R.color.progress_blue_dark, R.color.progress_blue_light);
        GaugeProgressBar.GaugeData dataWrong = new GaugeProgressBar.GaugeData(wrong, R.color.progress_red_dark, R.color.progress_red_light);
        GaugeProgressBar.GaugeData dataIncorrect = new GaugeProgressBar.GaugeData(incorrect, R.color.progress_gray_dark, R.color.progress_gray_light);
        // Counts of zero are left out, so no empty segment is drawn. For example, correct 7, wrong
        // 0, missed 3 gives two entries, blue then gray.
        if (correct!=0) gauges.add(dataCorrect);
        if (wrong!=0) gauges.add(dataWrong);
        if (incorrect!=0) gauges.add(dataIncorrect);


        progressGauge.populateGauges(gauges, false);
    }
    /**
     * Splits a fixed total weight of 100 between two views in a LinearLayout; both must already
     * carry LinearLayout.LayoutParams or the casts fail. For example, arg 30 gives v1 weight 70
     * and v2 weight 30.
     */
    public final void setBarWeights(View v1, View v2, Float arg) {
        LinearLayout.LayoutParams llParam1 = (LinearLayout.LayoutParams) v1.getLayoutParams();
        LinearLayout.LayoutParams llParam2 = (LinearLayout.LayoutParams) v2.getLayoutParams();
        llParam1.weight = 100f - arg;
        llParam2.weight = arg;
        // Setting the params again is what makes the changed weights take effect on the next
        // layout pass; changing the weight fields alone would not request one.
        v1.setLayoutParams(llParam1);
        v2.setLayoutParams(llParam2);
    }
    @Override
    public void inflated(View mainView) {
        // The order matters: all lookups must finish before bindSubjectDetail and
        // setProgressGauge, which write into these fields without null checks.
        super.inflated(mainView);

        // FILL VIEW MATA PELAJARAN
        AppUtils.attachDebugToast(mainView.findViewById(R.id.bgpage),"FragmentReportProgressBelajarDetailDetail");
        final View vSelect = mainView.findViewById(R.id.btn_subject);
        // Only this button is wired to onClick, which matches its id.
        vSelect.setOnClickListener(this);

        imgSubject = mainView.findViewById(R.id.img_subject);
        txtSubjectNow = mainView.findViewById(R.id.txt_subject_now);
        txtQtyVideoQtyTest = mainView.findViewById(R.id.txt_qtyvideo_qtytest);

        // FILL VIEW CHART CHAPTER AKTIF
        {
            txtCol1 = mainView.findViewById(R.id.txt_col1);
            txtCol2 = mainView.findViewById(R.id.txt_col2);
            txtCol3 = mainView.findViewById(R.id.txt_col3);
            txtCol4 = mainView.findViewById(R.id.txt_col4);
            viewVertical11 = mainView.findViewById(R.id.view_vertical11);
            viewVertical21 = mainView.findViewById(R.id.view_vertical21);
            viewVertical31 = mainView.findViewById(R.id.view_vertical31);
            viewVertical41 = mainView.findViewById(R.id.view_vertical41);
            viewVertical12 = mainView.findViewById(R.id.view_vertical12);
            viewVertical22 = mainView.findViewById(R.id.view_vertical22);
            viewVertical32 = mainView.findViewById(R.id.view_vertical32);
            viewVertical42 = mainView.findViewById(R.id.view_vertical42);
        }

        // FILL VIEW REPORT SUBJECT
        {
            txtAccuracyDesc = mainView.findViewById(R.id.txt_accuracy_desc);
            txtPercent = mainView.findViewById(R.id.txt_percent);
            txtMinutes = mainView.findViewById(R.id.txt_minutes);
            txtSpeed = mainView.findViewById(R.id.txt_speed);
            txtSpeedAccuracy = mainView.findViewById(R.id.txt_speed_accuracy);
            containerKeyFocusArea = mainView.findViewById(R.id.container_keyfocusarea);
        }

        // FILL VIEW LAPORAN MATA PELAJARAN
        txtSubject = mainView.findViewById(R.id.txt_subject);
        progressGauge = mainView.findViewById(R.id.progress_gauge);
        txtProgressOverall = mainView.findViewById(R.id.txt_progress_overall);
        txtProgressCorrect = mainView.findViewById(R.id.txt_progress_correct);
        txtProgressIncorrect = mainView.findViewById(R.id.txt_progress_incorrect);
        txtProgressTotal = mainView.findViewById(R.id.txt_progress_total);
        txtProgressUnanswered = mainView.findViewById(R.id.txt_progress_unanswered);
        speedmeterLeft = mainView.findViewById(R.id.speedmeter_left);
        speedmeterRight = mainView.findViewById(R.id.speedmeter_right);

        // Runs on every inflate, so the key-focus rows are added again whenever the view is
        // inflated again.
        bindSubjectDetail();

        // The three counts from subject_detail are unboxed or passed as ints here, so they need
        // values before this call.
        setProgressGauge(
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.correct_answer,
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.wrong_answer,
                reportDetail.mapiRespReportProgressBelajar.report.progress.subject_detail.missed_answer
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_subject:
                // Builds a minimal Subject holding just the id, name and color; any other Subject
                // fields keep their default values.
                final MAPIRespDashboarData.Content.Subject s = new MAPIRespDashboarData.Content.Subject();
                // The id and color come from subjectWiseProgress, while the name comes from
                // study_now, so the request and tracking use subjectWiseProgress.id.
                s.subject_id = reportDetail.subjectWiseProgress.id;
                s.subject_name = reportDetail.mapiRespReportProgressBelajar.report.progress.study_now.subject_name;
                s.color = reportDetail.subjectWiseProgress.color;
                selectSubject(s);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when the field is still null. On first creation the value from newInstance
        // is kept, while an instance the framework recreates starts with null and reads the JSON
        // saved under "report".
        if (reportDetail == null) {
            reportDetail =  AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", ModelLayoutReportProgressDetail.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the whole report as JSON under the key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "report", reportDetail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain every id looked up in inflated, including the vertical chart
        // views inside LinearLayouts.
        return R.layout.fragment_report_progressbelajar_detail_nilai;
    }
}
