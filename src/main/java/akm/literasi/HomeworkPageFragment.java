/*
 * Runs a timed test screen: a ViewPager shows one child page per question, a horizontal strip of
 * numbered buttons tracks progress, and a CountDownTimer counts down the allowed minutes. Child
 * pages and the number holders exchange EventBus events for page changes, marks and answers, and
 * answers are written into the shared test model. Ending the test, by button or when time runs
 * out, submits every answer, then requests an analysis report, computes a percentage score
 * locally, caches it and shows a result dialog whose confirm closes the screen. Across recreation
 * the model is kept in TempStorage, while the session id and timer values go into the saved-state
 * bundle.
 */
package akm.literasi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.EventPageAnswer;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.model.EventPageMark;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIReqSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperSubmit;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import learning.ui.TestDialogs;
import storage.TempStorage;

public class HomeworkPageFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {
	public MAPIRespSoalDifficultyWiseQuestionAnalysisReport model_report;
	public ModelLayoutSolriroHarianTest modelLayoutSolriroHarianTest;
	public ViewPager pager;
	public CountDownTimer count_down;
	public ImageView img_pause;
	public TextView txt_timer;
	public View btn_next, btn_prev;
	public TextView txt_next, txt_prev;
	public ImageView img_next, img_prev;
	public TextView btn_end;
	/**
	 * Milliseconds left on the timer, updated on every tick and set to 0 in onFinish; it is the
	 * value each new timer starts from.
	 */
	public long time_remaining;
	/**
	 * Holds the last tick's time_remaining, copied in onFinish just before time_remaining is
	 * zeroed.
	 */
	public long time_last;
	public QuestionNumberAdapter adapter;
	public AnswerPagerAdapter pagerAdapter;
	public RecyclerView list;
	public ArrayList<QuestionNumberHolder> numberHolders;
	public LinearLayout ll_preview;
	public MaterialDialog diagTimeOut;
	public LinearLayoutManager layoutManager;
	public String sessionid;
	/**
	 * Set when the time-up dialog is confirmed and cleared again if the submission fails, so
	 * onResume does not re-show the time-up dialog while a submission is in progress.
	 */
	private boolean timeUpConfirmed;
	/**
	 * Each of these static helpers returns the fragment's base activity; the listeners and inner
	 * classes below each call the one named for their situation.
	 */
	public static ActivityBase getActivityOfAnalysis(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfTimeUp(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfFirstPage(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfLastPage(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfPageOther(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfNextPage(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfHolderNumber(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static ActivityBase getActivityOfHolderAnswer(HomeworkPageFragment p) {
		return p.getBaseActivity();
	}
	public static HomeworkPageFragment newInstance() {
		// Clearing the stored model here stops onCreate of this new instance from restoring a
		// model saved by an earlier test.
		TempStorage.remove("temp_ulangantest_main");
		HomeworkPageFragment frag = new HomeworkPageFragment();
		return frag;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_soal_solriro_test;
	}
	@Override
	public void inflated(View root) {
		AppUtils.logDebug("AKMTEST:4");
		Toolbar mToolbar = root.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getBaseActivity(), mToolbar, getBackIconRes());
		// Only loaded from the intent when onCreate did not already restore the model from
		// TempStorage; the intent's "object" extra is the id passed to SavingsBank.
		if (modelLayoutSolriroHarianTest == null) {
			int modelid = getBaseActivity().getIntent().getIntExtra("object", 0);
			modelLayoutSolriroHarianTest = SavingsBank.loadParcelById(modelid,
					ModelLayoutSolriroHarianTest.class);
		}
		AppUtils.logDebug("modelLayoutSolriroHarianTest:" + new Gson().toJson(modelLayoutSolriroHarianTest));
		// Created once per test and sent with the submission as the session id.
		boolean fresh = sessionid == null;
		if (fresh) {
			sessionid = AppUtils.getCurrentDateTime();
		}
		// Rebuilt on every inflate, because each QuestionNumberHolder adds itself here when
		// created, and onResume and onPause walk this list to register and unregister them.
		numberHolders = new ArrayList<>();
		LinearLayout linear_time = root.findViewById(R.id.linear_timer);
		list = root.findViewById(R.id.list);
		layoutManager = new LinearLayoutManager(getBaseActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		list.setHasFixedSize(true);
		list.setLayoutManager(layoutManager);
		SavingsBank.incrementParentAskLastPt();
		pager = root.findViewById(R.id.pager);
		TextView txt_type = root.findViewById(R.id.txt_chapter);
		TextView txt_test = root.findViewById(R.id.txt_test);
		txt_test.setText(modelLayoutSolriroHarianTest.pckAKM);
		txt_type.setText(modelLayoutSolriroHarianTest.paperList.paper_title + "");
		ll_preview = root.findViewById(R.id.btn_preview);
		ll_preview.setOnClickListener(this);
		btn_next = root.findViewById(R.id.btn_next);
		btn_prev = root.findViewById(R.id.btn_prev);
		txt_next = root.findViewById(R.id.txt_next);
		txt_prev = root.findViewById(R.id.txt_prev);
		img_prev = root.findViewById(R.id.img_prev);
		img_next = root.findViewById(R.id.img_next);
		btn_end = root.findViewById(R.id.btn_end);
		txt_timer = root.findViewById(R.id.txt_timer);
		txt_timer.setOnClickListener(this);
		img_pause = root.findViewById(R.id.img_pause);
		img_pause.setOnClickListener(this);
		btn_end.setOnClickListener(this);
		root.findViewById(R.id.btn_end).setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_prev.setOnClickListener(this);
		// One pager page per question in paperJson.data, and the same list is used for the number
		// strip below, so page index i matches number i + 1.
		pagerAdapter = new AnswerPagerAdapter(getChildFragmentManager(),
				modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(pageListener);
		ArrayList<QuestionItem> questions = new ArrayList<>();
		// Numbers are 1-based; the first button starts with progress style 3, the style
		// EventPageChange gives the current page, and every other button starts with style 5, the
		// unanswered style.
		int count = 1;
		for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data) {
			if (count == 1) {
				questions.add(new QuestionItem(
						count,
						AppUtils.getProgressDrawable(3),
						AppUtils.getProgressTextColor(3)
				));
			} else {
				questions.add(new QuestionItem(
						count,
						AppUtils.getProgressDrawable(5),
						AppUtils.getProgressTextColor(5)
				));
			}
			count++;
		}
		adapter = new QuestionNumberAdapter(questions);
		list.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive, so nearby question
		// fragments are not rebuilt on every swipe.
		pager.setOffscreenPageLimit(3);
		// A restored fragment keeps its saved time_remaining; only a fresh test starts from the
		// full duration, e.g. a timeDuration of 30 gives 30 * 1000 * 60 = 1,800,000 ms.
		if (fresh) {
			time_remaining = modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.timeDuration * 1000 * 60;
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Reads back the model JSON written by onSaveInstanceState; after newInstance this key is
		// empty and the model comes from the intent in inflated.
		String json = TempStorage.get("temp_ulangantest_main");
		if (json != null) {
			modelLayoutSolriroHarianTest = new Gson().fromJson(json, ModelLayoutSolriroHarianTest.class);
		}
		// Restoring sessionid here makes inflated treat the test as not fresh, so neither the
		// session id nor the remaining time is reset.
		if (savedInstanceState != null) {
			sessionid = savedInstanceState.getString("sessionid");
			time_remaining = savedInstanceState.getLong("time_remaining");
			time_last = savedInstanceState.getLong("time_last");
		}
	}
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// The model goes to TempStorage as JSON rather than into the bundle; only the session id
		// and the two timer values are put in outState.
		String json = new Gson().toJson(modelLayoutSolriroHarianTest);
		TempStorage.put("temp_ulangantest_main", json);
		outState.putString("sessionid", sessionid);
		outState.putLong("time_remaining", time_remaining);
		outState.putLong("time_last", time_last);
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		// Stops ticks from reaching a destroyed view and keeps onFinish from opening a time-up
		// dialog after the fragment is gone.
		if (count_down != null) {
			count_down.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		for (QuestionNumberHolder holder : numberHolders) {
			EventBus.getDefault().register(holder);
		}
		// A positive remaining time starts a fresh timer from it. With no time left, and the
		// time-up dialog neither confirmed nor showing, calling onFinish directly shows the dialog
		// again; nothing happens if no timer was ever created.
		if (time_remaining > 0) {
			resumeCountdown();
		} else if (!timeUpConfirmed && (diagTimeOut == null || !diagTimeOut.isShowing())) {
			if (count_down != null){
				count_down.onFinish();
			}
		}
	}
	@Override
	public void onPause() {
		for (QuestionNumberHolder holder : numberHolders) {
			EventBus.getDefault().unregister(holder);
		}
		// Cancelling on pause freezes time_remaining at the last tick, and onResume continues from
		// that value.
		if (count_down != null) {
			count_down.cancel();
		}
		super.onPause();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 156 is the request code openPreview uses; the preview returns the page to jump to,
			// and a missing extra means page 0.
			if (requestCode == 156) {
				if (data != null) {
					int position = data.getIntExtra("position", 0);
					pager.setCurrentItem(position, true);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		int position = pager.getCurrentItem();
		int max = pagerAdapter.getCount();
		switch (v.getId()) {
			// Moves are bounded by the question count; with 10 questions and the current index 9,
			// next gives 10, which is not below 10, so the pager stays put.
			case R.id.btn_next:
				position++;
				if (position < max) {
					pager.setCurrentItem(position);
				}
				break;
			case R.id.btn_prev:
				position--;
				if (position >= 0) {
					pager.setCurrentItem(position);
				}
				break;
			case R.id.img_pause:
				// The timer stays stopped while the pause dialog is open; only its confirm starts
				// a new timer.
				count_down.cancel();
				TestDialogs.showPauseDialog(getBaseActivity(), pauseListener, null);
				break;
			case R.id.btn_end:
				showEndDialog();
				break;
			case R.id.btn_preview:
				openPreview();
				break;
		}
	}
	public void openPreview() {
		AppUtils.startBlankActivityForResult(getBaseActivity(), 156, 156, modelLayoutSolriroHarianTest);
	}
	public TestDialogs.TestDialogCallback pauseListener = new TestDialogs.TestDialogCallback() {
		@Override
		public void onConfirm(Object tag) {
			AppUtils.logDebug("eventPauseTest:onConfirm:"+time_remaining);
			// Cancels any running timer first so that two timers never count down together, then
			// continues from time_remaining.
			if (count_down != null) {
				count_down.cancel();
			}
			count_down = startCountdown(time_remaining);
		}
		@Override
		public void onCancel(Object tag) {
			AppUtils.logDebug("eventPauseTest:CANCEL");
		}
		@Override
		public void onReTest(Object tag) {
			//nothing
		}
	};
	public TestDialogs.TestDialogCallback exitListener = new TestDialogs.TestDialogCallback() {
		@Override
		public void onConfirm(Object tag) {
			// Confirming the result dialog records the tracking event and leaves the screen.
			finishTestWithEvent(modelLayoutSolriroHarianTest);
		}
		@Override
		public void onCancel(Object tag) {
			// Dismissing the result dialog without confirming restarts the countdown from the
			// remaining time.
			count_down = startCountdown(time_remaining);
		}
		@Override
		public void onReTest(Object tag) {
			//nothing
		}
	};
	public ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport> analysisCallback = new ApiRequests.ApiCallback<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {
		@Override
		public void onSuccess(MAPIRespSoalDifficultyWiseQuestionAnalysisReport result) {
			model_report = result;
			// The score is computed on the device and not taken from the report: a question counts
			// as correct when the user's answer string equals the right answer id as text,
			// ignoring case. For example, 7 matches out of 10 questions are passed to
			// calculatePercent as (7, 10).
			int correctAnswers = 0;
			for (MAPIRespSoalSolriroHarianTest.PaperJson.Data data : modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data){
				AppUtils.logDebug("AKMTEST:ANSWER"+data.useranswerdata.useranswer+":"+data.rightAnsDetails.answerid);
				if (data.useranswerdata.useranswer.equalsIgnoreCase(data.rightAnsDetails.answerid + "")){
					correctAnswers++;
				}
			}
			AppUtils.logDebug("AKMTEST:"+correctAnswers+":"+modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data.size());
			result.score = AppUtils.calculatePercent(correctAnswers, modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data.size());
			// The same score is cached under the paper id in four separate paper-list caches.
			CacheHelper.cachePaperListUn(modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paper_id, result.score);
			CacheHelper.cachePaperListUts(modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paper_id, result.score);
			CacheHelper.cachePaperListUas(modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paper_id, result.score);
			CacheHelper.cachePaperListAkm(modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paper_id, result.score);
			// The report with its local score is stored on the model that finishTestWithEvent
			// later hands to the next screen.
			modelLayoutSolriroHarianTest.mapiRespSoalDifficultyWiseQuestionAnalysisReport = result;
			TestDialogs.showTryoutResultDialog(getActivityOfAnalysis(HomeworkPageFragment.this), exitListener, null, modelLayoutSolriroHarianTest.mapiRespSoalDifficultyWiseQuestionAnalysisReport.score);
		}
		@Override
		public void onFailure2(@Nullable String errorCode, @NonNull String errorMessage) {
			// A failed report only clears the loading state; the timer and the time-up state are
			// left as they are.
			setLoadingAfterAnalysis(HomeworkPageFragment.this, false);
		}
		@Override
		public boolean shouldIgnoreStatus() {
			return false;
		}
	};
	public static void setLoadingAfterAnalysis(HomeworkPageFragment p, boolean loading) {
		p.setLoading(loading);
	}
	public static void setLoadingAfterSubmit(HomeworkPageFragment p, boolean loading) {
		p.setLoading(loading);
	}
	public ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit> submitCallback = new ApiRequests.ApiCallback<MAPIRespSoalPaperSubmit>() {
		@Override
		public void onSuccess(MAPIRespSoalPaperSubmit result) {
			// The analysis report is requested only after the answers have been submitted
			// successfully.
			requestAnalysisReport();
		}
		@Override
		public void onFailure2(@Nullable String errorCode, @NonNull String errorMessage) {
			// On a failed submit the test becomes live again: the time-up flag is cleared so
			// onResume can re-show that dialog, and the timer restarts from time_remaining.
			timeUpConfirmed = false;
			count_down = startCountdown(time_remaining);
			setLoadingAfterSubmit(HomeworkPageFragment.this, false);
		}
		@Override
		public boolean shouldIgnoreStatus() {
			return false;
		}
	};
	public void requestAnalysisReport() {
		AppUtils.logDebug("value subject id getDifficultyWiseQuestionAnalysisReport :" + modelLayoutSolriroHarianTest.selectedSubject.subject_id);
		MAPIRespAuthLogin respLogin = SavingsBank.getUser();
		HashMap<String, String> params = new HashMap<>();
		params.put("assign_auto_id", modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.assign_auto_id);
		params.put("user_id", respLogin.content.user_id);
		// student_type and action are fixed values that select the difficulty-wise analysis on the
		// shared endpoint.
		params.put("student_type", "1");
		params.put("action", "difficulty_wise_question_analysis");
		params.put("paper_type", modelLayoutSolriroHarianTest.paperType + "");
		params.put("subject_id", modelLayoutSolriroHarianTest.selectedSubject.subject_id + "");
		params.put("paper_id", modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paper_id + "");
		// The checksum is an upper-case MD5 built from the values in this fixed order, which
		// differs from the order they are put into the map, followed by two constant strings.
		// Changing the order or any value changes the hash.
		String checksum = AppUtils.Md5Util.md5HashUpper(params.get("assign_auto_id"), params.get("user_id"), params.get("student_type"), params.get("action"), params.get("paper_type"), params.get("paper_id"), params.get("subject_id"), "CHECKSUM_KEY_PLACEHOLDER", "CHECKSUM_SECRET_PLACEHOLDER");
		params.put("checksum", checksum);
		enqueueRequestSafely(getClass(), ApiRequests.postJsonWithServer(
				getBaseActivity(),
				"https://assessment.lms.example/school_lms/public",
				"/api/v1.0/indoadvance",
				params,
				new TypeToken<MAPIRespSoalDifficultyWiseQuestionAnalysisReport>() {}.getType(),
				analysisCallback
		));
	}
	public void applyElapsedTime() {
		// Once the timer has finished, time_remaining is 0 and the value from the last tick sits
		// in time_last, so that value is stored instead.
		if (time_remaining == 0) {
			modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = time_last;
		} else {
			modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.milisTaken = time_remaining;
		}
	}
	public void finishTestWithEvent(ModelLayoutSolriroHarianTest data){
		int paperType = data.paperType;
		HashMap<String, String> event = new HashMap<>();
		// The kc_id entry is added only when the model holds a test response; the event is still
		// sent without it.
		if (data.mapiRespSoalSolriroHarianTest != null){
			event.put("kc_id", data.mapiRespSoalSolriroHarianTest.paper_id+"");
		}
		// Each known paper type sends its own tracking event, types 14 and 23 share one token and
		// types 12 and 22 share another, and any other type sends no event.
		if (paperType == 13){
			trackAdjustEvent("mhu29f", event);
		} else if (paperType == 14){
			trackAdjustEvent("o0y3cy", event);
		} else if (paperType == 23){
			trackAdjustEvent("o0y3cy", event);
		} else if (paperType == 12){
			trackAdjustEvent("p4bryw", event);
		} else if (paperType == 22){
			trackAdjustEvent("p4bryw", event);
		} else if (paperType == 19){
			trackAdjustEvent("rhopcc", event);
		} else if (paperType == 10){
			trackAdjustEvent("y92bp8", event);
		} else if (paperType == 100){
			trackAdjustEvent("dpijfb", event);
		}
		// Opens the next screen with request code 154 and the finished model, then closes the test
		// activity.
		AppUtils.startBlank(getBaseActivity(), 154, data);
		getActivity().finish();
	}
	public TestDialogs.TestDialogCallback submitListener = new TestDialogs.TestDialogCallback() {
		@Override
		public void onConfirm(Object tag) {
			// Set before submitting so a resume during the request does not open the time-up
			// dialog again.
			timeUpConfirmed = true;
			applyElapsedTime();
			// No cancel is needed on this path, because this listener only runs from onFinish,
			// after the timer has already ended.
			submitPaper();
		}
		@Override
		public void onCancel(Object tag) {
		}
		@Override
		public void onReTest(Object tag) {
			//nothing
		}
	};
	public void submitPaper() {
		HashMap<String, String> event = new HashMap<>();
		// The tracking event here uses assign_auto_id as kc_id, while finishTestWithEvent uses
		// paper_id.
		event.put("kc_id", modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.assign_auto_id+"");
		trackAdjustEvent("n61zf6", event);
		ArrayList<MAPIReqSoalPaperSubmit.QuestionAnswer> data = new ArrayList<>();
		// Builds one answer entry per question in paper order, taking the answer and time from
		// each question's useranswerdata, which EventPageAnswer keeps updated.
		for (MAPIRespSoalSolriroHarianTest.PaperJson.Data p : modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data) {
			MAPIReqSoalPaperSubmit.QuestionAnswer q = new MAPIReqSoalPaperSubmit.QuestionAnswer(
					p.questionData.questionId,
					p.useranswerdata.getUserAnswer(),
					p.useranswerdata.getTimeTaken()
			);
			data.add(q);
		}
		// The sessionid created once in inflated ties this submission to the test attempt.
		MAPIReqSoalPaperSubmit request = new MAPIReqSoalPaperSubmit(sessionid, data, modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.assign_auto_id);
		enqueueRequest(getClass(), ApiRequests.postJsonWithServer(
				getBaseActivity(),
				"https://assessment.lms.example/school_lms/public",
				"/api/v1.0/indoadvance",
				request,
				new TypeToken<MAPIRespSoalPaperSubmit>() {}.getType(),
				submitCallback
		));
	}
	public CountDownTimer startCountdown(long timeLeftInMillis) {
		// Ticks once per second. The display shows whole minutes and the leftover seconds, e.g.
		// 125,000 ms gives 2 minutes and 125 - 120 = 5 seconds, "02:05"; 100 minutes or more print
		// with more than two digits.
		return new CountDownTimer(timeLeftInMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				time_remaining = millisUntilFinished;
				txt_timer.setText("" + String.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
				));
			}
			@Override
			public void onFinish() {
				// time_last keeps the last tick's value before the remaining time is zeroed;
				// applyElapsedTime reads it.
				time_last = time_remaining;
				time_remaining = 0;
				// Hiding the end button leaves the time-up dialog as the only way to submit.
				btn_end.setVisibility(View.GONE);
				txt_timer.setText("Waktu habis");
				diagTimeOut = TestDialogs.showTimeUpDialog(getActivityOfTimeUp(HomeworkPageFragment.this), submitListener, null);
			}
		}.start();
	}
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			//nothing
		}
		@Override
		public void onPageSelected(int position) {
			// Keeps the number strip in step with the pager, scrolling the current number into
			// view 30 pixels from the start.
			layoutManager.scrollToPositionWithOffset(position, 30);
			// The first page hides the previous controls and the last page hides the next
			// controls; with a single question, index 0 is also the last, so both are hidden.
			if (position == 0) {
				ll_preview.setVisibility(View.VISIBLE);
				btn_prev.setVisibility(View.GONE);
				img_prev.setVisibility(View.GONE);
				txt_prev.setTextColor(ContextCompat.getColor(getActivityOfFirstPage(HomeworkPageFragment.this), R.color.transparent));
			} else {
				ll_preview.setVisibility(View.VISIBLE);
				btn_prev.setVisibility(View.VISIBLE);
				img_prev.setVisibility(View.VISIBLE);
				txt_prev.setTextColor(ContextCompat.getColor(getActivityOfPageOther(HomeworkPageFragment.this), R.color.blue1));
			}
			int max = pagerAdapter.getCount() - 1;
			AppUtils.logDebug("MAXI:"+max+":"+position);
			if (position == max) {
				ll_preview.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
				img_next.setVisibility(View.GONE);
				txt_next.setTextColor(ContextCompat.getColor(getActivityOfLastPage(HomeworkPageFragment.this), R.color.transparent));
			} else {
				ll_preview.setVisibility(View.VISIBLE);
				img_next.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
				txt_next.setTextColor(ContextCompat.getColor(getActivityOfNextPage(HomeworkPageFragment.this), R.color.blue1));
			}
			// Posts a 1-based page number, the numbering QuestionItem uses, so every registered
			// holder can restyle itself.
			EventPageChange event = new EventPageChange(position+1);
			EventBus.getDefault().post(event);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			//nothing
		}
	};
	public final void resumeCountdown() {
		count_down = startCountdown(time_remaining);
	}
	public final void showEndDialog() {
		View body = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_endtest, null);
		final MaterialDialog md_end = new MaterialDialog.Builder(getActivity())
				.backgroundColorRes(R.color.transparent)
				.customView(body, false)
				.show();
		// The dialog can only close through its two buttons.
		md_end.setCancelable(false);
		md_end.setCanceledOnTouchOutside(false);
		ImageView img = body.findViewById(R.id.img_static1);
		AppUtils.loadImage(getActivity(), img, R.drawable.anim_akhiri_tes);
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_recheck:
						md_end.dismiss();
						break;
					case R.id.btn_done:
						// Stops the timer before submitting so that time-up cannot fire during the
						// request; time_remaining then holds the last tick.
						count_down.cancel();
						applyElapsedTime();
						submitPaper();
						md_end.dismiss();
						break;
				}
			}
		};
		body.findViewById(R.id.btn_recheck).setOnClickListener(click);
		body.findViewById(R.id.btn_done).setOnClickListener(click);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				handleBackPress();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public int getBackIconRes() {
		return R.drawable.ic_arrow_back_40;
	}
	public long lastBackPress = 0;
	/**
	 * Leaving needs two back presses within 2000 ms: a press at t followed by one at t + 1500
	 * finishes the activity, while one at t + 2500 only records a new time and shows the toast
	 * again.
	 */
	public void handleBackPress() {
		// exit prompt, require two times back
		long now = new Date().getTime();
		// A value of 0 means no earlier press has been recorded.
		if (lastBackPress != 0 && now - lastBackPress <= 2000) {
			getBaseActivity().finish();
		} else {
			lastBackPress = now;
			String strToast = "Tekan tombol Back sekali lagi untuk keluar dari halaman ini" ;
			AppUtils.showStyledToast(getBaseActivity(),strToast);
		}
	}
	@Override
	public boolean isPreventOnBackPressedFromActivity() {
		// Sends the activity's back press through the same double-press check and returns true in
		// every case.
		handleBackPress();
		return true;
	}
	/**
	 * State for one button in the number strip: number is the 1-based page, optionId 0 means
	 * unanswered, and marked comes from EventPageMark.
	 */
	public static class QuestionItem {
		public int number;
		public int optionId, backgroundRes, textColorRes;
		public boolean marked;
		public QuestionItem(int n, int b, int t) {
			number = n;
			backgroundRes = b;
			textColorRes = t;
			optionId = 0;
			marked = false;
		}
	}
	public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberHolder> {
		public ArrayList<QuestionItem> items;
		public QuestionNumberAdapter(ArrayList<QuestionItem> items) {
			this.items = items;
		}
		@Override
		public int getItemCount() {
			return items.size();
		}
		@Override
		@NonNull
		public QuestionNumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_questionnumber, parent, false);
			return new QuestionNumberHolder(view);
		}
		@Override
		public void onBindViewHolder(@NonNull QuestionNumberHolder holder, int position) {
			holder.bind(items.get(position));
		}
	}
	/**
	 * Each holder registers with EventBus when it is created and adds itself to numberHolders, so
	 * that onPause and onResume can unregister and register it again.
	 */
	public class QuestionNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView textView;
		public QuestionNumberHolder(@NonNull View itemView) {
			super(itemView);
			itemView.findViewById(R.id.btn_click).setOnClickListener(this);
			textView = itemView.findViewById(R.id.txt_no);
			numberHolders.add(this);
			EventBus.getDefault().register(this);
		}
		public void bind(QuestionItem item) {
			// The bound item is kept in the view's tag, and the click and event handlers read it
			// back from there.
			textView.setTag(item);
			textView.setText("" + item.number);
			textView.setBackgroundResource(item.backgroundRes);
			textView.setTextColor(ContextCompat.getColor(getActivityOfHolderNumber(HomeworkPageFragment.this), item.textColorRes));
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_click) {
				QuestionItem item = (QuestionItem) textView.getTag();
				// Converts the 1-based number back to the pager index.
				pager.setCurrentItem(item.number - 1, true);
			}
		}
		@Subscribe
		public void onEvent(EventPageMark event) {
			QuestionItem item = (QuestionItem) textView.getTag();
			// Every holder receives the event, but only the one showing that page stores the flag;
			// its colours change on the next EventPageChange.
			if (item.number == event.page) {
				item.marked = event.isMarked;
			}
		}
		@Subscribe
		public void onEvent(EventPageChange event) {
			QuestionItem item = (QuestionItem) textView.getTag();
			// Style precedence: the current page wins, then a marked page, then an answered one
			// with a non-zero optionId, and otherwise the unanswered style.
			if (event.page == item.number) {
				item.backgroundRes = AppUtils.getProgressDrawable(3);
				item.textColorRes = AppUtils.getProgressTextColor(3);
			} else if (item.marked) {
				item.backgroundRes = AppUtils.getProgressDrawable(4);
				item.textColorRes = AppUtils.getProgressTextColor(4);
			} else if (item.optionId != 0) {
				item.backgroundRes = AppUtils.getProgressDrawable(1);
				item.textColorRes = AppUtils.getProgressTextColor(1);
			} else {
				item.backgroundRes = AppUtils.getProgressDrawable(5);
				item.textColorRes = AppUtils.getProgressTextColor(5);
			}
			textView.setBackgroundResource(item.backgroundRes);
			textView.setTextColor(ContextCompat.getColor(getActivityOfHolderAnswer(HomeworkPageFragment.this), item.textColorRes));
		}
		@Subscribe
		public void onEvent(EventPageAnswer event) {
			AppUtils.logDebug("AKMTEST:answerpage:"+event.page);
			// Every registered holder runs this, so each one writes the same answer and duration
			// into the model entry at index page - 1. Only the matching holder records optionId
			// for its styling.
			MAPIRespSoalSolriroHarianTest.PaperJson.Data.UserAnswerData data = modelLayoutSolriroHarianTest.mapiRespSoalSolriroHarianTest.paperJson.data.get(event.page - 1).useranswerdata;
			data.useranswer = event.optionId + "";
			data.time_taken = event.duration;
			QuestionItem item = (QuestionItem) textView.getTag();
			if (event.page == item.number) {
				item.optionId = event.optionId;
			}
		}
	}
	public class AnswerPagerAdapter extends FragmentPagerAdapter {
		public ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> paperModelArrayList;
		public AnswerPagerAdapter(FragmentManager fm, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> data) {
			super(fm);
			paperModelArrayList = data;
		}
		@Override
		public int getCount() {
			return paperModelArrayList.size();
		}
		@Override
		public Fragment getItem(int i) {
			// Converts the pager index to the 1-based page, removes anything stored under that
			// page's TempStorage key, and then creates the page's fragment.
			int page = i + 1;
			TempStorage.remove("temp_ulangantest_child1_" + page);
			return PaperDetailFragment.newInstance(HomeworkPageFragment.this, paperModelArrayList.get(i), page);
		}
	}
}
