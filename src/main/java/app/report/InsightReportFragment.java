/*
 * Shows a comparison screen for one insight record: the user's test counts and scores against
 * other users' as paired horizontal bars, plus two gauges for accuracy and average test duration.
 * The record is fetched from SavingsBank in inflated() using the int "object" extra of the host
 * activity's intent, and every view is filled in that one pass. Bar lengths come from LinearLayout
 * weights: each bar and its "_c" companion split a fixed total, so the bar's share of the row is
 * its value over that total. The record is also written to the instance-state bundle as JSON under
 * "base" and read back in onCreate.
 */
package app.report;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.modelapi.MAPIRespReport;

import java.util.ArrayList;

public class InsightReportFragment extends TrackerFragment {
    /**
     * Every text and weight in inflated() is read from this record, so if it is null there,
     * inflated() throws NullPointerException at the first field access.
     */
    public MAPIRespReport.BriefReport.Insight.Base insight;

    /**
     * The same speedmeter ids are looked up again in inflated() for the question analysis, so
     * these fields and those locals refer to the same two views.
     */
    public GaugeProgressBar leftGauge, rightGauge;

    public static InsightReportFragment newInstance() {
        return new InsightReportFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_insight;
    }


    /**
     * Precondition: the view's parent is a LinearLayout, because its layout params are cast to
     * LinearLayout.LayoutParams; any other parent throws ClassCastException. Setting the params
     * back on the view is what requests a relayout with the new weight; changing the field alone
     * would not.
     */
    public final void setViewWeight(View view, float weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.weight = weight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Int form used for the test-count bars, whose values are whole counts.
     */
    public final void setViewWeightFromInt(View view, int number) {
        setViewWeight(view, (float) number);
    }

    /**
     * A fixed weight sum lets a row leave space empty when its children's weights add up to less;
     * here each bar and its companion add up to exactly this sum.
     */
    public final void setLayoutWeightSum(LinearLayout layout, int sum) {
        layout.setWeightSum(sum);
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        AppUtils.attachDebugToast(view.findViewById(R.id.bgpage), "FragmentReportLaporanSingkatDetail");
        // A missing extra yields id 0, which is passed to SavingsBank unchanged.
        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        // Assigned unconditionally, so any record restored in onCreate is replaced by the one
        // loaded here.
        insight = SavingsBank.loadParcelById(objectId, MAPIRespReport.BriefReport.Insight.Base.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        leftGauge = view.findViewById(R.id.speedmeter_left);
        rightGauge = view.findViewById(R.id.speedmeter_right);

        // One segment list configures both top gauges the same way, and their needles sit at the
        // fixed value 90 whatever the record holds.
        ArrayList<GaugeProgressBar.GaugeData> segments = new ArrayList<>();
        segments.add(new GaugeProgressBar.GaugeData(90, 75, R.color.grayddtransparent33, R.color.orange1, R.color.orange2));
        leftGauge.setProperties(segments, false);
        leftGauge.addNeedle(90, R.color.colorAccent);

        rightGauge.setProperties(segments, false);
        rightGauge.addNeedle(90, R.color.colorAccent);

        View container_verticalbar = view.findViewById(R.id.container_verticalbar);
        ((TextView) container_verticalbar.findViewById(R.id.txt_subject)).setText("" + insight.subject_name);

        TextView txt1, txt2, txt3, txt4;
        txt1 = container_verticalbar.findViewById(R.id.txt1);
        txt2 = container_verticalbar.findViewById(R.id.txt2);
        txt3 = container_verticalbar.findViewById(R.id.txt3);
        txt4 = container_verticalbar.findViewById(R.id.txt4);
        // Each value is concatenated with an empty string so setText receives a String; a bare int
        // would be taken as a string resource id.
        txt1.setText("" + insight.short_report.no_of_tests.another_user_test_count);
        txt2.setText("" + insight.short_report.no_of_tests.your_test_count);
        txt3.setText("" + insight.short_report.nilai_tes.other_score);
        txt4.setText("" + insight.short_report.nilai_tes.your_score);


        LinearLayout c11 = container_verticalbar.findViewById(R.id.c11), c12 = container_verticalbar.findViewById(R.id.c12),
                c21 = container_verticalbar.findViewById(R.id.c21), c22 = container_verticalbar.findViewById(R.id.c22),
                c31 = container_verticalbar.findViewById(R.id.c31), c32 = container_verticalbar.findViewById(R.id.c32),
                c41 = container_verticalbar.findViewById(R.id.c41), c42 = container_verticalbar.findViewById(R.id.c42);


        // Weight total for the test-count rows is the larger of the two counts plus 10, so the
        // longer bar never fills its row. Example: other 5 and yours 12 give 22; your bar then
        // gets weight 12 and its companion 10, while the other user's bar gets 5 and its companion
        // 17.
        int sum1 = insight.short_report.no_of_tests.another_user_test_count < insight.short_report.no_of_tests.your_test_count ?
                insight.short_report.no_of_tests.your_test_count + 10 :
                insight.short_report.no_of_tests.another_user_test_count + 10;

        // Scores are treated as percentages: bar plus companion weights equal 100, which keeps
        // proportions only for scores from 0 to 100; a score above 100 makes the companion weight
        // negative.
        int sum2 = 100;


        // Both count rows share sum1, so the two users' bars are drawn on the same scale.
        setLayoutWeightSum(c11, sum1);
        setLayoutWeightSum(c12, sum1);

        setLayoutWeightSum(c21, sum1);
        setLayoutWeightSum(c22, sum1);
        AppUtils.logDebug("SUM1:" + sum1);
        AppUtils.logDebug("SUM2:" + insight.short_report.no_of_tests.another_user_test_count);
        AppUtils.logDebug("SUM3:" + (sum1 - insight.short_report.no_of_tests.another_user_test_count));

        View
                bar11 = container_verticalbar.findViewById(R.id.bar11),
                bar11C = container_verticalbar.findViewById(R.id.bar11_c),

                bar12 = container_verticalbar.findViewById(R.id.bar12),
                bar12C = container_verticalbar.findViewById(R.id.bar12_c),

                bar21 = container_verticalbar.findViewById(R.id.bar21),
                bar21C = container_verticalbar.findViewById(R.id.bar21_c),

                bar22 = container_verticalbar.findViewById(R.id.bar22),
                bar22C = container_verticalbar.findViewById(R.id.bar22_c),

                bar31 = container_verticalbar.findViewById(R.id.bar31),
                bar31C = container_verticalbar.findViewById(R.id.bar31_c),

                bar32 = container_verticalbar.findViewById(R.id.bar32),
                bar32C = container_verticalbar.findViewById(R.id.bar32_c),

                bar41 = container_verticalbar.findViewById(R.id.bar41),
                bar41C = container_verticalbar.findViewById(R.id.bar41_c),

                bar42 = container_verticalbar.findViewById(R.id.bar42),
                bar42C = container_verticalbar.findViewById(R.id.bar42_c);


        // In rows 1 and 2 each bar and its companion add up to sum1; the x1 and x2 variants of a
        // row receive identical weights.
        setViewWeightFromInt(bar11, insight.short_report.no_of_tests.another_user_test_count);
        setViewWeightFromInt(bar11C, sum1 - insight.short_report.no_of_tests.another_user_test_count);

        setViewWeightFromInt(bar12, insight.short_report.no_of_tests.another_user_test_count);
        setViewWeightFromInt(bar12C, sum1 - insight.short_report.no_of_tests.another_user_test_count);

        setViewWeightFromInt(bar21, insight.short_report.no_of_tests.your_test_count);
        setViewWeightFromInt(bar21C, sum1 - insight.short_report.no_of_tests.your_test_count);

        setViewWeightFromInt(bar22, insight.short_report.no_of_tests.your_test_count);
        setViewWeightFromInt(bar22C, sum1 - insight.short_report.no_of_tests.your_test_count);


        // The score containers get no weight sum, so LinearLayout uses the sum of the child
        // weights, which is 100 by construction. Example: other_score 70 gives the bar 70 and its
        // companion 30, filling 70% of the row.
        setViewWeight(bar31, insight.short_report.nilai_tes.other_score);
        setViewWeight(bar31C, sum2 - insight.short_report.nilai_tes.other_score);

        setViewWeight(bar32, insight.short_report.nilai_tes.other_score);
        setViewWeight(bar32C, sum2 - insight.short_report.nilai_tes.other_score);

        setViewWeight(bar41, insight.short_report.nilai_tes.your_score);
        setViewWeight(bar41C, sum2 - insight.short_report.nilai_tes.your_score);

        setViewWeight(bar42, insight.short_report.nilai_tes.your_score);
        setViewWeight(bar42C, sum2 - insight.short_report.nilai_tes.your_score);


        //init question base analysis
        GaugeProgressBar question_base_analysis_left = view.findViewById(R.id.speedmeter_left), question_base_analysis_right = view.findViewById(R.id.speedmeter_right);

        // The left gauge is driven by total_accuracy and, unlike the setup at the top, is passed
        // true in setProperties.
        ArrayList<GaugeProgressBar.GaugeData> leftGaugeDataList = new ArrayList<>();
        leftGaugeDataList.add(new GaugeProgressBar.GaugeData(90, insight.short_report.question_base_analysis.total_accuracy,
                R.color.grayddtransparent33, R.color.orange1, R.color.orange2));
        question_base_analysis_left.setProperties(leftGaugeDataList, true);
        // The needle value maps a 0–100 percentage onto 0–360 and subtracts 90. Example: accuracy
        // 50 gives 180 − 90 = 90, the same value the top setup uses; accuracy 25 gives 0.
        question_base_analysis_left.addNeedle(Math.round(insight.short_report.question_base_analysis.total_accuracy * 360.0F / 100.0F) - 90, R.color.colorAccent);

        ArrayList<GaugeProgressBar.GaugeData> rightGaugeDataList = new ArrayList<>();
        // Average duration is first turned into a percentage of 60. Example: 30 gives 50, so the
        // needle value becomes round(50 × 3.6) − 90 = 90; durations above 60 give percentages past
        // 100.
        rightGaugeDataList.add(new GaugeProgressBar.GaugeData(90, insight.short_report.question_base_analysis.average_test_duration * 100.0F / 60.0F,
                R.color.grayddtransparent33, R.color.orange1, R.color.orange2));
        question_base_analysis_right.setProperties(rightGaugeDataList, true);
        question_base_analysis_right.addNeedle(
                Math.round(insight.short_report.question_base_analysis.average_test_duration * 100.0F / 60.0F * 360.0F / 100.0F) - 90, R.color.colorAccent);


        TextView txt_duration_total, txt_duration_average, txt_accuracy;

        txt_duration_total = view.findViewById(R.id.txt_duration_total);
        txt_duration_average = view.findViewById(R.id.txt_duration_average);
        txt_accuracy = view.findViewById(R.id.txt_accuracy);

        // Values are joined to their suffixes exactly as stored, with no rounding or formatting.
        txt_duration_total.setText(insight.short_report.question_base_analysis.total_minutes + " Menit");
        txt_duration_average.setText(insight.short_report.question_base_analysis.average_test_duration + " Menit");
        txt_accuracy.setText(insight.short_report.question_base_analysis.total_accuracy + "%");

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is enabled so that the toolbar's home button reaches
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        MAPIRespReport.BriefReport.Insight.Base saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "base", MAPIRespReport.BriefReport.Insight.Base.class);
        // The field is replaced only by a non-null restored record, so on a first start it keeps
        // whatever was set before.
        if (saved != null) insight = saved;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts as the back button; returning true marks the event as
            // handled.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The record is stored before the superclass call, under the same key that onCreate reads.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "base", insight);
        super.onSaveInstanceState(outState);
    }


}
