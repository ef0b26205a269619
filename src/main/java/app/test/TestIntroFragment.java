/*
 * Shows the intro screen for a live exam, fills its labels from the saved test data, and works out
 * how many minutes are left in the exam window. The start button posts an enter-exam request. On
 * success, a background thread fills the progress bar over about 2.5 seconds, saves the response
 * as JSON, opens the exam route and finishes the activity. The fields stopped, timerThread and
 * progress are shared between that thread and onPause/onResume, so that pausing cancels a pending
 * launch.
 */
package app.test;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.model.ModelGTSUjianLiveNew;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetailV2;
import id.mivinex.learningapp.modelapi.MAPIRespGTSUpcomingPaperList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import storage.TempStorage;

public class TestIntroFragment extends TrackerFragment implements View.OnClickListener {
    public ImageView circleImage1;
    public ImageView circleImage2;
    public MAPIRespAuthLogin login;
    public TextView durationText;
    public TextView introText;
    public ModelGTSUjianLiveNew liveTest;
    public ProgressBar progressBar;
    public TextView questionText;
    public TextView startButton;
    /**
     * Set true in onPause and false in onResume. The timer thread checks it on every step and
     * again just before launching.
     */
    public volatile boolean stopped;
    /**
     * Marks which thread is the current timer. A running thread exits as soon as this no longer
     * refers to it, so clearing it in onPause or starting a new run retires the old thread.
     */
    public volatile Thread timerThread;
    public TextView topicText;
    public TextView userNameText;
    /**
     * Bound to the Looper of the thread that constructs the fragment. Progress updates are posted
     * through it so the bar is changed on that thread, not on the timer thread.
     */
    public final Handler handler = new Handler();
    /**
     * Runs from 0 to 100 in steps of one. onPause resets it to 0 so the next run fills the bar
     * from the start.
     */
    public volatile int progress = 0;

    public static TestIntroFragment newInstance() {
        return new TestIntroFragment();
    }

    public TestIntroFragment() {
        super();
        // The user is read once at construction and later supplies the display name and the
        // student id.
        this.login = SavingsBank.getUser();
    }

    public void startTestRun(final MAPIRespGTSTakeTestDetailV2 detail, final long timeArgs) {
        AppUtils.logDebug("masuk mulai test again");
        // A visible bar means a run has already started, so a repeated success callback does not
        // start a second thread; onResume hides the bar again.
        if (this.progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        // Fills the progress bar step by step, then opens the exam screen unless the fragment was paused.
        this.timerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop makes 100 steps of 25 ms each, so the bar fills in roughly 2.5 seconds
                // before the exam opens.
                while (TestIntroFragment.this.progress < 100) {
                    if (stopped || TestIntroFragment.this.timerThread != Thread.currentThread()) {
                        return;
                    }
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TestIntroFragment.this.progress += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Checked again after the loop, so a pause or a newer run during the last step
                // still prevents the launch.
                if (!TestIntroFragment.this.stopped && TestIntroFragment.this.timerThread == Thread.currentThread()) {
                    // The subject and paper ids come from the live test, not from the response,
                    // and the start time is stamped at launch. The result is then stored as JSON
                    // before the exam route opens.
                    detail.subject_id = TestIntroFragment.this.liveTest.upcomingTest.subject_id;
                    detail.paper_id = TestIntroFragment.this.liveTest.upcomingTest.paper_id;
                    detail.student_start_test_time = AppUtils.getCurrentDateTime();
                    AppUtils.logDebug(" MASUK UJIAN FLUTTER : " + new Gson().toJson(detail));
                    SavingsBank.setUjianTakeTest(new Gson().toJson(detail));
                    MarksFlutterActivity.launch(getBaseActivity(), new MarksFlutterActivity.NavigationRequest(MarksFlutterActivity.Route.ROUTE_UJIAN_TEST));
                    // Finishing the host activity means going back from the exam does not return
                    // to this intro.
                    getActivity().finish();
                }
            }
        });
        this.timerThread.start();
    }

    /**
     * Builds the enter-exam form fields from the upcoming test and the current user, adds a
     * checksum, and posts the request. The outcome goes to a TestCallback that carries timeArgs.
     */
    public final void fetchTestDetail(MAPIRespGTSUpcomingPaperList.UpcomingTest upcomingTest, final long timeArgs) {
        AppUtils.logDebug("masuk hit API test intro getDataQuestionV2");
        MAPIRespAuthLogin user = SavingsBank.getUser();
        AppUtils.parseDateTime(upcomingTest.paper_end_time, "yyyy-MM-dd HH:mm:ss");
        HashMap<String, String> v2HashMap = new HashMap<>();

        v2HashMap.put("student_type", "2");
        v2HashMap.put("action", "take_test_detail");
        v2HashMap.put("assign_auto_id", upcomingTest.assign_auto_id);
        v2HashMap.put("student_id", user.content.user_id);
        v2HashMap.put("student_start_test_time", AppUtils.getCurrentDateTime());
        v2HashMap.put("paper_start_time", upcomingTest.paper_start_time);
        v2HashMap.put("paper_end_time", upcomingTest.paper_end_time);
        v2HashMap.put("paper_duration", upcomingTest.paper_duration);
        v2HashMap.put("subject_id", upcomingTest.subject_id);
        v2HashMap.put("paper_id", upcomingTest.paper_id);
        // The checksum covers only assign_auto_id, student_id, student_type and action plus two
        // constant strings, in that order. The time and paper fields are sent but not covered by
        // it.
        String chksum = AppUtils.Md5Util.md5HashUpper(v2HashMap.get("assign_auto_id"),
                v2HashMap.get("student_id"), v2HashMap.get("student_type"), v2HashMap.get("action"),
                "CHECKSUM_KEY_PLACEHOLDER", "CHECKSUM_SECRET_PLACEHOLDER");
        v2HashMap.put("checksum", chksum);
        // The response body is parsed into MAPIRespGTSTakeTestDetailV2 and delivered to
        // TestCallback.
        addRequest(getClass(), ApiRequests.postJsonWithStatusCode(new Gson(), getBaseActivity(), "https://middleware-exam.example", "/exam/enter-exam", v2HashMap, new TypeToken<MAPIRespGTSTakeTestDetailV2>() {
        }.getType(), new TestCallback(timeArgs)));
    }

    /**
     * Handles the enter-exam response and keeps the timeArgs value, so a retry can pass it on
     * unchanged.
     */
    public class TestCallback implements ApiRequests.VersionedResultCallback<MAPIRespGTSTakeTestDetailV2> {
        public long timeArgs;

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        public TestCallback(long arg) {
            this.timeArgs = arg;
        }

        @Override
        public void onSuccess(MAPIRespGTSTakeTestDetailV2 response) {
            TestIntroFragment.this.setLoading(false);
            TestIntroFragment.this.startTestRun(response, timeArgs);
        }

        /**
         * Loading is cleared in every case, and a null status shows nothing. The status is matched
         * case-insensitively: "finished this exam" shows a fixed dialog, "void" sends the same
         * request again (and each further "void" repeats that), and anything else is shown as-is.
         */
        @Override
        public void onFailure(String status, String message) {
            TestIntroFragment.this.setLoading(false);
            if (status != null) {
                if (status.toLowerCase(Locale.ROOT).contains("finished this exam")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Anda telah mengakhiri ujian ini", null);
                } else if (status.toLowerCase(Locale.ROOT).contains("void")) {
                    TestIntroFragment.this.fetchTestDetail(TestIntroFragment.this.liveTest.upcomingTest, timeArgs);
                } else {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), status, null);
                }
            }
        }
    }


    @Override
    @SuppressLint({"SetTextI18n"})
    public void inflated(View contentView) {
        // liveTest is reloaded from the intent's "object" id (default 0), which replaces any value
        // onCreate restored.
        this.liveTest = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0), ModelGTSUjianLiveNew.class);
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) contentView.findViewById(R.id.toolbar), R.drawable.back);
        this.userNameText = contentView.findViewById(R.id.txt_user);
        this.durationText = contentView.findViewById(R.id.txt_duration);
        this.questionText = contentView.findViewById(R.id.txt_question);
        this.topicText = contentView.findViewById(R.id.txt_topic_test);
        this.startButton = contentView.findViewById(R.id.txt_mulai_test);
        this.introText = contentView.findViewById(R.id.txt_introction);
        MAPIRespGTSTakeTestDetail responseData = this.liveTest.mapiRespGTSTakeTestDetail;
        // A null instruction is replaced with an empty string so fromHtml always receives text.
        if (responseData.instruction == null) {
            responseData.instruction = "";
        }
        this.introText.setText(HtmlCompat.fromHtml(responseData.instruction, HtmlCompat.FROM_HTML_MODE_LEGACY));
        this.userNameText.setText("" + this.login.content.display_name);
        Date calendar = Calendar.getInstance().getTime();
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(calendar);
        // All three times are parsed with the same pattern. The current time comes from the
        // server's paper list, not from the device clock.
        long timeStart = AppUtils.parseDateToMillis(this.liveTest.upcomingTest.getPaperStartTime(), "yyyy-MM-dd HH:mm:ss");
        long timeCurrent = AppUtils.parseDateToMillis(this.liveTest.mapiRespGTSUpcomingPaperList.getCurrentTime(), "yyyy-MM-dd HH:mm:ss");
        long timeEnd = AppUtils.parseDateToMillis(this.liveTest.upcomingTest.getPaperEndTime(), "yyyy-MM-dd HH:mm:ss");
        String paperDuration = this.liveTest.upcomingTest.paper_duration;
        // windowEnd becomes the start time plus paper_duration minutes, for example a 09:00 start
        // with "90" gives 10:30. It stays 0 if the duration is not a number.
        Long windowEnd = 0L;
        try {
            windowEnd = Long.parseLong(paperDuration);
            windowEnd = timeStart + (windowEnd * 60000);
        } catch (Exception e) { }

        // timeUsed, durationLeft, result and result1 are only written to the log.
        long timeUsed = timeStart - timeCurrent; //durasi yang sudah dipakai
        long durationLeft = windowEnd == 0L ? 0L : (windowEnd - timeStart) - timeUsed;
        long result = (timeEnd - timeStart) - (timeCurrent - timeStart); //durasi yg tersisa
        long result1 = result % 60000;
        // One minute is added before the value is truncated to whole minutes. For example, 29 min
        // 30 s left gives 30 min 30 s, which becomes 30; exactly 30:00 left gives 31.
        long minutesLeft = TimeUnit.MILLISECONDS.toMinutes(timeEnd - timeCurrent + 60000);
        // Inside the window from start to windowEnd, the computed minutes are shown. Before the
        // start, after the window, or when windowEnd is 0, the raw paper_duration is shown
        // instead.
        if(timeStart <= timeCurrent && timeCurrent <= windowEnd){
            durationText.setText(minutesLeft+"");
        }else{
            durationText.setText(this.liveTest.upcomingTest.paper_duration+"");
        }
        AppUtils.logDebug("value timeused : "+timeUsed);
        AppUtils.logDebug("value start time : " + timeStart);
        AppUtils.logDebug("value current time : " + timeCurrent);
        AppUtils.logDebug("value end time : " + timeEnd);
        AppUtils.logDebug("value duration time : " + paperDuration);
        AppUtils.logDebug("value duration left : " + durationLeft);
        AppUtils.logDebug("value duration result : " + result);
        AppUtils.logDebug("value duration result stack : " + result1);
        AppUtils.logDebug("value duration result1 : " + minutesLeft);
        this.questionText.setText("" + this.liveTest.upcomingTest.paper_question_count);
        this.topicText.setText("" + this.liveTest.upcomingTest.paper_name);
        this.circleImage1 = contentView.findViewById(R.id.img_circle1);
        this.circleImage2 = contentView.findViewById(R.id.img_circle2);
        this.progressBar = contentView.findViewById(R.id.pb_loading);
        AppUtils.setupTransparentToolbar(getBaseActivity(), (Toolbar) contentView.findViewById(R.id.toolbar), R.drawable.back);
        AppUtils.loadDrawableImage(getBaseActivity(), new ColorDrawable(ContextCompat.getColor(getBaseActivity(), R.color.white)), this.circleImage1, R.drawable.placeholder_lpt, R.drawable.placeholder_lpt);
        AppUtils.loadDrawableImage(getBaseActivity(), new ColorDrawable(ContextCompat.getColor(getBaseActivity(), R.color.white)), this.circleImage2, R.drawable.placeholder_lpt, R.drawable.placeholder_lpt);
        // The test is cached for this user before the request is sent. minutesLeft is fixed when
        // the view is inflated and passed on as timeArgs.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CacheHelper.cacheGtsUpcomingUjian(TestIntroFragment.this.liveTest.upcomingTest.assign_auto_id, TestIntroFragment.this.login.content.user_id);
                TestIntroFragment.this.fetchTestDetail(TestIntroFragment.this.liveTest.upcomingTest, minutesLeft);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an UpcomingTest, whose assign_auto_id is cached for the
        // current user.
        CacheHelper.cacheGtsUpcomingUjian(((MAPIRespGTSUpcomingPaperList.UpcomingTest) view.getTag()).assign_auto_id, this.login.content.user_id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the JSON that onSaveInstanceState wrote to TempStorage, then removes the entry
        // so a later creation does not reuse it.
        String json = TempStorage.get("key");
        if (json != null) {
            this.liveTest = new Gson().fromJson(json, ModelGTSUjianLiveNew.class);
            TempStorage.remove("key");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home/up item is handled here; other items go to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // liveTest is kept in TempStorage under "key" rather than in the Bundle, and onCreate
        // reads it back from there.
        TempStorage.put("key", new Gson().toJson(this.liveTest));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Setting stopped and clearing timerThread makes a running timer exit at its next check
        // without launching the exam.
        this.stopped = true;
        this.timerThread = null;
        this.progress = 0;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.stopped = false;
        // Hiding the bar re-enables startTestRun's visibility guard, so a new run can start after
        // returning.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gts_test_intro;
    }
}
