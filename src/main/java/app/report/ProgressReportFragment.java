/*
 * Builds a progress overview from a report that has already been fetched: one row per subject,
 * with its progress and average performance as weighted bars, and one row per recently taken test,
 * in alternating colours. Tapping a subject row requests that subject's detailed progress from the
 * API. On success the callback wraps the report, the response and the subject into one model and
 * opens a new screen with it. The report arrives through newInstance and is kept across recreation
 * as JSON in the saved-state bundle, while the static helpers only forward to instance methods of
 * the fragment they are given.
 */
package app.report;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutReportProgressDetail;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespReport;
import id.mivinex.learningapp.modelapi.MAPIRespReportProgressBelajar;

import java.util.ArrayList;
import java.util.HashMap;

public class ProgressReportFragment extends TrackerFragment {
    /**
     * Held in a field rather than in fragment arguments. A recreated fragment is built with its
     * no-argument constructor and starts with this null, so onSaveInstanceState and onCreate carry
     * the report across recreation.
     */
    public MAPIRespReport report;
    public LinearLayout container_subjects, container_last;


    /**
     * The report must be non-null before inflated() runs, since both row loops dereference it.
     */
    public static ProgressReportFragment newInstance(MAPIRespReport report) {
        ProgressReportFragment dialogFragment = new ProgressReportFragment();

        dialogFragment.report = report;
        return dialogFragment;
    }


    /**
     * Reads the subject stored as the tag of each card in inflated(); a view without such a tag
     * would fail the cast.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onSubjectTagClicked(ProgressReportFragment.this, ((MAPIRespReport.ProgressBelajar.SubjectWiseProgress) v.getTag()));
        }
    };

    /**
     * Same effect as setLoadingVisible: both forward to setLoading.
     */
    public static void setProgressVisible(ProgressReportFragment instance, boolean visible) {
        instance.setLoading(visible);
    }

    public static void onSubjectTagClicked(ProgressReportFragment instance, MAPIRespReport.ProgressBelajar.SubjectWiseProgress tag) {
        instance.loadSubjectProgress(tag);
    }


    public static void setLoadingVisible(ProgressReportFragment instance, boolean visible) {
        instance.setLoading(visible);
    }

    public static ActivityBase getActivityBase(ProgressReportFragment instance) {
        return instance.getBaseActivity();
    }


    /**
     * SavingsBank.getUser() must return a user with content. The request sends that user's board,
     * class and id along with the selected subject.
     */
    public final void loadSubjectProgress(MAPIRespReport.ProgressBelajar.SubjectWiseProgress subject) {
        MAPIRespAuthLogin request = SavingsBank.getUser();
        ArrayList<MAPIReqBase> data = new ArrayList<>();
        data.add(new MAPIReqBase("apikey", "YOUR_API_KEY", true));
        data.add(new MAPIReqBase("board_id", request.content.customBoardId + ""));
        data.add(new MAPIReqBase("class_id", request.content.classId + ""));
        data.add(new MAPIReqBase("is_new_app", "1"));
        data.add(new MAPIReqBase("user_id", request.content.user_id + ""));
        data.add(new MAPIReqBase("report_type", "syllabus_coverage"));
        data.add(new MAPIReqBase("subject_id", subject.id + ""));

        // The request is enqueued under this fragment's class, and its callback keeps the tapped
        // subject so the result can be tied back to that row.
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/subjectwiseprogressreportindo",
                data,
                MAPIRespReportProgressBelajar.class,
                new SubjectProgressCallback(subject)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_detailedanalysis;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        AppUtils.attachDebugToast(view.findViewById(R.id.bgpage), "FragmentReportProgressBelajar");
        container_subjects = view.findViewById(R.id.container_subjects);
        container_last = view.findViewById(R.id.container_last);

        // One params object is shared by every subject row. Rows are inflated with a null parent
        // and so have no layout params of their own; these give them full width and content
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for (MAPIRespReport.ProgressBelajar.SubjectWiseProgress subject : report.progress_belajar.subject_wise_progress) {
            View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_report_detailedanalysis, null);
            View btn_card = v.findViewById(R.id.btn_card);
            btn_card.setTag(subject);
            btn_card.setOnClickListener(itemClickListener);
            View bar_left, bar_right;
            bar_left = v.findViewById(R.id.bar_left);
            bar_right = v.findViewById(R.id.bar_right);
            ImageView img = v.findViewById(R.id.img);
            ImageView bgcircle = v.findViewById(R.id.bgcircle);

            // The icon URL passes through fixIconUrls before loading, and the same placeholder
            // image is used while loading and on error.
            AppUtils.loadImageWithPlaceholder(getBaseActivity(), AppUtils.fixIconUrls(subject.icon), img, R.drawable.img_placeholder_alonegirl, R.drawable.img_placeholder_alonegirl);
            // The background circle is a solid colour taken from the subject's colour string;
            // Color.parseColor throws IllegalArgumentException if the string is not a recognised
            // colour.
            AppUtils.loadDrawableImage(getBaseActivity(),
                    new ColorDrawable(Color.parseColor(subject.color)),
                    bgcircle,
                    R.drawable.img_placeholder_alonegirl,
                    R.drawable.img_placeholder_alonegirl);


            TextView txt_subject = v.findViewById(R.id.txt_subject),
                    txt_percent = v.findViewById(R.id.txt_percent),
                    txt_score = v.findViewById(R.id.txt_score);

            txt_subject.setText("" + subject.subject_name);


            // Values are rounded to whole numbers so the label and the bar weight show the same
            // figure. Example: progress 42.6 gives 43 for both the text and the left bar's weight.
            int percent = Math.round(subject.progress);
            int score = Math.round(subject.user_avg_performance);

            txt_percent.setText("" + percent);
            txt_score.setText("" + score);

            v.setLayoutParams(params);

            LinearLayout.LayoutParams
                    params_left = (LinearLayout.LayoutParams) bar_left.getLayoutParams(),
                    params_right = (LinearLayout.LayoutParams) bar_right.getLayoutParams();

            // The two bars share one row, so their lengths are relative to each other: 43 and 57
            // split the row 43:57 unless the layout sets a weight sum.
            params_left.weight = percent;
            params_right.weight = score;

            bar_left.setLayoutParams(params_left);
            bar_right.setLayoutParams(params_right);


            container_subjects.addView(v);
        }

        // The row index drives alternating colours: even rows (0, 2, …) use blue and odd rows
        // orange, for the arrow tint, the bar background and the score text.
        int counter = 0;
        for (MAPIRespReport.ProgressBelajar.RecentlyTakenTest recent : report.progress_belajar.recently_taken_test) {
            int txt_color = R.color.text_blue, drawable = R.drawable.rounded_line_progress_blue;
            if (counter % 2 == 1) {
                drawable = R.drawable.rounded_line_progress_orange;
                txt_color = R.color.text_orange;

            }
            View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_report_recentlytakentest, null);
            TextView txt_subtitle = v.findViewById(R.id.txt_subtitle);
            txt_subtitle.setText("" + recent.dynamic_link + " | " + recent.test_level);


            TextView txt_date = v.findViewById(R.id.txt_date);
            txt_date.setText("" + recent.date);
            TextView txt_title = v.findViewById(R.id.txt_title);
            txt_title.setText("" + recent.title);

            ImageView arrow = v.findViewById(R.id.arrow);

            AppUtils.tintImage(arrow, getBaseActivity(), txt_color);
            View graph_bar = v.findViewById(R.id.bar);

            graph_bar.setBackgroundResource(drawable);

            // Rounded progress serves as both the bar weight and the score label; for example,
            // 67.5 rounds to 68.
            int progress = Math.round(recent.progress);


            LinearLayout.LayoutParams graphbar_params = (LinearLayout.LayoutParams) graph_bar.getLayoutParams();

            graphbar_params.weight = progress;
            graph_bar.setLayoutParams(graphbar_params);

            TextView txt_score = v.findViewById(R.id.txt_score);
            txt_score.setText("" + progress);
            txt_score.setTextColor(ContextCompat.getColor(getBaseActivity(), txt_color));


            container_last.addView(v);

            counter++;
        }

    }


    /**
     * A non-static inner class, so it can reach the fragment's report and tracking methods; each
     * tap creates one instance holding the tapped subject.
     */
    public class SubjectProgressCallback implements ApiRequests.ApiCallback<MAPIRespReportProgressBelajar> {
        public MAPIRespReport.ProgressBelajar.SubjectWiseProgress progress;

        public SubjectProgressCallback(MAPIRespReport.ProgressBelajar.SubjectWiseProgress progress) {
            this.progress = progress;
        }


        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String status, String debug_message) {
            // On failure only the loading state is cleared; nothing is shown to the user here.
            setLoadingVisible(ProgressReportFragment.this, false);
        }

        @Override
        public void onSuccess(MAPIRespReportProgressBelajar response) {
            HashMap<String, String> map = new HashMap<>();
            // The event carries the subject id under kc_id before the next screen opens.
            map.put("kc_id", "" + progress.id);
            trackAdjustEvent("xg7cmy", map);

            ModelLayoutReportProgressDetail model = new ModelLayoutReportProgressDetail(report, response, progress);
            // The combined model is handed to startBlank together with the code 33.
            AppUtils.startBlank(ProgressReportFragment.getActivityBase(ProgressReportFragment.this), 33, model);
            setProgressVisible(ProgressReportFragment.this, false);

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The report is restored only when the bundle held one, so a first start keeps the value
        // set by newInstance.
        MAPIRespReport report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", MAPIRespReport.class);
        if (report != null)
            this.report = report;

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same key that onCreate reads, before the superclass call.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "report", report);
        super.onSaveInstanceState(outState);
    }


}
