/*
 * Shows the result analysis of a finished test. inflated loads the model from SavingsBank using
 * the intent's "object" id and fills the summary, score, time and gauge views. It then calls
 * countQuestions, which groups the report's questions by difficulty and counts them into fields.
 * The global-layout listener measures the bar views once, after the first layout pass, and
 * updateBarHeights scales each bar from those counts. onSaveInstanceState writes the model as JSON
 * to TempStorage under "temp_reportanalysis", onCreate reads that key once and removes it, and
 * newInstance clears it before a fresh fragment is made.
 */
package app.akm.literacy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.view.GaugeProgressBar;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import storage.TempStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ReportAnalysisFragment extends TrackerFragment implements View.OnClickListener {
	/**
	 * Report data shared by every method here; mapiRespSoalDifficultyWiseQuestionAnalysisReport is
	 * read without a null check in inflated and countQuestions, so it must be present.
	 */
	public ModelLayoutSolriroHarianTest model;
	public View timeAllocationContainer;
	public View timeTakenContainer;
	public View difficultyContainer;
	public GaugeProgressBar progressGauge;

	public TextView pembahasanButton;
	public TextView total, progressTotal;
	public TextView score;
	public TextView progressOverall;
	public TextView progressIncorrect;
	public TextView progressUnanswered;
	public TextView subject;
	public TextView progressCorrect;
	public TextView timeTaken;
	public TextView timeAllocation;
	public TextView correct;
	public TextView incorrect;
	public TextView unanswered;

	/**
	 * Counted in inflated from per-question data; correctCount only feeds correct_answer when the
	 * report leaves it null, and the other two counts are not shown.
	 */
	public int correctCount;
	public int skippedCount;
	public int wrongCount;

	/**
	 * Keeps the listener's measuring and bar scaling to a single run per inflated call, which
	 * resets it to false before registering the listener.
	 */
	public boolean layoutDone = false;
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// The listener removes itself first, so later layout passes, including those caused by
			// setBarHeight changing layout params, do not run it again.
			easyCorrect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			if (layoutDone) return;

			layoutDone = true;
			// The easyCorrect text view's height is the smallest bar height, and its grandparent's
			// height is the tallest. For example, a grandparent of 200 px and a text view of 40 px
			// leave 160 px to share out by count.
			baseHeight = easyCorrect.getHeight();
			parentHeight = getParentView(getParentView(easyCorrect)).getHeight();

			heightDifference = parentHeight - baseHeight;
			// Relies on countQuestions having filled the counts at the end of inflated, before
			// this first layout pass runs.
			updateBarHeights();
		}
	};
	/**
	 * Pixel sizes taken once by layoutListener; until it runs they stay 0 and setBarHeight would
	 * set every bar to 0.
	 */
	public int baseHeight = 0;
	public int parentHeight = 0;
	public int heightDifference = 0;
	public static ReportAnalysisFragment newInstance() {
		// Removing the saved JSON here stops a new fragment from restoring the model left behind
		// by a previous report in onCreate.
		AppUtils.logDebug("FragmentSoalReportAnalysis:INIT");

		TempStorage.remove("temp_reportanalysis");

		return new ReportAnalysisFragment();
	}

	/**
	 * Per-difficulty tallies written by countQuestions and read by updateBarHeights.
	 */
	public int easyCorrectCount = 0;
	public int easyWrongCount = 0;
	public int easyUnansweredCount = 0;

	public int	mediumCorrectCount = 0;
	public int mediumWrongCount = 0;
	public int mediumUnansweredCount = 0;

	public int hardCorrectCount = 0;
	public int hardWrongCount = 0;
	public int hardUnansweredCount = 0;
	/**
	 * Clears all nine counters and rebuilds the four question lists on the model on each call, so
	 * calling it twice does not double anything. If difficulty_level_question_detail is null, the
	 * lists stay empty and every count shows 0.
	 */
	public final void countQuestions ()
	{

		easyCorrectCount = 0;
		easyWrongCount = 0;
		easyUnansweredCount = 0;
		mediumCorrectCount = 0;
		mediumWrongCount = 0;
		mediumUnansweredCount = 0;
		hardCorrectCount = 0;
		hardWrongCount = 0;
		hardUnansweredCount = 0;

		model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.easyQuestions                        = new ArrayList<>();
		model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.mediumQuestions                      = new ArrayList<>();
		model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.hardQuestions                        = new ArrayList<>();
		model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion                          = new ArrayList<>();
		// Each section's questions go into allQuestion and into exactly one difficulty list. The
		// section name is matched ignoring case: "moderate" means medium, "difficult" means hard,
		// and "easy", any other name or a null name means easy.
		if (model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.difficulty_level_question_detail != null) {

			for (MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail LvlQuestionDetail : model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.difficulty_level_question_detail) {
				model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion.addAll(LvlQuestionDetail.question_details);

				int difficulty = 0;

				if (LvlQuestionDetail.section_name != null && LvlQuestionDetail.section_name.equalsIgnoreCase("moderate")) {
					difficulty = 2;
					model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.mediumQuestions.addAll(LvlQuestionDetail.question_details);
				}
				else if (LvlQuestionDetail.section_name != null && LvlQuestionDetail.section_name.equalsIgnoreCase("difficult")) {
					difficulty = 3;
					model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.hardQuestions.addAll(LvlQuestionDetail.question_details);
				}
				else if (LvlQuestionDetail.section_name != null && LvlQuestionDetail.section_name.equalsIgnoreCase("easy")) {
					difficulty = 1;
					model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.easyQuestions.addAll(LvlQuestionDetail.question_details);
				}
				else {
					difficulty = 1;
					model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.easyQuestions.addAll(LvlQuestionDetail.question_details);
				}

				// Every question in the section is counted once in its difficulty: a null result
				// from isAnswerCorrect counts as unanswered, true as correct, and false as wrong.
				for (MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail question_detail : LvlQuestionDetail.question_details) {
					switch (difficulty) {
						case 1: {
							Boolean isCorrect	= isAnswerCorrect(question_detail);
							if (isCorrect == null) {
								easyUnansweredCount++;
							}
							else
							if (isCorrect) {
								easyCorrectCount++;
							} else {
								easyWrongCount++;
							}
						}
						break;
						case 2: {
							Boolean isCorrect	= isAnswerCorrect(question_detail);
							if (isCorrect == null) {
								mediumUnansweredCount++;
							}
							else
							if (isCorrect) {
								mediumCorrectCount++;
							} else {
								mediumWrongCount++;
							}
						}
						break;
						case 3: {
							Boolean isCorrect = isAnswerCorrect(question_detail);
							if (isCorrect == null) {
								hardUnansweredCount++;
							}
							else
							if (isCorrect) {
								hardCorrectCount++;
							} else {
								hardWrongCount++;
							}
						}
						break;
					}
				}

			}
		}

		// Orders the combined list by question_number, ascending, after all sections are merged,
		// so allQuestion is in question order and not in section order.
		Collections.sort(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.allQuestion, new Comparator<MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail>() {
			@Override
			public int compare(MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail o1, MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail o2) {
				return Integer.valueOf(o1.question_number).compareTo(Integer.valueOf(o2.question_number));
			}
		});


		// Writes the counts as plain numbers into the same views whose parents updateBarHeights
		// later resizes.
		easyCorrect.setText("" + easyCorrectCount);
		easyIncorrect.setText("" + easyWrongCount);
		easyUnanswered.setText("" + easyUnansweredCount);

		mediumCorrect.setText("" + mediumCorrectCount);
		mediumIncorrect.setText("" + mediumWrongCount);
		mediumUnanswered.setText("" + mediumUnansweredCount);

		hardCorrect.setText("" + hardCorrectCount);
		hardIncorrect.setText("" + hardWrongCount);
		hardUnanswered.setText("" + hardUnansweredCount);
	}

	/**
	 * Casts the parent to View; setBarHeight and the layout listener use it to reach the bar
	 * container around each text view.
	 */
	public View getParentView (View view)
	{
		return (View) view.getParent();
	}

	/**
	 * Returns a three-state result. It is null when nothing was attempted: the attempted list is
	 * null or empty, or its first id is null or "". Otherwise it compares only the first right
	 * option id with the first attempted id, ignoring case.
	 */
	public Boolean isAnswerCorrect (MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail question_detail)
	{
		if (question_detail.optiondata.attempted_option == null) return null;
		if (question_detail.optiondata.attempted_option.size() == 0) return null;
		if (question_detail.optiondata.attempted_option.get(0).optionId == null) return null;
		if (question_detail.optiondata.attempted_option.get(0).optionId.equalsIgnoreCase("")) return null;


		if (question_detail.optiondata.right_option.get(0).optionid.equalsIgnoreCase(question_detail.optiondata.attempted_option.get(0).optionId)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The explanation button starts hidden each time. It is shown only when is_show is 1 and
	 * AppUtils.isDateBefore(current time, paper_end) is false, so any other is_show value keeps it
	 * hidden whatever the date.
	 */
	public void updateShowAnswerButton ()
	{
		String currentDate	= AppUtils.getCurrentDateTime();
		String answerDate 	= model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.paper_end;
		int is_show			= model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.is_show;

		pembahasanButton.setVisibility(View.GONE);

		AppUtils.logDebug("CEK SHOW ANSWER " + is_show);


		if (is_show == 1)
		{
			if (!AppUtils.isDateBefore(currentDate, answerDate)) {
				pembahasanButton.setVisibility(View.VISIBLE);
			}
		}
	}

	public TextView easyCorrect;
	public TextView easyIncorrect;
	public TextView easyUnanswered;
	public TextView mediumCorrect;
	public TextView mediumIncorrect;
	public TextView mediumUnanswered;
	public TextView hardCorrect;
	public TextView hardIncorrect;
	public TextView hardUnanswered;

	/**
	 * Each bar is scaled against the total of its own difficulty, so bars can be compared within
	 * easy, medium or hard but not across them.
	 */
	public void updateBarHeights ()
	{
		setBarHeight(easyCorrect, easyCorrectCount, easyCorrectCount + easyWrongCount + easyUnansweredCount);
		setBarHeight(easyIncorrect, easyWrongCount, easyCorrectCount + easyWrongCount + easyUnansweredCount);
		setBarHeight(easyUnanswered, easyUnansweredCount, easyCorrectCount + easyWrongCount + easyUnansweredCount);

		setBarHeight(mediumCorrect, mediumCorrectCount, mediumCorrectCount + mediumWrongCount + mediumUnansweredCount);
		setBarHeight(mediumIncorrect, mediumWrongCount, mediumCorrectCount + mediumWrongCount + mediumUnansweredCount);
		setBarHeight(mediumUnanswered, mediumUnansweredCount, mediumCorrectCount + mediumWrongCount + mediumUnansweredCount);

		setBarHeight(hardCorrect, hardCorrectCount, hardCorrectCount + hardWrongCount + hardUnansweredCount);
		setBarHeight(hardIncorrect, hardWrongCount, hardCorrectCount + hardWrongCount + hardUnansweredCount);
		setBarHeight(hardUnanswered, hardUnansweredCount, hardCorrectCount + hardWrongCount + hardUnansweredCount);
	}

	/**
	 * A full-range transparent entry is first given to setProperties as the background. Then only
	 * the nonzero values are passed to populateGauges, in the order correct, incorrect, skipped,
	 * so a zero category adds no segment.
	 */
	public final void updateGauge (int correct, int incorrect, int skipped)
	{
		//background
		ArrayList<GaugeProgressBar.GaugeData> priorityList	= new ArrayList<>();
		priorityList.add(new GaugeProgressBar.GaugeData(0, 100.0F, R.color.transparent, R.color.transparent, R.color.transparent));
		progressGauge.setProperties(priorityList, false);

		//show gauge
		priorityList	= new ArrayList<>();
		GaugeProgressBar.GaugeData gaugeCorrect		= new GaugeProgressBar.GaugeData(correct, R.color.progress_green_dark, R.color.progress_green_light);
		GaugeProgressBar.GaugeData gaugeIncorrect	= new GaugeProgressBar.GaugeData(incorrect, R.color.progress_red_dark, R.color.progress_red_light);
		GaugeProgressBar.GaugeData gaugeSkipped		= new GaugeProgressBar.GaugeData(skipped, R.color.progress_gray_dark, R.color.progress_gray_light);

		if (correct != 0)				priorityList.add(gaugeCorrect);
		if (incorrect != 0)				priorityList.add(gaugeIncorrect);
		if (skipped != 0)				priorityList.add(gaugeSkipped);

		progressGauge.populateGauges(priorityList, false);
	}

	/**
	 * Resizes the view's parent, not the view itself. The height is baseHeight plus the value's
	 * share of heightDifference. For example, base 40, difference 160, value 3 of 12 gives 40 + 40
	 * = 80. The division is on ints and truncates before Math.round, so 5 of 12 gives 800/12 = 66.
	 * A zero total leaves the bar unchanged.
	 */
	public void setBarHeight (View view, int value, int maxValue)
	{
		if (maxValue == 0) return;

		View parent = getParentView(view);
		ViewGroup.LayoutParams params = parent.getLayoutParams();

		params.height = baseHeight + Math.round((value * heightDifference)/maxValue);

		parent.setLayoutParams(params);
	}

	@Override
	@SuppressLint("SetTextI18n")
	public void inflated (View rootView) {

		// Model comes from SavingsBank by the intent's "object" extra, or id 0 when the extra is
		// missing. The assignment replaces any model onCreate restored from TempStorage.
		this.model = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutSolriroHarianTest.class);

		timeAllocationContainer	= rootView.findViewById(R.id.container_timeallocation);
		timeTakenContainer	= rootView.findViewById(R.id.container_timetaken);
		difficultyContainer	= rootView.findViewById(R.id.container_difficulty);

		// In no-difficulty mode, the time and difficulty sections are hidden. The values are still
		// computed below and countQuestions still runs.
		if (model.mode == ModelLayoutSolriroHarianTest.MODE_NODIFFICULTY)
		{
			timeAllocationContainer.setVisibility(View.GONE);
			timeTakenContainer.setVisibility(View.GONE);
			difficultyContainer.setVisibility(View.GONE);
		}

		AppUtils.setupToolbar(getBaseActivity(), (Toolbar) rootView.findViewById(R.id.toolbar), R.drawable.back);

		rootView.findViewById(R.id.btn_pembahasan).setOnClickListener(this);

		easyCorrect = rootView.findViewById(R.id.txt_easy_correct);

		// Resets the guard so the listener added next measures and scales the bars after this
		// inflation's first layout.
		layoutDone = false;
		easyCorrect.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		easyIncorrect = rootView.findViewById(R.id.txt_easy_incorrect);
		easyUnanswered = rootView.findViewById(R.id.txt_easy_unanswered);

		mediumCorrect = rootView.findViewById(R.id.txt_med_correct);
		mediumIncorrect = rootView.findViewById(R.id.txt_med_incorrect);
		mediumUnanswered = rootView.findViewById(R.id.txt_med_unanswered);

		hardCorrect = rootView.findViewById(R.id.txt_hard_correct);
		hardIncorrect = rootView.findViewById(R.id.txt_hard_incorrect);
		hardUnanswered = rootView.findViewById(R.id.txt_hard_unanswered);

		subject = rootView.findViewById(R.id.txt_subject);
		pembahasanButton = rootView.findViewById(R.id.btn_pembahasan);

		// This choice is always replaced by the chain below, because each branch of that chain
		// sets the text.
		if (model.mapiRespSoalSolriroHarianTest != null) {
			subject.setText("" + model.mapiRespSoalSolriroHarianTest.paperJson.title);
		}
		else
		if (model.selectedSubject != null) {
			subject.setText("" + model.selectedSubject.subject_name);
		}

		// The shown title follows this priority: chapter name, then chapterList's chapter name,
		// then subject name, then subjectsPerformanceInfo's subject name, then empty text.
		if (model.chapter != null) {
			subject.setText("" + model.chapter.chapter_name);
		}
		else if (model.chapterList != null) {
			subject.setText("" + model.chapterList.chapter_name);
		}
		else if (model.selectedSubject != null) {
			subject.setText("" + model.selectedSubject.subject_name);
		}
		else if (model.subjectsPerformanceInfo != null) {
			subject.setText("" + model.subjectsPerformanceInfo.subject_name);
		}
		else {
			subject.setText("");
		}


		updateShowAnswerButton();

		progressGauge = rootView.findViewById(R.id.progress_gauge);

		progressCorrect = rootView.findViewById(R.id.txt_progress_correct);
		total = rootView.findViewById(R.id.txt_total);
		progressIncorrect = rootView.findViewById(R.id.txt_progress_incorrect);
		progressUnanswered = rootView.findViewById(R.id.txt_progress_unanswered);
		progressOverall = rootView.findViewById(R.id.txt_progress_overall);
		progressTotal = rootView.findViewById(R.id.txt_progress_total);
		timeAllocation = rootView.findViewById(R.id.txt_time_allocation);
		timeTaken = rootView.findViewById(R.id.txt_time_taken);
		correct = rootView.findViewById(R.id.txt_correct);
		incorrect = rootView.findViewById(R.id.txt_incorrect);
		unanswered = rootView.findViewById(R.id.txt_unanswered);
		score = rootView.findViewById(R.id.txt_score);

		correctCount = 0;
		skippedCount = 0;
		wrongCount = 0;

		// For a paper test, each question's user answer id is checked: 0 means skipped, a match
		// with the right answer id means correct, and anything else means wrong.
		if (model.mapiRespSoalSolriroHarianTest != null)
		{
			for (MAPIRespSoalSolriroHarianTest.PaperJson.Data soal : model.mapiRespSoalSolriroHarianTest.paperJson.data) {
				int attemptedAnswerId = soal.useranswerdata.getUserAnswer();

				if (attemptedAnswerId == 0) {
					skippedCount++;
				} else if (attemptedAnswerId == soal.rightAnsDetails.answerid) {
					correctCount++;
				} else {
					wrongCount++;
				}
			}
		}
		else
		{
			AppUtils.logLong("modelLayoutSolriroHarianTest total question", "" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.total_questions);
			AppUtils.logLong("modelLayoutSolriroHarianTest jawaban benar", "" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);
			AppUtils.logLong("modelLayoutSolriroHarianTest jawaban salah", "" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.wrong_answer);

			// When the report already has total_questions, its totals are used as they are, and
			// only a missing correct_answer is defaulted to "0". Otherwise the statuses "skipped",
			// "right" and "wrong" are tallied, ignoring case, and any other status is not counted.
			if (model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.total_questions != null)
			{
				if (model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer == null) model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer = "0";
			}
			else {
				for (MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail LvlQuestionDetail : model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.difficulty_level_question_detail) {
					for (MAPIRespSoalDifficultyWiseQuestionAnalysisReport.DifficultyLevelQuestionDetail.QuestionDetail question_detail : LvlQuestionDetail.question_details) {
						if (question_detail.attempted_status.equalsIgnoreCase("skipped")) {
							skippedCount++;
						} else if (question_detail.attempted_status.equalsIgnoreCase("right")) {
							correctCount++;
						} else if (question_detail.attempted_status.equalsIgnoreCase("wrong")) {
							wrongCount++;
						}
					}
				}
			}
		}



		// Fills correct_answer from the counted total only when it is still null, which happens on
		// the paper-test and status-tally paths.
		if (model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer == null) model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer = "" + correctCount;

		//hubungan ke model.mapiRespSoalDifficultyWiseQuestionAnalysisReport
		total.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.total_questions);

		progressCorrect.setText(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer + " jawaban benar");
		progressIncorrect.setText(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.wrong_answer + " jawaban salah");
		progressUnanswered.setText(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.question_skipped + " pertanyaan belum dijawab");

		progressOverall.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);
		progressTotal.setText("/" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.total_questions);

		String statScore = model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score;

		try{

			// Percentage of correct answers, rounded. Example: 7 of 9 gives 77.8, shown as 78. If
			// total_questions is zero or does not parse as a number, the score string from the
			// report is shown unchanged.
			int totalQuestion	= Integer.valueOf(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.total_questions);
			if (totalQuestion > 0)
			{
				int sc = Integer.valueOf(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);
				statScore = "" + (Math.round((sc * 100f)/totalQuestion));
			}

		}catch (Exception ex){}

		if (model.mapiRespSoalSolriroHarianTest != null) {
			// Proses menghitung stat untuk report
			MAPIRespSoalSolriroHarianTest.PaperJson paperJson = model.mapiRespSoalSolriroHarianTest.paperJson;
			// timeDuration is in minutes. For example, 30 gives 1,800,000 ms. Time taken is that
			// allocation minus milisTaken, so a milisTaken of 600,000 shows 1,200,000 ms
			// formatted.
			long timeAllocationInMillis = paperJson.timeDuration * 60 * 1000;
			long timeTakenInMillis = timeAllocationInMillis - paperJson.milisTaken;

			timeAllocation.setText("" + AppUtils.formatDurationMinSec(timeAllocationInMillis));
			timeTaken.setText("" + AppUtils.formatDurationMinSec(timeTakenInMillis));
		}
		else {
			timeTaken.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.time_taken);
			timeAllocation.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.time_allocation);
		}

		correct.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);
		incorrect.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.wrong_answer);
		unanswered.setText("" + model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.question_skipped);
		score.setText("" + statScore);

		// Unlike the score parse above, this parse is not inside the try, so a correct_answer that
		// is not a number throws here, before the gauge and countQuestions run.
		int correctAns = Integer.parseInt(model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.correct_answer);

		updateGauge(correctAns, model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.wrong_answer, model.mapiRespSoalDifficultyWiseQuestionAnalysisReport.question_skipped);

		countQuestions();

	}

	@Override
	public void onClick (View v) {
		// Sets loading, sends a tracking event chosen by paperType, and then opens the next screen
		// with the model. The event's "kc_id" parameter is the paper id, added only when a paper
		// test is present.
		int id = v.getId();
		if (id == R.id.btn_pembahasan) {

			setLoading(true);

			int type = model.paperType;
			HashMap<String, String> params = new HashMap<>();

			if (model !=null && model.mapiRespSoalSolriroHarianTest != null)
			{
				params.put("kc_id", model.mapiRespSoalSolriroHarianTest.paper_id + "");
			}
			AppUtils.logDebug("PAPERTYPE:" + type);
			if(type == 13){
				trackAdjustEvent("njfocr",params);
			}else if(type == 14){
				trackAdjustEvent("cbs1tk",params);
			}else if(type == 23){
				trackAdjustEvent("cbs1tk",params);
			}else if(type == 12){
				trackAdjustEvent("jy1djm",params);
			}else if(type == 22){
				trackAdjustEvent("jy1djm",params);
			}else if(type == 19){
				trackAdjustEvent("79qcjk",params);
			}else if(type == 10){
				trackAdjustEvent("id3mh3",params);
			} else if (type == 100) {
				if (model.challengeMode == 0) {
					trackAdjustEvent("7gyjbn",params);
				}else {
					trackAdjustEvent("lck3w8",params);
				}
			} else if (type == 19) {
				HashMap<String, String> param = new HashMap<>();
				param.put("kc_id", type + "");
				trackAdjustEvent("bthu5h", param);
			} else if (type == 20) {
				HashMap<String, String> param = new HashMap<>();
				param.put("kc_id", type + "");
				trackAdjustEvent("bthu5h", param);
			}

			// Passes 155 to AppUtils.startBlank in difficulty mode and 161 in every other mode,
			// along with the current model.
			if (this.model.mode == ModelLayoutSolriroHarianTest.MODE_DIFFICULTY)
			{
				AppUtils.startBlank(getBaseActivity(), 155, model);
			} else
				{
				AppUtils.startBlank(getBaseActivity(), 161, model);
			}
		}

	}

	@Override
	public int getLayoutResId () {
		return R.layout.fragment_soal_report_analysis;
	}

	@Override
	public void onCreate (@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		AppUtils.logDebug("FragmentSoalReportAnalysis.onCreate");

		//load from state if possible
		String savedJson = TempStorage.get("temp_reportanalysis");
		if (savedJson != null) {
			this.model = new Gson().fromJson(savedJson, ModelLayoutSolriroHarianTest.class);

			TempStorage.remove("temp_reportanalysis");
		}
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		int id = item.getItemId();
		// The toolbar's home button acts as the back button; every other item goes to the
		// superclass.
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume () {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState (@NonNull Bundle outState) {

		AppUtils.logDebug("FragmentSoalReportAnalysis.onSave");

		//save model to json
		String jsonString = new Gson().toJson(model);
		//save to temp storage
		TempStorage.put("temp_reportanalysis", jsonString);

		super.onSaveInstanceState(outState);
	}
}
