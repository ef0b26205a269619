/*
 * Shows the result screen after a test. When the view is inflated, it loads a
 * ModelLayoutReportAfterTest from SavingsBank, using the integer extra "object" of the host
 * activity's intent as the id. It then fills the score, chapter, greeting and per-outcome counts,
 * and draws a segmented answer gauge and two dials for accuracy and time. The report is written to
 * the saved-state bundle as JSON under "key", and onCreate reads it back when the field is still
 * null. The toolbar back item and two buttons either leave the activity or open the answers
 * through AppUtils.startBlank.
 */
package app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import id.mivinex.learningapp.R;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;

import java.util.ArrayList;

public class AfterTestReportFragment extends TrackerFragment implements View.OnClickListener
{
	public TextView minutesText;
	public TextView accuracyText;
	public TextView speedText;
	public TextView chapterText;
	public TextView descText;
	public TextView scoreText;
	public TextView greetingHeadText;
	public TextView greetingSubheadText;
	public TextView correctText;
	public TextView wrongText;
	public TextView unansweredText;

	public GaugeProgressBar answerGauge;
	public GaugeProgressBar leftSpeedGauge;
	public GaugeProgressBar rightSpeedGauge;

	/**
	 * Set from the saved-state bundle in onCreate, then assigned again in inflated from
	 * SavingsBank; every text and gauge reads from it, so it must be non-null before
	 * setupSpeedGauges runs.
	 */
	public ModelLayoutReportAfterTest report;

	@Override
	public int getLayoutResId()
	{
		return id.mivinex.learningapp.R.layout.fragment_report_aftertest;
	}

	public static AfterTestReportFragment newInstance() {
			return new AfterTestReportFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Needed so onOptionsItemSelected receives the toolbar home item.
		setHasOptionsMenu(true);
		// The bundle is read only when nothing has set the report yet; the key must match the one
		// used in onSaveInstanceState.
		if(report == null)
			report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState,"key",ModelLayoutReportAfterTest.class);
	}

	/**
	 * Draws the answer breakdown in two passes: setProperties first installs one transparent base
	 * entry spanning 100, then populateGauges lays out one coloured segment per non-zero count, in
	 * the order correct, wrong, unanswered.
	 */
	public final void setupAnswerGauge(int correct, int wrong, int unanswered) 
	{
		ArrayList<GaugeProgressBar.GaugeData> gaugeData;

		gaugeData = new ArrayList<>();
		gaugeData.add(new GaugeProgressBar.GaugeData(0, 100f, R.color.transparent, R.color.transparent, R.color.transparent));
		answerGauge.setProperties(gaugeData,false);

		gaugeData = new ArrayList<>();
		final GaugeProgressBar.GaugeData correctGauge = new GaugeProgressBar.GaugeData(correct, id.mivinex.learningapp.R.color.progress_blue_dark, id.mivinex.learningapp.R.color.progress_blue_light);
		final GaugeProgressBar.GaugeData wrongGauge = new GaugeProgressBar.GaugeData(wrong, id.mivinex.learningapp.R.color.progress_red_dark, id.mivinex.learningapp.R.color.progress_red_light);
		final GaugeProgressBar.GaugeData unansweredGauge = new GaugeProgressBar.GaugeData(unanswered, id.mivinex.learningapp.R.color.progress_gray_dark, id.mivinex.learningapp.R.color.progress_gray_light);

		// Zero counts are left out so the gauge gets no empty segment; for 7 correct, 0 wrong and
		// 3 unanswered, only the blue 7 and gray 3 entries are passed.
		if(correct != 0)
			gaugeData.add(correctGauge);

		if(wrong != 0)
			gaugeData.add(wrongGauge);

		if(unanswered != 0)
			gaugeData.add(unansweredGauge);

		answerGauge.populateGauges(gaugeData, false);
	}

	/**
	 * Builds both dials from report: the left shows getAccuracy() as a percentage, the right shows
	 * speedTime as a percentage of speedTimeIdeal, each with a needle at the matching angle;
	 * highlightWidth is the same first GaugeData argument for both.
	 */
	public final void setupSpeedGauges() 
	{
		final int highlightWidth = 90;

		// Left gauge -> accuracy 
		final ArrayList<GaugeProgressBar.GaugeData> accuracyGaugeData = new ArrayList<>();
		final int accuracy = report.getAccuracy();
		accuracyGaugeData.add(new GaugeProgressBar.GaugeData(highlightWidth, accuracy, id.mivinex.learningapp.R.color.grayddtransparent33, id.mivinex.learningapp.R.color.orange1, id.mivinex.learningapp.R.color.orange2));

		// Right gauge --> Minutes
		final ArrayList<GaugeProgressBar.GaugeData> minutesGaugeData = new ArrayList<>();

		// A zero ideal yields 0 so nothing is divided by zero, and a time at or over the ideal is
		// capped at 100; for speedTime 3 and speedTimeIdeal 4 the value is 300 / 4 = 75.
		final long minutes = report.speedTimeIdeal == 0 ? 0 : report.speedTime >= report.speedTimeIdeal ? 100 : Math.round((report.speedTime * 100) / report.speedTimeIdeal);

		minutesGaugeData.add(new GaugeProgressBar.GaugeData(highlightWidth, minutes, id.mivinex.learningapp.R.color.grayddtransparent33, id.mivinex.learningapp.R.color.orange1, id.mivinex.learningapp.R.color.orange2));

		// The percentage is scaled onto 0..360 and each needle is then shifted back by 90:
		// accuracy 50 gives 180 and a needle at 90, minutes 75 gives 270 and a needle at 180.
		final int accuracyNeedle = Math.round((360 * accuracy) / 100);
		final int minutesNeedle = Math.round((360 * minutes) / 100);

		leftSpeedGauge.setProperties(accuracyGaugeData,false);
		leftSpeedGauge.addNeedle(accuracyNeedle-90, R.color.colorAccent);

	    rightSpeedGauge.setProperties(minutesGaugeData,false);
		rightSpeedGauge.addNeedle(minutesNeedle-90,R.color.colorAccent);
	}

	@Override
	public void inflated(final View view) 
	{
		super.inflated(view);
		leftSpeedGauge = view.findViewById(id.mivinex.learningapp.R.id.speedmeter_left);
		rightSpeedGauge = view.findViewById(id.mivinex.learningapp.R.id.speedmeter_right);

		speedText = view.findViewById(id.mivinex.learningapp.R.id.txt_speed);
		accuracyText = view.findViewById(id.mivinex.learningapp.R.id.txt_accuracy);
		minutesText = view.findViewById(id.mivinex.learningapp.R.id.txt_minutes);

		scoreText = view.findViewById(id.mivinex.learningapp.R.id.txt_nilai);
		chapterText = view.findViewById(id.mivinex.learningapp.R.id.txt_chapter);
		descText = view.findViewById(id.mivinex.learningapp.R.id.txt_desc);
		greetingHeadText = view.findViewById(id.mivinex.learningapp.R.id.txt_greeting_head);
		greetingSubheadText = view.findViewById(id.mivinex.learningapp.R.id.txt_greeting_subhead);

		answerGauge = view.findViewById(id.mivinex.learningapp.R.id.progressbar_answer);
		correctText = view.findViewById(id.mivinex.learningapp.R.id.txt_correct);
		unansweredText = view.findViewById(id.mivinex.learningapp.R.id.txt_unanswered);
		wrongText = view.findViewById(id.mivinex.learningapp.R.id.txt_wrong);

		final Intent intent = getBaseActivity().getIntent();

		// When the extra is absent, the id falls back to 0 and that id is still looked up.
		final int reportId = intent.getIntExtra("object", 0);

		report = SavingsBank.loadParcelById(reportId, ModelLayoutReportAfterTest.class);

		final Toolbar toolbar = view.findViewById(id.mivinex.learningapp.R.id.toolbar);
		AppUtils.setupToolbar(getBaseActivity(), toolbar, id.mivinex.learningapp.R.drawable.back);

		view.findViewById(id.mivinex.learningapp.R.id.btn_otherquestion).setOnClickListener(this);
		view.findViewById(id.mivinex.learningapp.R.id.btn_answers).setOnClickListener(this);

		// Ten points per correct answer, so 7 correct shows "70"; the + "" turns each value into
		// text for setText.
		scoreText.setText(report.correct *10 +"");
		chapterText.setText(report.chapter+"");
		descText.setText(report.test+"");
		greetingHeadText.setText(report.getGreetingTitle()+"");
		greetingSubheadText.setText(report.getGreetingDesc()+"");

		correctText.setText(report.correct + " jawaban benar");
		wrongText.setText(report.wrong + " jawaban salah");
		unansweredText.setText(report.unanswered + " tidak terjawab");
		// The gauge receives the same three report fields that the count labels above display.
		setupAnswerGauge(report.correct,report.wrong,report.unanswered);

		minutesText.setText(report.totalTime + " Menit");
		accuracyText.setText(report.getAccuracy() + "%");
		speedText.setText(report.speedTime + " Menit/Soal");
		setupSpeedGauges();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		// Stored as JSON under the same "key" that onCreate reads, and written before the
		// superclass saves its own state.
		AppUtils.BundleJsonUtil.putJsonInBundle(outState,"key",report);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		final int id = item.getItemId();

		// android.R.id.home is the toolbar navigation item set up with the back drawable in
		// inflated; it is treated as a back press and reported as consumed.
		if(id == android.R.id.home) 
		{
			getActivity().onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		final int clickedId = v.getId();

		// The first button closes the whole host activity; the second hands the current report and
		// the code 55 to AppUtils.startBlank.
		if(clickedId == id.mivinex.learningapp.R.id.btn_otherquestion){
			getBaseActivity().finish();
		}else if(clickedId == id.mivinex.learningapp.R.id.btn_answers) {
			AppUtils.startBlank(getBaseActivity(),55,report);
		}
	}
}
