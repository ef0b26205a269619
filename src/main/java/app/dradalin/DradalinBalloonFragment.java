/*
 * Runs one page of a balloon quiz. The question is shown in a WebView, and each answer option
 * becomes a balloon that rises from below the screen while drifting sideways, behind three
 * endlessly drifting clouds and a swinging balloon image. A tap cancels the balloon's animators;
 * PopAnimatorListener then fades it out and OptionClickListener calls showAnswerDialog to grade
 * the option. A first wrong answer sends the balloon up again. A right answer or a second miss
 * calls advancePage, which opens the next page with the shared balloonData or shows the score. The
 * destroyed flag stops animator callbacks from starting new rounds after tear-down.
 */
package app.dradalin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.TrackerFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.modelapi.MAPIRespDradalinBaloon;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Date;

public class DradalinBalloonFragment extends TrackerFragment implements EventOnBackPressed {

    /**
     * Bundle key under which onSaveInstanceState stores balloonData as Gson JSON and onCreate
     * reads it back.
     */
    private static final String ARG_PARAM = "param";

    /**
     * answered stops a dialog's cancel listener from acting twice. destroyed tells animator
     * callbacks not to start new rounds. The three LaidOut flags make each cloud's layout listener
     * do its work only once.
     */
    public boolean answered = false, destroyed = false, cloudOneLaidOut = false, cloudTwoLaidOut = false, cloudThreeLaidOut = false;
    /**
     * Screen size in pixels from AppUtils.getScreenSize. horizontalStep is a third of the width
     * and bounds how far each sideways leg of a balloon can move.
     */
    public float screenWidth, screenHeight, horizontalStep;
    public View cloudOne, cloudTwo, cloudThree, balloonView;
    public TextView chapterTitle;
    /**
     * Quiz state shared across pages: data holds every page, page is the current index, and
     * correct and incorrect are running counts.
     */
    public MAPIRespDradalinBaloon balloonData;
    /**
     * Every answer WebView made in inflated is kept here, so pause, resume, destroy and activity
     * results reach them as they reach questionWebView.
     */
    public ArrayList<AdvancedWebView> answerWebViews;
    public AdvancedWebView questionWebView;
    public ImageView wheelImage;
    public ObjectAnimator cloudOneAnimator, cloudTwoAnimator, extraAnimator, rotationAnimator;
    private ObjectAnimator cloudThreeAnimator;
    /**
     * Time of the last Back press in epoch milliseconds; 0 means no press is pending.
     */
    public long lastBackPressTime = 0L;

    public DradalinBalloonFragment() {
        // Required empty public constructor
    }

    public static DradalinBalloonFragment newInstance() {
        return new DradalinBalloonFragment();
    }

    // Gives the listener classes of this package access to the host activity
    ActivityBase baseActivity() {
        return getBaseActivity();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_dradalin_baloon;
    }

    @Override
    public void inflated(View view) {
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) view.findViewById(R.id.toolbar), R.drawable.back);
        // The parcel id comes from the launching intent's "object" extra, with 0 as the default.
        balloonData = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespDradalinBaloon.class);
        chapterTitle = view.findViewById(R.id.txt_chapter);
        cloudOne = view.findViewById(R.id.img_cloud1);
        cloudTwo = view.findViewById(R.id.img_cloud2);
        cloudThree = view.findViewById(R.id.img_cloud3);
        balloonView = view.findViewById(R.id.img_baloon);
        chapterTitle.setText(balloonData.designParamiter.title);
        answerWebViews = new ArrayList<>();
        ((TextView) view.findViewById(R.id.txt_num)).setText((balloonData.page + 1) + ".");
        questionWebView = view.findViewById(R.id.webview_question);
        questionWebView.getSettings().setLoadWithOverviewMode(true);
        // The value is a percent, so 200 renders the question at twice its size.
        questionWebView.setInitialScale(200);
        // dt is the current page. page is a zero-based index, which is why the number label shows
        // page + 1.
        MAPIRespDradalinBaloon.Data dt = balloonData.data.get(balloonData.page);
        // The appended script replaces the content of the first element with class blankspace with
        // underscores, so the gap to fill is visible.
        questionWebView.loadHtml(
                dt.questiondata.question + "<script>document.getElementsByClassName('blankspace')[0].innerHTML = '_______';</script>",
                SavingsBank.getServerUrlCdn().serverName);
        wheelImage = view.findViewById(R.id.img_wheel);
        AppUtils.loadImage(getBaseActivity(), wheelImage, R.drawable.ferris_wheel);
        view.findViewById(R.id.container);
        Point msize = AppUtils.getScreenSize(getBaseActivity());
        screenHeight = msize.y;
        screenWidth = msize.x;
        horizontalStep = screenWidth / 3f;
        final RelativeLayout containerBaloon = view.findViewById(R.id.container_baloon);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Makes one balloon item per option. Each item stays invisible until its own first layout
        // gives it a size that floatBalloon can use.
        for (MAPIRespDradalinBaloon.Data.OptionData.Option o : dt.optiondata.options) {
            // Inflated without a parent, so the WRAP_CONTENT copy of lp set below decides the size.
            final View itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_insidebaloon, null);
            View v = itemView.findViewById(R.id.junjungan);
            // OptionClickListener later reads this Option back from the item to grade the tap.
            itemView.setTag(o);
            final View oldContainer = itemView.findViewById(R.id.container_baloon);
            final View oldOverlay = itemView.findViewById(R.id.view_overlay);
            oldOverlay.setTag(o);
            AdvancedWebView webview = itemView.findViewById(R.id.webview_answer);
            // The answer HTML loads only after the junjungan view has been laid out; see
            // AnswerWebLayoutListener.
            setupAnswerWebView(v, webview, o.optiontext);
            answerWebViews.add(webview);
            itemView.setVisibility(View.INVISIBLE);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(lp));
            containerBaloon.addView(itemView);
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Layout passes repeat, so this per-item flag lets floatBalloon start only once
                // from here. Later rounds are started by PopAnimatorListener and showAnswerDialog.
                boolean laidOut = false;

                @Override
                public void onGlobalLayout() {
                    if (!laidOut) {
                        laidOut = true;
                        int width = itemView.getWidth(), height = itemView.getHeight();
                        floatBalloon(itemView, oldOverlay, width, height, oldContainer);
                    }
                }
            });
        }
        // Each cloud waits for its first layout to learn its width, then is parked one width
        // off-screen before its drift starts.
        cloudOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cloudOneLaidOut) return;
                cloudOneLaidOut = true;
                int w = cloudOne.getWidth();
                cloudOne.setTranslationX(-w);
                startCloudOneDrift(w);
            }
        });
        cloudThree.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cloudThreeLaidOut) return;
                cloudThreeLaidOut = true;
                int w = cloudThree.getWidth();
                // Cloud three goes the other way: it starts at translation screenWidth + w and
                // animates toward -(screenWidth + w).
                cloudThree.setTranslationX(screenWidth + w);
                startCloudThreeDrift(w);
            }
        });
        cloudTwo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (cloudTwoLaidOut) return;
                cloudTwoLaidOut = true;
                int w = cloudTwo.getWidth();
                cloudTwo.setTranslationX(-w);
                startCloudTwoDrift(w);
            }
        });
        startBalloonRotation();
    }

    /**
     * Animates from the current translation to screenWidth + objectWidth over 15 s. Each cycle
     * restarts from the start value, so the cloud wraps around forever.
     */
    public void startCloudOneDrift(final int objectWidth) {
        float tx = screenWidth + objectWidth;
        cloudOneAnimator = ObjectAnimator.ofFloat(cloudOne, "translationX", tx);
        cloudOneAnimator.setDuration(15000);
        cloudOneAnimator.setRepeatMode(ValueAnimator.RESTART);
        cloudOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cloudOneAnimator.start();
    }

    /**
     * The same drift as cloud one, but slower, at 25 s a pass.
     */
    public void startCloudTwoDrift(final int objectWidth) {
        float tx = screenWidth + objectWidth;
        cloudTwoAnimator = ObjectAnimator.ofFloat(cloudTwo, "translationX", tx);
        cloudTwoAnimator.setDuration(25000);
        cloudTwoAnimator.setRepeatMode(ValueAnimator.RESTART);
        cloudTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cloudTwoAnimator.start();
    }

    /**
     * Moves right to left over 20 s, mirroring the other two clouds.
     */
    public void startCloudThreeDrift(final int objectWidth) {
        float tx = -(screenWidth + objectWidth);
        cloudThreeAnimator = ObjectAnimator.ofFloat(cloudThree, "translationX", tx);
        cloudThreeAnimator.setDuration(20000);
        cloudThreeAnimator.setRepeatMode(ValueAnimator.RESTART);
        cloudThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cloudThreeAnimator.start();
    }

    public void startBalloonRotation() {
        // Swings between -15 and 15 degrees and back, taking 5 s each way.
        rotationAnimator = ObjectAnimator.ofFloat(balloonView, View.ROTATION, -15, 15);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();
    }

    /**
     * Runs one rise of an option balloon. It places the balloon below the screen at a random x and
     * moves it up until it has passed the top, while drifting it along two sideways legs. The
     * rise's PopAnimatorListener either calls this again for a new round, or pops the balloon when
     * a tap cancelled it. Each call installs fresh click listeners, so a tap cancels only the
     * current round's animators.
     */
    public void floatBalloon(final View itemView, final View overlayView, final int width, final int height,
                             final View containerView) {
        // Keeps the balloon inside the screen width. With a screen width of 1080 and a balloon
        // width of 300, tx falls in 0..780.
        int tx = randomInt(0, Math.round(screenWidth - width));
        int duration = randomInt(10000, 15000);
        // The two sideways legs share the rise time. A duration of 12100 gives (12100 - 100) / 2 =
        // 6000 ms per leg, so both legs finish about 100 ms before the rise does.
        int extra_duration = (duration - 100) / 2;
        AppUtils.logDebug("baseCoordinate" + tx);
        // Rises from translationY screenHeight + height to -height, so the balloon enters from
        // below and leaves past the top.
        itemView.setTranslationY(screenHeight + height);
        itemView.setTranslationX(tx);
        itemView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "translationY", -height);
        animator.setDuration(duration);
        animator.start();
        animator.addListener(new PopAnimatorListener(this, itemView, overlayView, width, height, containerView));
        // Picks the first leg's target within horizontalStep of tx, then clamps it to
        // 0..screenWidth - width. For example, tx 700 with a step of 360 and a width of 300 on a
        // 1080 screen draws from 340..1060, and anything above 780 becomes 780.
        int extraRight = randomClampedInt(Math.round(tx - horizontalStep), Math.round(tx + horizontalStep), 0, Math.round(screenWidth - width));
        // The second leg picks its target around extraRight in the same way, so either leg can
        // move left or right.
        int extraLeft = randomClampedInt(Math.round(extraRight - horizontalStep), Math.round(extraRight + horizontalStep), 0, Math.round(screenWidth - width));
        final ObjectAnimator goToRight = ObjectAnimator.ofFloat(itemView, "translationX", extraRight);
        goToRight.setDuration(extra_duration);
        goToRight.start();
        final ObjectAnimator goToLeft = ObjectAnimator.ofFloat(itemView, "translationX", extraLeft);
        goToLeft.setDuration(extra_duration);
        // Chains the second leg after the first. The cancelled flag tells a tap apart from a
        // natural end, because Animator also calls onAnimationEnd after onAnimationCancel.
        goToRight.addListener(new Animator.AnimatorListener() {
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fragment is destroyed, the second leg is no longer started.
                if (destroyed) {
                    goToLeft.cancel();
                    return;
                }
                if (!cancelled) {
                    goToLeft.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // A tap on the balloon or its overlay stops all three animators. Cancelling the rise is
        // what makes PopAnimatorListener pop the balloon and open the answer dialog.
        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View v) {
                animator.cancel();
                goToRight.cancel();
                goToLeft.cancel();
            }
        };
        itemView.setOnClickListener(ocl);
        overlayView.setOnClickListener(ocl);
    }

    /**
     * Rounds min + random * (max - min) to the nearest int, so randomInt(10000, 15000) gives 10000
     * to 15000. The long from Math.round becomes an int through its decimal string. If max < min,
     * the result is min: randomInt(0, -100) clamps first to -100 and then to 0.
     */
    public int randomInt(int min, int max) {
        double min2, max2;
        min2 = min;
        max2 = max;
        double rand = min2 + Math.random() * (max - min);
        if (rand > max2) rand = max2;
        return Integer.valueOf(Math.round(rand < min2 ? min2 : rand) + "");
    }

    /**
     * Draws from [min, max) as randomInt does, then limits the result to [clampMin, clampMax]. The
     * upper clamp is applied first, so if clampMax < clampMin the result is clampMin.
     */
    public int randomClampedInt(int min, int max, int clampMin, int clampMax) {
        double min2, cm1, cm2, rand;
        min2 = min;
        cm1 = clampMin;
        cm2 = clampMax;
        rand = min2 + Math.random() * (max - min);
        if (rand > cm2) rand = cm2;
        return Integer.valueOf(Math.round(rand < cm1 ? cm1 : rand) + "");
    }

    /**
     * Leaving takes two Back presses within 2000 ms. The first press records the time and shows a
     * toast. A second press inside the window finishes the activity, and a slower one restarts the
     * window. For example, presses at t and t + 1500 exit, while presses at t and t + 3000 only
     * re-arm. It returns true in every case.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        Date d = new Date();
        long tm = d.getTime();
        if (lastBackPressTime == 0) {
            lastBackPressTime = tm;
            AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
        } else {
            long diff = tm - lastBackPressTime;
            if (diff <= 2000) {
                getBaseActivity().finish();
            } else {
                lastBackPressTime = tm;
                AppUtils.showStyledToast(getBaseActivity(), "Tekan tombol Back sekali lagi untuk keluar dari halaman ini");
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        questionWebView.onActivityResult(requestCode, resultCode, intent);
        for (AdvancedWebView web : answerWebViews) {
            web.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the quiz state saved as JSON by onSaveInstanceState; if the key is missing,
        // balloonData is left as it is.
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString(ARG_PARAM);
            if (json != null) balloonData = new Gson().fromJson(json, MAPIRespDradalinBaloon.class);
        }
    }

    @Override
    public void onDestroy() {
        // destroyed is what stops PopAnimatorListener and the sideways-leg listener from starting
        // new rounds once the fragment is gone.
        questionWebView.onDestroy();
        for (AdvancedWebView web : answerWebViews) {
            web.onDestroy();
        }
        destroyed = true;
        if (cloudOneAnimator != null) cloudOneAnimator.cancel();
        if (cloudTwoAnimator != null) cloudTwoAnimator.cancel();
        if (cloudThreeAnimator != null) cloudThreeAnimator.cancel();
        if (extraAnimator != null) extraAnimator.cancel();
        if (rotationAnimator != null) rotationAnimator.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button goes through the activity's Back handling.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // WebViews are paused before super.onPause and resumed after super.onResume.
        questionWebView.onPause();
        for (AdvancedWebView web : answerWebViews) {
            web.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        questionWebView.onResume();
        for (AdvancedWebView web : answerWebViews) {
            web.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as Gson JSON so that onCreate can rebuild the page index, counts and data after
        // the fragment is recreated.
        outState.putString(ARG_PARAM, new Gson().toJson(balloonData));
        super.onSaveInstanceState(outState);
    }

    /**
     * Grades the tapped option against the current page's first right answer, matching ids without
     * regard to case, and shows a dialog. A correct answer is counted, the question and answer are
     * shown, and the page advances when the dialog is cancelled. A first miss offers a retry; a
     * second miss shows the right answer. Closing counts the miss, then either advances after two
     * misses or fades the popped balloon back in and floats it again with these views and sizes.
     */
    public final void showAnswerDialog(final View itemView, final View view, final int mwidth, final int mheight, final View floatView, MAPIRespDradalinBaloon.Data.OptionData.Option o) {
        MAPIRespDradalinBaloon.Data dt = balloonData.data.get(balloonData.page);
        if (dt.rightanswerdata.rightanswer.get(0).answerid.equalsIgnoreCase(o.optionid)) {
            balloonData.correct++;
            View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_baloon_correct, null);
            AdvancedWebView webviewQuestion = v.findViewById(R.id.webview_question);
            AdvancedWebView webviewAnswer = v.findViewById(R.id.webview_answer);
            final MaterialDialog md = new MaterialDialog.Builder(getBaseActivity()).customView(v, false)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface arg0) {
                            // answered ensures that only the first cancel advances the page.
                            if (answered) return;
                            answered = true;
                            advancePage();
                        }
                    }).show();
            // Tapping anywhere in the dialog, or its close button, cancels it, so every way out
            // goes through the cancel listener.
            v.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    md.cancel();
                }
            });
            webviewQuestion.getSettings().setLoadWithOverviewMode(true);
            webviewQuestion.setInitialScale(200);
            webviewAnswer.getSettings().setLoadWithOverviewMode(true);
            webviewAnswer.setInitialScale(200);
            webviewQuestion.loadHtml(
                    dt.questiondata.question + "<script>document.getElementsByClassName('blankspace')[0].innerHTML = '_______';</script>",
                    SavingsBank.getServerUrlCdn().serverName);
            webviewAnswer.loadHtml(dt.rightanswerdata.rightanswer.get(0).answer, SavingsBank.getServerUrlCdn().serverName);
            v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    md.cancel();
                }
            });
            AppUtils.playRawSound(getBaseActivity(), R.raw.question_sound_correct);
        } else {
            View view2 = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_baloon_wrong, null);
            View containerQa = view2.findViewById(R.id.container_qa);
            View btnRetry = view2.findViewById(R.id.btn_retry);
            AdvancedWebView webviewQuestion2 = view2.findViewById(R.id.webview_question);
            AdvancedWebView webviewAnswer2 = view2.findViewById(R.id.webview_answer);
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getBaseActivity());
            final MaterialDialog md = builder.customView(view2, false)
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface arg0) {
                            if (answered) return;
                            answered = true;
                            // incorrect is the miss count for this page and is reset by
                            // advancePage. Going from 0 to 1 gives a retry; going from 1 to 2
                            // advances.
                            if (++balloonData.incorrect >= 2) {
                                advancePage();
                            } else {
                                // Undoes the fade-out that PopAnimatorListener ran on floatView;
                                // fillAfter keeps the container fully shown afterwards.
                                AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                fadeIn.setDuration(400L);
                                AnimationSet animation = new AnimationSet(false);
                                animation.addAnimation(fadeIn);
                                floatView.startAnimation(animation);
                                AppUtils.logDebug("onAnimation:fadeIn");
                                animation.setFillAfter(true);
                                // Re-arms answering for the next pop before the balloon rises
                                // again.
                                answered = false;
                                floatBalloon(itemView, view, mwidth, mheight, floatView);
                            }
                        }
                    }).show();
            view2.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    md.cancel();
                }
            });
            webviewQuestion2.getSettings().setLoadWithOverviewMode(true);
            webviewQuestion2.setInitialScale(200);
            webviewAnswer2.getSettings().setLoadWithOverviewMode(true);
            webviewAnswer2.setInitialScale(200);
            // This reads incorrect before the cancel listener raises it. At 0 it is the first
            // miss, so only the retry button shows. At 1 it is the second miss, so the right
            // answer is revealed.
            if (balloonData.incorrect >= 1) {
                webviewQuestion2.loadHtml(
                        dt.questiondata.question + "<script>document.getElementsByClassName('blankspace')[0].innerHTML = '_______';</script>",
                        SavingsBank.getServerUrlCdn().serverName);
                webviewAnswer2.loadHtml(dt.rightanswerdata.rightanswer.get(0).answer, SavingsBank.getServerUrlCdn().serverName);
                containerQa.setVisibility(View.VISIBLE);
            } else {
                containerQa.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
            }
            View.OnClickListener occ = new View.OnClickListener() {
                public void onClick(View arg0) {
                    md.cancel();
                }
            };
            view2.findViewById(R.id.btn_close).setOnClickListener(occ);
            view2.findViewById(R.id.btn_retry).setOnClickListener(occ);
            AppUtils.playRawSound(getBaseActivity(), R.raw.question_sound_incorrect);
        }
    }

    /**
     * Defers loading the option HTML until base has been laid out, so AnswerWebLayoutListener can
     * size the page to it.
     */
    public void setupAnswerWebView(View base, final AdvancedWebView webview, final String text) {
        base.getViewTreeObserver().addOnGlobalLayoutListener(new AnswerWebLayoutListener(this, base, webview, text));
    }

    /**
     * Moves to the next page and clears the miss count. If pages remain, the updated balloonData
     * goes to a new screen through AppUtils.startBlank and this one closes. After the last page,
     * the score dialog is shown instead.
     */
    public void advancePage() {
        ++balloonData.page;
        balloonData.incorrect = 0;
        if (balloonData.page < balloonData.data.size()) {
            AppUtils.startBlank(getBaseActivity(), 94, balloonData);
            getBaseActivity().finish();
        } else if (balloonData.page >= balloonData.data.size()) {
            showScoreDialog();
        } else {
            getBaseActivity().finish();
        }
    }

    /**
     * After advancePage, page equals the number of pages, so 3 right out of 5 pages reads "3/5".
     * Any way of closing the dialog ends the activity.
     */
    public void showScoreDialog() {
        View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_baloon_score, null);
        ((TextView) v.findViewById(R.id.txt_score)).setText(balloonData.correct + "/" + balloonData.page);
        final MaterialDialog md = new MaterialDialog.Builder(getBaseActivity())
                .theme(Theme.LIGHT)
                .customView(v, false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        getBaseActivity().finish();
                    }
                }).show();
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                md.dismiss();
                getBaseActivity().finish();
            }
        });
    }
}
