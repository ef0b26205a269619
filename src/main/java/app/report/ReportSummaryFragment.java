/*
 * Renders a summary report. It fills two three-row bar charts for you, the best user and the
 * average user, one progress row per subject, two speed and accuracy gauges with needles, and
 * highest and lowest insight cards. The report arrives through newInstance and is kept across
 * recreation as JSON under "report". inflated fills subjectColors while building the subject rows,
 * and the insight cards then read their background colour from that map, so the cards are bound
 * last. Each card's button logs an event and opens a screen through AppUtils.startBlank with that
 * card's insight value.
 */
package app.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.base.view.HorizontalRoundedBar;
import id.mivinex.learningapp.modelapi.MAPIRespReport;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportSummaryFragment extends TrackerFragment {
    public HorizontalRoundedBar barLeft, barRight;
    public GaugeProgressBar speedmeterLeft, speedmeterRight;
    public MAPIRespReport report;
    /**
     * Maps subject name to its colour string. It is rebuilt on each inflation and read by both
     * insight cards.
     */
    public HashMap<String, String> subjectColors;
    public LinearLayout progressContainer;


    /**
     * Logs an event, then opens the screen for the highest-scoring subject's insight through the
     * activity returned by getActivityForHighest.
     */
    public View.OnClickListener highestSummaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackEvent("fvhqwu");
            AppUtils.startBlank(getActivityForHighest(ReportSummaryFragment.this), 21, report.brief_report.insight.highest_value);
        }
    };

    /**
     * Same as the highest listener, but for the lowest-scoring subject.
     */
    public View.OnClickListener lowestSummaryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            trackEvent("xe1c6j");
            AppUtils.startBlank(getActivityForLowest(ReportSummaryFragment.this), 21, report.brief_report.insight.lowest_value);
        }
    };



    /**
     * The report is stored directly in the field, so it survives recreation only through
     * onSaveInstanceState and onCreate.
     */
    public static ReportSummaryFragment newInstance(MAPIRespReport report) {
        ReportSummaryFragment fragment = new ReportSummaryFragment();
        fragment.report = report;
        return fragment;
    }

    /**
     * root is one included card, so both cards can reuse the same child ids. A subject missing
     * from subjectColors gets "#00000000", which is fully transparent ARGB.
     */
    public final void bindHighestInsight(View root) {
        TextView txtTitle = root.findViewById(R.id.txt_title);
        TextView txtSubject = root.findViewById(R.id.txt_subject);
        TextView txtNumber = root.findViewById(R.id.txt_number);
        TextView txtAverage = root.findViewById(R.id.txt_average);
        ImageView bgcircle = root.findViewById(R.id.bgcircle);
        String color = subjectColors.get(report.brief_report.insight.highest_value.subject_name);
        if (color == null) color = "#00000000";
        AppUtils.loadDrawableImage(getBaseActivity(), new ColorDrawable(Color.parseColor(color)), bgcircle, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

        GaugeProgressBar progress = root.findViewById(R.id.progress);
        ImageView img_subjecticon = root.findViewById(R.id.img_subjecticon);
        AppUtils.loadImageWithPlaceholder(getBaseActivity(), AppUtils.fixIconUrls(report.brief_report.insight.highest_value.subject_icon), img_subjecticon, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

        ArrayList<GaugeProgressBar.GaugeData> segments = new ArrayList<>();
        // The gauge gets a single segment whose value is the subject's score.
        segments.add(new GaugeProgressBar.GaugeData(-90, report.brief_report.insight.highest_value.score, R.color.graycc, R.color.orange1, R.color.orange2));
        progress.setProperties(segments, false, R.layout.item_gauge2);

        txtNumber.setText(report.brief_report.insight.highest_value.score + "");
        txtAverage.setText("Rata-rata: " + report.brief_report.insight.highest_value.average_score + "*");
        txtSubject.setText(report.brief_report.insight.highest_value.subject_name);
        root.findViewById(R.id.btn_summary).setOnClickListener(highestSummaryListener);

        txtTitle.setText("Nilai Tertinggi");
    }

    /**
     * Mirrors bindHighestInsight, but reads lowest_value and attaches lowestSummaryListener.
     */
    public final void bindLowestInsight(View root) {
        TextView txtTitle = root.findViewById(R.id.txt_title);
        TextView txtSubject = root.findViewById(R.id.txt_subject);
        TextView txtNumber = root.findViewById(R.id.txt_number);
        TextView txtAverage = root.findViewById(R.id.txt_average);
        ImageView bgcircle = root.findViewById(R.id.bgcircle);
        String color = subjectColors.get(report.brief_report.insight.lowest_value.subject_name);
        if (color == null) color = "#00000000";
        AppUtils.loadDrawableImage(getBaseActivity(), new ColorDrawable(Color.parseColor(color)), bgcircle, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

        GaugeProgressBar progress = root.findViewById(R.id.progress);
        ImageView img_subjecticon = root.findViewById(R.id.img_subjecticon);
        AppUtils.loadImageWithPlaceholder(getBaseActivity(), AppUtils.fixIconUrls(report.brief_report.insight.lowest_value.subject_icon), img_subjecticon, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

        ArrayList<GaugeProgressBar.GaugeData> segments = new ArrayList<>();
        segments.add(new GaugeProgressBar.GaugeData(-90, report.brief_report.insight.lowest_value.score, R.color.graycc, R.color.orange1, R.color.orange2));
        progress.setProperties(segments, false, R.layout.item_gauge2);

        txtNumber.setText(report.brief_report.insight.lowest_value.score + "");
        txtAverage.setText("Rata-rata: " + report.brief_report.insight.lowest_value.average_score + "*");
        txtSubject.setText(report.brief_report.insight.lowest_value.subject_name);
        root.findViewById(R.id.btn_summary).setOnClickListener(lowestSummaryListener);



        txtTitle.setText("Nilai Terendah");
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        AppUtils.attachDebugToast(root.findViewById(R.id.bgpage), "FragmentReportLaporanSingkat");

        subjectColors = new HashMap<>();
        progressContainer = root.findViewById(R.id.container_progress);
        barLeft = root.findViewById(R.id.bar_left);
        barRight = root.findViewById(R.id.bar_right);
        speedmeterLeft = root.findViewById(R.id.speedmeter_left);
        speedmeterRight = root.findViewById(R.id.speedmeter_right);
        // The left chart shows syllabus coverage and the right chart shows score progress.
        barLeft.setPosition(1);
        barRight.setPosition(2);

        // Math.round rounds the float values half up, so a coverage of 72.5 becomes 73. Rows are
        // added in the order you, best user, average user.
        int kamu = Math.round(report.brief_report.statics.kamu.syllabus_coverage);
        int baik = Math.round(report.brief_report.statics.user_terabaik.syllabus_coverage);
        int average = Math.round(report.brief_report.statics.rata_rata_user.syllabus_coverage);
        int kamu2 = Math.round(report.brief_report.statics.kamu.progress_nilai);
        int baik2 = Math.round(report.brief_report.statics.user_terabaik.progress_nilai);
        int average2 = Math.round(report.brief_report.statics.rata_rata_user.progress_nilai);
        // Each row is measured against a maximum of 100. Left-chart labels end in "%" and
        // right-chart labels are plain numbers.
        barLeft.addRow(getBaseActivity(), kamu, 100, kamu + "%");
        barLeft.addRow(getBaseActivity(), baik, 100, baik + "%");
        barLeft.addRow(getBaseActivity(), average, 100, average + "%");

        barRight.addRow(getBaseActivity(), kamu2, 100, "" + kamu2);
        barRight.addRow(getBaseActivity(), baik2, 100, "" + baik2);
        barRight.addRow(getBaseActivity(), average2, 100, "" + average2);

        // Clears any existing children so each subject appears only once.
        progressContainer.removeAllViews();
        LinearLayout.LayoutParams row3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (MAPIRespReport.BriefReport.SubjectWiseProgress s : report.brief_report.subject_wise_progress) {
            // The colour is recorded here for the insight cards bound at the end of inflated.
            subjectColors.put(s.subject_name, s.color);
            // The row is inflated without a parent, which is why row3 is set as its layout params
            // before it is added.
            View row = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_horizontalbar_tworow, null);
            ImageView img = row.findViewById(R.id.img);
            ImageView bgcircle = row.findViewById(R.id.bgcircle);
            // s.color must be a parseable colour string, because Color.parseColor throws
            // IllegalArgumentException otherwise and this call has no fallback.
            AppUtils.loadDrawableImage(getBaseActivity(), new ColorDrawable(Color.parseColor(s.color)), bgcircle, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

            AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(s.sub_icon), img, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);

            TextView txt_subject = row.findViewById(R.id.txt_subject);
            View bar_up = row.findViewById(R.id.bar_up);
            View bar_down = row.findViewById(R.id.bar_down);
            TextView txt_up = row.findViewById(R.id.txt_up);
            TextView txt_down = row.findViewById(R.id.txt_down);
            txt_subject.setText("" + s.subject_name);
            int kamusub = Math.round(s.your_progress);
            int baiksub = Math.round(s.average_progress);
            // Both bar weights are set to the rounded percentages, so a your_progress of 64.4
            // gives the upper bar a weight of 64.
            LinearLayout.LayoutParams paramup = (LinearLayout.LayoutParams) bar_up.getLayoutParams();
            paramup.weight = kamusub;
            LinearLayout.LayoutParams paramdown = (LinearLayout.LayoutParams) bar_down.getLayoutParams();
            paramdown.weight = baiksub;
            bar_up.setLayoutParams(paramup);
            bar_down.setLayoutParams(paramdown);
            txt_up.setText(kamusub + "%");
            txt_down.setText(baiksub + "%");
            row.setLayoutParams(row3);
            progressContainer.addView(row);

        }

        ArrayList<GaugeProgressBar.GaugeData> segments1 = new ArrayList<>();
        // Each speedometer gets one segment holding its raw value.
        segments1.add(new GaugeProgressBar.GaugeData(90, report.brief_report.total_time_spent.speed_accuracy, R.color.grayddtransparent33, R.color.orange1, R.color.orange2));

        ArrayList<GaugeProgressBar.GaugeData> segments2 = new ArrayList<>();
        segments2.add(new GaugeProgressBar.GaugeData(90, report.brief_report.total_time_spent.level_accuracy, R.color.grayddtransparent33, R.color.orange1, R.color.orange2));

        // Convert percentages to degrees for the needle position.
        int speedDegrees = Math.round(report.brief_report.total_time_spent.speed_accuracy * 360f / 100f);
        int accuracyDegrees = Math.round(report.brief_report.total_time_spent.level_accuracy * 360f / 100f);

        speedmeterLeft.setProperties(segments1, false);
        // The needle is shifted by -90 degrees. For example, speed_accuracy 50 gives 180 degrees
        // and a needle at 90, and 25 gives 90 degrees and a needle at 0.
        speedmeterLeft.addNeedle(speedDegrees - 90, R.color.colorAccent);
        speedmeterRight.setProperties(segments2, false);
        speedmeterRight.addNeedle(accuracyDegrees - 90, R.color.colorAccent);

        TextView txtMinutes = root.findViewById(R.id.txt_minutes);
        TextView txtSpeed = root.findViewById(R.id.txt_speed);
        TextView txtAccuracy = root.findViewById(R.id.txt_accuracy);
        // The speed is shown unrounded with a per-hour unit, while the minutes below are rounded
        // to a whole number.
        txtSpeed.setText(report.brief_report.total_time_spent.speed_accuracy + " soal / jam");
        txtAccuracy.setText(report.brief_report.total_time_spent.level_accuracy + "%");
        txtMinutes.setText(Math.round(report.brief_report.total_time_spent.total_minute) + " Menit");

        View insights1 = root.findViewById(R.id.insights1);
        View insights2 = root.findViewById(R.id.insights2);
        // The cards are bound only now, because they read subjectColors filled by the subject
        // loop.
        bindHighestInsight(insights1);
        bindLowestInsight(insights2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Restoring state.
        MAPIRespReport restoredReport = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", MAPIRespReport.class);
        if (restoredReport != null) report = restoredReport;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under "report", the same key onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState,"report",report);
        super.onSaveInstanceState(outState);
    }

    /**
     * Both helpers simply return the hosting base activity for the click listeners.
     */
    public static ActivityBase getActivityForHighest(ReportSummaryFragment reportSummaryFragment) {
        ActivityBase base = reportSummaryFragment.getBaseActivity();
        return base;
    }
    public static ActivityBase getActivityForLowest(ReportSummaryFragment reportSummaryFragment) {
        ActivityBase base = reportSummaryFragment.getBaseActivity();
        return base;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_laporansingkat;
    }
}
