/*
 * Drives the adaptive multiple-choice test inside a fragment. inflated loads the question list
 * from SavingsBank by the intent's object id, then startTest builds three shuffled difficulty
 * banks and shows the first question, then startCountdown starts the timer. The banks must exist
 * before any pick. onPositiveAnswer, onNegativeAnswer and onSkipAnswer each raise answeredCount,
 * check the ten-question limit, pop the next datum from a bank and show it in a child fragment.
 * answeredCount, currentLevel, startTime, millisRemaining and the question list are public state
 * that AdaptiveDialogListener reads and changes when the end-test dialog is confirmed.
 */
package selrolin;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.google.gson.Gson;
import id.mivinex.learningapp.R;

import app.content.TrackerFragment;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutAdaptiveQuestionList;
import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;
import learning.ui.TestDialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Runs a ten-question adaptive test. The first question is easy; onPositiveAnswer moves one
 * level up, onNegativeAnswer one level down and onSkipAnswer stays, with levels held to 0 (easy)
 * to 2 (difficult). When the bank of the next level is empty, the test ends there as after the
 * tenth answer. A timer counts down from timeDuration minutes.
 */
public class SelroLinFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Bundle key under which the question list is saved as JSON and read back in onCreate.
     */
    private static final String KEY_MODEL = "key_adaptive";
    //!!!SEE adaptivequestionlist.mapiRespAdaptive.banks HOLD THE ENTIRE SELROLIN QUESTIONS
    public ModelLayoutAdaptiveQuestionList adaptiveQuestionList;
    /**
     * Set in inflated; AdaptiveDialogListener sends the milliseconds since then with the result.
     */
    public long startTime = 0;

    public TextView counterView;

    /**
     * Count of answered and skipped questions. Each answer callback raises it before the limit
     * check, and the listener reads it to fill the test up to ten.
     */
    public int answeredCount = 0;

    /**
     * Level of the datum now shown. It is -1 until startTest sets 0, then takes the level of each
     * served datum.
     */
    public int currentLevel = -1;

    /**
     * One listener per fragment, so its submitting flag is shared by every end-test dialog this
     * fragment opens.
     */
    public TestDialogs.TestDialogCallback dialogListener = new AdaptiveDialogListener(this);

    public int levelOffset=0;

    /*==========================================( BASE MECHANISM )==========================================*/

    public final void prepareQuestionBanks() {/*Prepare the bank*/
        // Banks are rebuilt from the full data list on each call, so data already popped return to
        // them.
        adaptiveQuestionList.mapiRespAdaptive.banks = new HashMap<>();
        adaptiveQuestionList.mapiRespAdaptive.banks.put(0, new ArrayList<MAPIRespAdaptive.Data>());
        adaptiveQuestionList.mapiRespAdaptive.banks.put(1, new ArrayList<MAPIRespAdaptive.Data>());
        adaptiveQuestionList.mapiRespAdaptive.banks.put(2, new ArrayList<MAPIRespAdaptive.Data>());

        for (MAPIRespAdaptive.Data data : adaptiveQuestionList.mapiRespAdaptive.data) {
            // Matching ignores case. Any other category gets level -1 and joins no bank, so it is
            // never picked.
            switch (data.questiondata.adaptive_difficulty_category.toLowerCase()) {
                case "easy":
                    data.level = 0;
                    adaptiveQuestionList.mapiRespAdaptive.banks.get(0).add(data);
                    break;
                case "moderate":
                    data.level = 1;
                    adaptiveQuestionList.mapiRespAdaptive.banks.get(1).add(data);
                    break;
                case "difficult":
                    data.level = 2;
                    adaptiveQuestionList.mapiRespAdaptive.banks.get(2).add(data);
                    break;
                default:
                    data.level = -1;
            }
        }

        // Shuffling gives a new random order on each build, and popFirst then takes from the
        // front.
        Collections.shuffle(adaptiveQuestionList.mapiRespAdaptive.banks.get(0));
        Collections.shuffle(adaptiveQuestionList.mapiRespAdaptive.banks.get(1));
        Collections.shuffle(adaptiveQuestionList.mapiRespAdaptive.banks.get(2));
    }

    public final MAPIRespAdaptive.Data popFirst(ArrayList<MAPIRespAdaptive.Data> data) {
        // Removing index 0 serves each datum at most once per build. An empty bank gives null,
        // which the three answer callbacks treat as the end of the test.
        if (data.size() == 0) {
            return null;
        } else {
            MAPIRespAdaptive.Data res = data.get(0);
            data.remove(0);
            return res;
        }
    }

    /**
     * Takes the next question from a difficulty bank.
     *
     * @param offsetLevel Bank to take from (0 easy, 1 moderate, 2 difficult); 3 takes from the bank one below initialLevel.
     * @param initialLevel Level the pick starts from.
     * @return The picked data, or null when none is left.
     */
    public final MAPIRespAdaptive.Data pickQuestion(int offsetLevel, int initialLevel) {
        // For offsets 0 to 2 the bank is chosen by offsetLevel alone, and initialLevel is not
        // read.
        switch (offsetLevel) {
            case 3:
                MAPIRespAdaptive.Data res = popFirst(adaptiveQuestionList.mapiRespAdaptive.banks.get(initialLevel - 1));
                if (res != null) {
                    return res;
                }
                switch (initialLevel - 1) {
                    case 0:
                        return pickQuestion(0, initialLevel - 1);
                    case 1:
                        return pickQuestion(1, initialLevel - 1);
                    case 2:
                        return pickQuestion(2, initialLevel - 1);
                    default:
                        return null;
                }
            case 2:
                return popFirst(adaptiveQuestionList.mapiRespAdaptive.banks.get(2));
            case 1:
                return popFirst(adaptiveQuestionList.mapiRespAdaptive.banks.get(1));
            case 0:
                return popFirst(adaptiveQuestionList.mapiRespAdaptive.banks.get(0));
            default:
                return null;
        }
    }

    public final void startTest() {
        prepareQuestionBanks();
        // the first question always comes from the easy level (0)
        MAPIRespAdaptive.Data firstDat = pickQuestion(0, 0);
        currentLevel = 0;
        showQuestion(firstDat, answeredCount);
    }

    /*==========================================( SKIP / PUSH ASSIGNMENT )==========================================*/
    public final boolean isWithinLimit() {
        // Called after the count is raised, so the tenth answer already returns false. That call
        // opens the end-test dialog, and no further datum is picked.
        if (answeredCount >= 10) {
            TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Traced: from level 0 the pick comes from bank 1, from 1 from bank 2, and from 2 it stays at
     * bank 2 because 3 is held at the top.
     */
    public final MAPIRespAdaptive.Data moveUpLevel(int initialLevel) {
        levelOffset++;
        initialLevel = initialLevel + 1;

        if (initialLevel >= 2) {
            return pickQuestion(2, initialLevel-1);
        } else {
            return pickQuestion(initialLevel,initialLevel-1);
        }
    }

    /**
     * Traced: from level 2 the pick comes from bank 1, from 1 from bank 0, and from 0 it stays at
     * bank 0.
     */
    public final MAPIRespAdaptive.Data moveDownLevel(int initialLevel) {
        levelOffset--;
        initialLevel = initialLevel - 1;

        if (initialLevel <= 0) {
            return pickQuestion(0,initialLevel+1);
        } else {
            return pickQuestion(initialLevel, initialLevel+1);
        }
    }

    // A skipped question is replaced by one from the same level.
    public final MAPIRespAdaptive.Data pickSkipQuestion(int initialLevel) {

        return pickQuestion(initialLevel, initialLevel);
    }

    /*==========================================( UI CONSTRUCTION )==========================================*/

    public void showQuestion(MAPIRespAdaptive.Data data, int position) {
        // Each question replaces the previous one in R.id.container under the tag ZERO, so only
        // one question fragment is attached. commit schedules the change rather than running it at
        // once.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        AppUtils.logDebug("pushFragment:" + position + ":" + new Gson().toJson(data));
        ft.replace(R.id.container, AdaptiveQuestionDetailFragment.newInstance(data, this, position), "ZERO");
        ft.commit();
    }

    public final void startCountdown() {
        // Counts down the full limit in one-second ticks. millisRemaining is written only here,
        // and the listener subtracts it from the limit to get elapsed time.
        countDownTimer = new CountDownTimer(adaptiveQuestionList.mapiRespAdaptive.timeDuration * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                SelroLinFragment.this.millisRemaining = millisUntilFinished;
                // The label shows whole minutes and the seconds left over, e.g. 125000 ms shows
                // 02:05.
                counterView.setText("" + String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                // Only the label changes when time runs out. The test is not ended here, and
                // millisRemaining keeps its last tick value rather than 0.
                counterView.setText("Waktu habis");
            }
        }.start();
    }

    public long millisRemaining;

    /**
     * Kept so onDestroyView can cancel it, stopping ticks from writing to counterView after the
     * view is gone.
     */
    private CountDownTimer countDownTimer;

    /*==========================================( BASE CODING )==========================================*/

    @Override
    public int getLayoutResId() {
        return id.mivinex.learningapp.R.layout.fragment_adaptive_questions;
    }

    @Override
    public void inflated(View root) {
        super.inflated(root);

        SavingsBank.incrementParentAskLastPt();

        startTime = System.currentTimeMillis();
        counterView = root.findViewById(id.mivinex.learningapp.R.id.txt_counter);
        root.findViewById(id.mivinex.learningapp.R.id.btn_close).setOnClickListener(this);
        root.findViewById(id.mivinex.learningapp.R.id.btn_end).setOnClickListener(this);

        /*Questions data allocation*/
        adaptiveQuestionList = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutAdaptiveQuestionList.class);

        // startTest must run after the list is loaded just above and before the countdown starts.
        // That load replaces any list restored in onCreate.
        startTest();

        startCountdown();
    }

    @Override
    public void onClick(View view) {
        // Only the end button opens the end-test dialog from here.
        if (view.getId() == id.mivinex.learningapp.R.id.btn_end) {
            TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
        }
    }

    public static SelroLinFragment newInstance() {
        return new SelroLinFragment();
    }

    /*==========================================( LIFECYCLE)==========================================*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle copy is used only when no list is set yet, and inflated loads the list again
        // by the intent's object id.
        if (adaptiveQuestionList == null) {
            adaptiveQuestionList = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, KEY_MODEL, ModelLayoutAdaptiveQuestionList.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, KEY_MODEL, adaptiveQuestionList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    public void onPositiveAnswer() {
        AppUtils.logDebug("pushFragment:POSITIVE");
        // The count rises before the limit check, so the answer just given counts toward the ten.
        answeredCount++;
        if (!isWithinLimit()) {
            return;
        }

        MAPIRespAdaptive.Data data = moveUpLevel(currentLevel);
        // An empty bank leaves no question to show, so the test ends as after the tenth answer.
        if (data == null) {
            TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
            return;
        }
        // skipped false marks the datum as served and answered, so the report counts it instead of
        // leaving it out.
        data.useranswerdata.skipped = false;
        // The served datum's level always matches the bank it was popped from, so currentLevel
        // stays within 0 to 2.
        currentLevel = data.level;

        showQuestion(data, answeredCount);
    }

    public void onNegativeAnswer() {
        AppUtils.logDebug("pushFragment:NEGATIVE");
        answeredCount++;
        if (!isWithinLimit()) {
            return;
        }

        MAPIRespAdaptive.Data data = moveDownLevel(currentLevel);
        if (data == null) {
            TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
            return;
        }
        data.useranswerdata.skipped = false;
        currentLevel = data.level;

        showQuestion(data, answeredCount);
    }

    public void onSkipAnswer(boolean isSubmitting) {
        AppUtils.logDebug("pushFragment:SKIP");
        answeredCount++;
        if (!isWithinLimit()) {
            return;
        }

        // A skip stays at the current level, so the next datum comes from the same bank.
        MAPIRespAdaptive.Data data = pickSkipQuestion(currentLevel);
        // When filling the test at submit, an empty bank leaves nothing more to mark.
        if (data == null) {
            if (!isSubmitting) TestDialogs.showEndTestDialog(getBaseActivity(), dialogListener, null);
            return;
        }
        data.useranswerdata.skipped = true;
        currentLevel = data.level;
        // When submitting, the datum is only marked and numbered, not shown. For example,
        // answeredCount 7 on entry becomes 8, and the datum gets questionNbr 9.
        if (isSubmitting){
            data.useranswerdata.skipped=true;
            AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): POSITIONSKIPALL "+answeredCount);
            data.useranswerdata.questionNbr = answeredCount+1;
        } else {
            AppUtils.logDebug("ADAPTIVEDBG:DETAIL(IF): POSITIONSKIP "+answeredCount);
            showQuestion(data, answeredCount);
        }
    }

    /**
     * These static helpers give AdaptiveDialogListener the host activity, the request queue and
     * the loading state of a given fragment.
     */
    public static ActivityBase hostActivity(SelroLinFragment ref) {
        return ref.getBaseActivity();
    }

    public static ActivityBase hostActivityForSubmit(SelroLinFragment ref) {
        return ref.getBaseActivity();
    }

    public static void startRequest(SelroLinFragment ref, Class<?> className, Request<?> request) {
        ref.enqueueRequest(className, request);
    }

    public static ActivityBase hostActivityForPush(SelroLinFragment ref) {
        return ref.getBaseActivity();
    }

    public static ActivityBase hostActivityForFinish(SelroLinFragment ref) {
        return ref.getBaseActivity();
    }

    /**
     * showProgress and hideProgress both pass the flag straight to setLoading, so the argument
     * alone decides the state.
     */
    public static void showProgress(SelroLinFragment ref, boolean isLoading) {
        ref.setLoading(isLoading);
    }

    public static void hideProgress(SelroLinFragment ref, boolean isLoading) {
        ref.setLoading(isLoading);
    }


}
