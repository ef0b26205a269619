/*
 * Renders one learning-progress report: subject and progress texts, learn and practice
 * percentages, weighted progress bars, two gauges, one row per material and a pie chart of time
 * spent per content service, plus three person bubbles placed on a mountain image by progress. The
 * report model comes from newInstance or, after recreation, is read back in onCreate from the JSON
 * that onSaveInstanceState stores under "report". inflated binds every view and fills it from that
 * model, so the model must be present before it runs. Bubbles are created invisible and placed
 * only when the global layout listener fires, because their positions depend on measured view
 * sizes. onDestroyView removes that listener from the window's observer.
 */
package app.report;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutReportProgressDetail;
import id.mivinex.learningapp.modelapi.MAPIRespReportProgressBelajar;
import app.content.TrackerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReportProgressDetailFragment extends TrackerFragment {

  public TextView  subjectText;
  public TextView  progressText;
  public TextView  progressLeftText;
  public TextView  progressRightText;
  public PieChart  chart;
  public TextView  totalConsumptionText;
  public LinearLayout materialContainer;
  public RelativeLayout        personContainer;
  /**
   * progressBar and progressBarLeft get the user progress as their layout weight, and
   * progressBarRight gets the remainder to 100, so the left/right pair splits its row by that
   * percentage.
   */
  public View                  progressBar;
  public View                  progressBarLeft;
  public View                  progressBarRight;
  /**
   * Reference image for bubble placement: its measured width and height scale every offset in
   * positionBubble.
   */
  public View                  mountainView;
  /**
   * Person bubbles returned by addPersonView, each carrying its rounded progress as an Integer
   * tag.
   */
  public View                  bestView;
  public View                  averageView;
  public View                  userView;
  /**
   * Both gauges get an identical single-segment configuration in setupGauges.
   */
  public GaugeProgressBar leftGauge;
  public GaugeProgressBar rightGauge;

  /**
   * Registered in configureChart. Both callbacks are empty, so tapping a slice only shows the
   * chart's own highlight.
   */
  public OnChartValueSelectedListener chartSelectionListener = new OnChartValueSelectedListener() {
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
  };

  /**
   * Added to the mountain image's observer in inflated. It runs on every global layout and
   * recomputes each bubble from the current sizes, so repeated calls give the same placement.
   * Before the first layout those sizes would be zero.
   */
  public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      positionBubble(averageView);
      positionBubble(userView);
      positionBubble(bestView);
    }
  };

  /**
   * Report model shown by this fragment. inflated dereferences it without a null check, so it must
   * come from newInstance or from the saved bundle in onCreate.
   */
  public ModelLayoutReportProgressDetail detail;

  /**
   * The model is set on a field rather than passed to a constructor because the system recreates
   * fragments through the no-argument constructor. In that case detail stays null until onCreate
   * restores it.
   */
  public static ReportProgressDetailFragment newInstance(ModelLayoutReportProgressDetail detail) {
    ReportProgressDetailFragment fragment = new ReportProgressDetailFragment();
    fragment.detail = detail;
    return fragment;
  }

  /**
   * Inflates one bubble into personContainer and returns it. progress becomes the view's tag for
   * positionBubble. The view stays INVISIBLE until then, so it never shows at its untranslated
   * position. color is a color resource id, which ContextCompat resolves for the title text.
   */
  public final View addPersonView(String name, int progress, int color, int resource) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Inflating with a null parent drops the root's XML layout params, which is why explicit
    // WRAP_CONTENT params are set below.
    View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_detailprogress, null);
    view.setTag(progress);
    view.setVisibility(View.INVISIBLE);
    TextView textView = view.findViewById(R.id.txt_title);
    TextView textProgressView = view.findViewById(R.id.txt_score);
    ImageView circleImage = view.findViewById(R.id.img_circle);
    ImageView personImage = view.findViewById(R.id.img_person);
    AppUtils.tintImage(personImage, getBaseActivity(), color);
    textView.setText("" + name);
    // Concatenating with an empty string turns the int into text; passing the int to setText
    // directly would be read as a string resource id.
    textProgressView.setText("" + progress);
    textView.setTextColor(ContextCompat.getColor(getBaseActivity(), color));
    circleImage.setImageResource(resource);
    view.setLayoutParams(params);
    personContainer.addView(view);
    return view;
  }

  /**
   * Adds one row per master_of_materials entry, in list order, to materialContainer. Each row's
   * bar gets material_progress as its layout weight, so its width relative to the row's other
   * weighted views follows that percentage. For example, 60 shows "60%" beside a bar of weight 60.
   */
  public final void addMaterialRows() {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    for (MAPIRespReportProgressBelajar.Report.SyllabusCoverage.MasterOfMaterials
        masterOfMaterial : detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .master_of_materials) {
      View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout
          .item_progressbelajar_detail_progress, null);
      TextView textView = view.findViewById(R.id.txt_chapter);
      TextView textProgressView = view.findViewById(R.id.txt_percent);
      View progressBarView = view.findViewById(R.id.progress);
      LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams) progressBarView
          .getLayoutParams();
      progressParams.weight = masterOfMaterial.material_progress;
      progressBarView.setLayoutParams(progressParams);
      textView.setText(masterOfMaterial.material_name);
      textProgressView.setText(masterOfMaterial.material_progress + "%");
      view.setLayoutParams(params);
      materialContainer.addView(view);
    }
  }

  /**
   * Gives both gauges the same segment: a 90 degree sweep, indicator size 45, a translucent gray
   * back color and an orange1-to-orange2 foreground. The color values are resource ids, not ARGB
   * ints.
   */
  public final void setupGauges() {
    int sweepAngle = 90;
    float indicatorSize = 45f;
    int frontColor = R.color.grayddtransparent33;
    int foregroundColorStart = R.color.orange1;
    int foregroundColorEnd = R.color.orange2;
    ArrayList<GaugeProgressBar.GaugeData> leftGaugeData = new ArrayList<GaugeProgressBar
        .GaugeData>();
    leftGaugeData.add(new GaugeProgressBar.GaugeData(sweepAngle, indicatorSize, frontColor,
        foregroundColorStart, foregroundColorEnd));
    ArrayList<GaugeProgressBar.GaugeData> rightGaugeData = new ArrayList<GaugeProgressBar
        .GaugeData>();
    rightGaugeData.add(new GaugeProgressBar.GaugeData(sweepAngle, indicatorSize, frontColor,
        foregroundColorStart, foregroundColorEnd));
    leftGauge.setProperties(leftGaugeData, false);
    rightGauge.setProperties(rightGaugeData, false);
  }

  /**
   * Places a person bubble along the mountain image according to its progress tag.
   */
  public final void positionBubble(View row) {
    // The tag was set from a rounded int in addPersonView, so the cast unboxes an Integer.
    int percent = (int) row.getTag();
    // The image is scaled as a 320 by 215 grid. At 0% the bubble's bottom-right corner lands at
    // 100/320 of the width and 200/215 of the height. Each percent then moves it 2.05/320 of the
    // width right and 1.25/215 of the height up, all in integer division. Example: a 320x215
    // image, a 40x50 bubble and progress 50 give width 60, height 150, xOffset 102 and yOffset 62,
    // so the translation is (162, 88).
    int width = Math.round(mountainView.getWidth() * 100 / 320) - row.getWidth();
    int height = mountainView.getHeight() - Math.round(mountainView.getHeight() * 15 / 215) - row
        .getHeight();
    int xOffset = Math.round(percent * 205 * mountainView.getWidth() / 32000);
    int yOffset = Math.round(percent * 125 * mountainView.getHeight() / 21500);
    int x = width + xOffset;
    int y = height - yOffset;
    AppUtils.logDebug("TRANSLATEBOS:" + x + ":" + y + ":" + mountainView.getWidth() + ":" +
        mountainView.getHeight() + ":" + yOffset);
    row.setTranslationX(x);
    row.setTranslationY(y);
    // Shown only now that it has a real position.
    row.setVisibility(View.VISIBLE);
  }

  /**
   * Sorts the given list in place by ascending service_time, so the model's own list is reordered
   * and saved in that order. Slices then run from smallest to largest starting at the chart's
   * rotation angle. A service_time of 2.5 named Video is labelled "2.5 Jam Video", and the sum of
   * all times fills totalConsumptionText. An empty list gives a total of 0.0 and a chart with no
   * slices.
   */
  public final void setupConsumptionChart(
      ArrayList<MAPIRespReportProgressBelajar.Report.SyllabusCoverage.ContentConsumption>
          contentConsumptions) {
    ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

    Collections.sort(contentConsumptions,
        new Comparator<MAPIRespReportProgressBelajar.Report.SyllabusCoverage.ContentConsumption>
            () {
          @Override
          public int compare(MAPIRespReportProgressBelajar.Report.SyllabusCoverage
                                 .ContentConsumption lhs, MAPIRespReportProgressBelajar.Report
                                 .SyllabusCoverage.ContentConsumption rhs) {
            // Equal times keep their relative order because Collections.sort is stable.
            return Float.valueOf(lhs.service_time).compareTo(Float.valueOf(rhs.service_time));
          }
        });

    float totalConsumption = 0;

    for (MAPIRespReportProgressBelajar.Report.SyllabusCoverage.ContentConsumption
        contentConsumption : contentConsumptions) {
      entries.add(
          new PieEntry(contentConsumption.service_time, contentConsumption.service_time + " Jam "
              + contentConsumption.service_name));
      totalConsumption += contentConsumption.service_time;
    }

    // Float concatenation always prints a decimal point, for example 7.5 or 3.0.
    totalConsumptionText.setText("Total Consumption: " + totalConsumption + " jam");

    // NOTE: The order of the entries when being added to the entries array determines their
    // position around the center of
    // the chart.
    PieDataSet dataSet = new PieDataSet(entries, "Waktu belajar");
    dataSet.setDrawIcons(false);

    dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

    dataSet.setSliceSpace(3f);
    dataSet.setIconsOffset(new MPPointF(0, 40));
    dataSet.setSelectionShift(60f);
    // The pastel template colors plus holo blue. With more slices than colors, the data set reuses
    // them cyclically.
    ArrayList<Integer> colors = new ArrayList<Integer>();

    for (int c : ColorTemplate.PASTEL_COLORS) {
      colors.add(c);
    }

    colors.add(ColorTemplate.getHoloBlue());

    dataSet.setColors(colors);

    PieData data = new PieData(dataSet);
    // Together with setUsePercentValues(true) in configureChart, slice values are drawn as shares
    // of the total rather than as hours. configureChart runs before this in inflated.
    data.setValueFormatter(new PercentFormatter(chart));
    data.setValueTextSize(16f);
    data.setValueTextColor(Color.BLACK);
    data.setValueTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    chart.setData(data);

    // undo all highlights
    chart.highlightValues(null);

    chart.invalidate();
  }

  /**
   * Sets the chart's look and behavior; inflated calls it before any data is set. The hole covers
   * 40% of the radius, with a translucent white ring out to 45%. The legend is off because each
   * slice label already names its service.
   */
  public final void configureChart() {
    chart.setUsePercentValues(true);
    chart.getDescription().setEnabled(false);
    chart.setExtraOffsets(0, 0, 0, 0);

    chart.setDragDecelerationFrictionCoef(0.95f);

    // The center text is drawn, but it is empty.
    SpannableString s = new SpannableString("");
    chart.setCenterText(s);

    chart.setDrawHoleEnabled(true);
    chart.setHoleColor(Color.WHITE);

    chart.setTransparentCircleColor(Color.WHITE);
    chart.setTransparentCircleAlpha(110);

    chart.setHoleRadius(40f);
    chart.setTransparentCircleRadius(45f);

    chart.setDrawCenterText(true);

    chart.setRotationAngle(0);
    // enable rotation of the chart by touch
    chart.setRotationEnabled(true);
    chart.setHighlightPerTapEnabled(true);

    chart.setOnChartValueSelectedListener(chartSelectionListener);
    // 1400 ms vertical reveal with ease-in-out easing.
    chart.animateY(1400, Easing.EaseInOutQuad);

    Legend l = chart.getLegend();
    l.setEnabled(false);

    // entry label styling
    chart.setEntryLabelColor(Color.BLACK);
    chart.setEntryLabelTextSize(14f);
  }

  /**
   * Binds the views and fills them from detail in a fixed order: texts, bubbles and bar weights
   * first, then the layout listener, the gauges, the chart setup, the material rows and finally
   * the chart data.
   */
  @Override
  public void inflated(View parentView) {
    super.inflated(parentView);

    AppUtils.attachDebugToast(parentView.findViewById(R.id.bgpage),
        "FragmentReportProgressBelajarDetailProgress");
    totalConsumptionText = (TextView) parentView.findViewById(R.id
        .txt_total_contentconsumption);
    materialContainer = parentView.findViewById(R.id.container_penguasaanmateri);
    progressBar = parentView.findViewById(R.id.view_progress_horizontal);
    progressBarLeft = parentView.findViewById(R.id.view_progress_horizontal_left);
    progressBarRight = parentView.findViewById(R.id.view_progress_horizontal_right);

    subjectText = parentView.findViewById(R.id.txt_subject);
    progressText = parentView.findViewById(R.id.txt_progress);
    progressLeftText = parentView.findViewById(R.id.txt_progress_left);
    progressRightText = parentView.findViewById(R.id.txt_progress_right);
    subjectText.setText("" + detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.subject_name);
    progressText.setText("" + detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.user_progress);
    // An empty learn string is replaced by "0" in the model itself, so the label reads "0%" and
    // the saved state carries the normalized value. practice below is handled the same way.
    if (detail.mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail.learn.equals
        ("")) {
      detail.mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail.learn = "0";
    }
    progressLeftText.setText(detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.learn + "%");
    if (detail.mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail.practice
        .equals("")) {
      detail.mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail.practice = "0";
    }
    progressRightText.setText(detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.practice + "%");

    chart = parentView.findViewById(R.id.chart);

    mountainView = parentView.findViewById(R.id.img_mountain);
    personContainer = parentView.findViewById(R.id.container_person);

    // Added in this order, so the user's orange bubble is the last child and is drawn over the
    // other two where they overlap. Progress values are rounded to whole percents for the tag and
    // the score text.
    bestView = addPersonView("User Terbaik", Math.round(detail
            .mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail
            .getOtherProgress())
        , R.color.text_40, R.drawable.circle_gray);

    averageView = addPersonView("Rata2 User", Math.round(detail
            .mapiRespReportProgressBelajar.report.syllabus_coverage.syllabus_detail
            .getAverageProgress())
        , R.color.text_40, R.drawable.circle_gray);
    userView = addPersonView("Kamu", Math.round(detail.mapiRespReportProgressBelajar.report
            .syllabus_coverage.syllabus_detail.getUserProgress())
        , R.color.text_orange, R.drawable.circle_orange);

    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
    LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) progressBarLeft
        .getLayoutParams();
    LinearLayout.LayoutParams paramsRight = (LinearLayout.LayoutParams) progressBarRight
        .getLayoutParams();
    // Example: a user progress of 35 gives the main and left bars weight 35 and the right bar 65,
    // so the left/right pair always totals 100.
    params.weight = detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.getUserProgress();
    paramsLeft.weight = detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.getUserProgress();
    paramsRight.weight = 100f - detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .syllabus_detail.getUserProgress();
    progressBar.setLayoutParams(params);
    progressBarLeft.setLayoutParams(paramsLeft);
    progressBarRight.setLayoutParams(paramsRight);

    // Registered only after the three bubbles exist, because the listener reads their tags and
    // sizes.
    mountainView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    leftGauge = parentView.findViewById(R.id.speedmeter_left);
    rightGauge = parentView.findViewById(R.id.speedmeter_right);
    setupGauges();
    configureChart();
    addMaterialRows();
    setupConsumptionChart(detail.mapiRespReportProgressBelajar.report.syllabus_coverage
        .content_consumption);
  }

  /**
   * Restores the report detail from the saved state if none was given.
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // detail is null when the fragment was recreated rather than built by newInstance. The model
    // is then read from the JSON stored under "report".
    if (detail == null) {
      detail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", ModelLayoutReportProgressDetail
              .class);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    // The view is already detached here, so its own observer no longer holds the listener; the
    // window's observer (shared by the decor view) does.
    getBaseActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    super.onDestroyView();
  }

  /**
   * Save all appropriate fragment state.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Uses the same key that onCreate reads. Once inflated has run, the model also holds the
    // normalized learn and practice values and the sorted consumption list.
    AppUtils.BundleJsonUtil.putJsonInBundle(outState, "report", detail);
    super.onSaveInstanceState(outState);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_report_progressbelajar_detail_progress;
  }
}
