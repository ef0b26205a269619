/*
 * Shows one chapter as three swipeable pages (learn, practice, test) under a collapsible header,
 * and posts a progress report whenever a launched screen returns a result. inflated() loads the
 * chapter expectation through an id from the activity intent, fills the header, builds the pager
 * and tab buttons, then styles the first tab and attaches the app-bar listener. Tab buttons move
 * the pager through the select*Tab methods, and pager swipes call the same methods only to restyle
 * the strip. The expectation is saved as JSON in the state bundle and read back in onCreate, and
 * the fragment receives EventBus events only between onResume and onPause.
 */
package app.lpt.chapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageClose;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the three tab buttons; its public view fields are assigned in
 * inflated() and stay null until it has run.
 */
public class LptChapterFragment extends app.content.TrackerFragment implements View.OnClickListener {


    public AppBarLayout scrollAppBar;
    public TextView subjectText;
    public TextView chapterText;
    public ImageView subjectImage;
    public ViewPager viewPager;
    public View headerContainer;
    public View practiceUnderline;
    public View learnUnderline;
    public View testUnderline;
    /**
     * Each holds one dot connector between neighbouring tabs; every select*Tab call empties both
     * and inflates a new piece into each.
     */
    public FrameLayout dashContainerOne, dashContainerTwo;
    public ChapterPagerAdapter pagerAdapter;

    /**
     * Holds the subject, chapter and content for this screen; the same object is handed to each
     * page the adapter creates.
     */
    public ModelExpectationLPTChapter expectation;


    /**
     * Each holds the most recent page of its kind; they are assigned only in
     * ChapterPagerAdapter.getItem.
     */
    public LptChapterLearnFragment learnFragment;
    public LptChapterPracticeFragment practiceFragment;
    public LptChapterTestFragment testFragment;
    /**
     * Same view as scrollAppBar, since both are found by R.id.app_bar; onEvent uses it to
     * re-expand the bar.
     */
    public AppBarLayout expandableAppBar;

    /**
     * These static helpers forward to the instance methods; the flag decides whether the pager
     * itself is moved, not how it animates.
     */
    public static void showLearnTab(LptChapterFragment fragment, boolean smooth) {
        fragment.selectLearnTab(smooth);
    }

    public static void showPracticeTab(LptChapterFragment fragment, boolean smooth) {
        fragment.selectPracticeTab(smooth);
    }

    public static void showTestTab(LptChapterFragment fragment, boolean smooth) {
        fragment.selectTestTab(smooth);
    }

    /**
     * Both outcomes of a progress report end the same way, by passing false to setLoading.
     */
    public static void reloadAfterSuccess(LptChapterFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    public static void reloadAfterFailure(LptChapterFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }

    public static LptChapterFragment newInstance() {
        LptChapterFragment fragment = new LptChapterFragment();
        return fragment;
    }

    /**
     * Marks learn in orange and the others in gray, then sets the connectors to the left piece and
     * the empty piece. If the page changes, onPageSelected calls back here with false, which
     * restyles again without moving the pager, so the two calls cannot loop.
     */
    public final void selectLearnTab(boolean smooth) {
        learnUnderline.setBackgroundResource(R.drawable.rounded_line_progress_orange);
        practiceUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);
        testUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);

        // Clearing first matters because inflate with a root attaches the new layout to it;
        // without removeAllViews the connectors would pile up on each tab change.
        final LayoutInflater l = LayoutInflater.from(getBaseActivity());
        dashContainerOne.removeAllViews();
        dashContainerTwo.removeAllViews();
        l.inflate(R.layout.dot_gradient_grayorange_left, dashContainerOne);
        l.inflate(R.layout.dot_gradient_grayorange_none, dashContainerTwo);
        if (smooth)
            viewPager.setCurrentItem(0);
    }

    /**
     * Practice sits in the middle, so the first connector gets the right piece and the second the
     * left piece; with true the pager moves to page 1.
     */
    public final void selectPracticeTab(boolean smooth) {
        learnUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);
        practiceUnderline.setBackgroundResource(R.drawable.rounded_line_progress_orange);
        testUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);

        final LayoutInflater l = LayoutInflater.from(getBaseActivity());
        dashContainerOne.removeAllViews();
        dashContainerTwo.removeAllViews();
        l.inflate(R.layout.dot_gradient_grayorange_right, dashContainerOne);
        l.inflate(R.layout.dot_gradient_grayorange_left, dashContainerTwo);
        if (smooth)
            viewPager.setCurrentItem(1);

    }

    /**
     * Test is last: the first connector is empty and the second gets the right piece; with true
     * the pager moves to page 2.
     */
    public final void selectTestTab(boolean smooth) {
        learnUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);
        practiceUnderline.setBackgroundResource(R.drawable.rounded_line_progress_gray);
        testUnderline.setBackgroundResource(R.drawable.rounded_line_progress_orange);

        final LayoutInflater l = LayoutInflater.from(getBaseActivity());
        dashContainerOne.removeAllViews();
        dashContainerTwo.removeAllViews();
        l.inflate(R.layout.dot_gradient_grayorange_none, dashContainerOne);
        l.inflate(R.layout.dot_gradient_grayorange_right, dashContainerTwo);
        if (smooth)
            viewPager.setCurrentItem(2);

    }

    /** Fades the header out when the app bar is fully collapsed and back in once it expands again. */
    public final void setupAppBarListener() {
        scrollAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The scroll range is read on the first callback and kept, with -1 meaning not yet
            // read; isCollapsed remembers the last state shown so each fade runs once per change.
            int totalScrollRange = -1;
            boolean isCollapsed = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                AppUtils.logDebug("appBarLayout.getTotalScrollRange():" + appBarLayout.getTotalScrollRange() + ":" + "verticalOffset:" + verticalOffset);

                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // Fully collapsed means the offset cancels the range: with a range of 200 an
                // offset of -200 gives 0 and starts the fade-out, while -150 gives 50 and counts
                // as expanded.
                if (totalScrollRange + verticalOffset == 0) {
                    // The listener fires for every offset step, so the early return keeps the
                    // fade-out from restarting while the bar stays collapsed.
                    if (isCollapsed) return;
                    isCollapsed = true;
                    // Stops any fade still running, so a quick reversal starts the new animation
                    // at once.
                    headerContainer.clearAnimation();
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    a.setAnimationListener(fadeOutListener);
                    headerContainer.startAnimation(a);

                } else {
                    if (isCollapsed) {
                        isCollapsed = false;
                        headerContainer.clearAnimation();
                        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                        a.setAnimationListener(fadeInListener);
                        headerContainer.startAnimation(a);
                    }
                }
            }
        });
    }

    /**
     * Posts the given JSON text to the progress-report endpoint; the reply reaches
     * progressCallback, and the request is queued under this fragment's class.
     */
    public final void submitProgressReport(String progressData) {
        ApiRequests.ApiRunner request = ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/addprogressreport", progressData, ModelAPIResp.Success.class, progressCallback);
        enqueueRequest(getClass(), request);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every page switch sends an event carrying the chapter id as a string under kc_id.
            HashMap<String, String> args = new HashMap<>();
            args.put("kc_id", "" + expectation.chapter.id);
            // Positions outside 0 to 2 send no event and leave the tab strip unchanged.
            switch (position) {
                case 0:
                    trackAdjustEvent("<event-token-learn>", args);
                    // False restyles the strip without moving the pager, which has already arrived
                    // at this page.
                    showLearnTab(LptChapterFragment.this, false);
                    break;
                case 1:
                    trackAdjustEvent("<event-token-practice>", args);
                    showPracticeTab(LptChapterFragment.this, false);
                    break;
                case 2:
                    trackAdjustEvent("<event-token-test>", args);
                    showTestTab(LptChapterFragment.this, false);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Making the header visible at the start matters because the fade-out leaves it INVISIBLE;
     * without this the fade-in would not be seen.
     */
    public Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            headerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            headerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    /**
     * The header stays visible while it fades and becomes INVISIBLE only at the end; INVISIBLE
     * keeps its place in the layout, unlike GONE.
     */
    public Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            headerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            headerContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };
    public ApiRequests.ApiCallback<ModelAPIResp.Success> progressCallback = new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
        @Override
        public void onFailure2(String status, String message) {
            reloadAfterFailure(LptChapterFragment.this, false);
        }

        @Override
        public void onSuccess(ModelAPIResp.Success response) {
            reloadAfterSuccess(LptChapterFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    @Override public int getLayoutResId() {
        return R.layout.fragment_lpt_chapter;
    }

    /**
     * Order matters here: the expectation must be loaded before the header texts are set and
     * before the adapter is created, since getItem passes it to each page.
     */
    @Override public void inflated(View plainView) {
        super.inflated(plainView);

        NestedScrollView nestedScrollView = plainView.findViewById(R.id.nestedscrollview);
        CoordinatorLayout coordinatorLayout = plainView.findViewById(R.id.coordinator);
        AppBarLayout appBarLayout = plainView.findViewById(R.id.app_bar);
        expandableAppBar = appBarLayout;
        Intent intent = getBaseActivity().getIntent();


        // The intent carries an id, defaulting to 0, for a parcel held in SavingsBank, not the
        // object itself.
        int id = intent.getIntExtra("object", 0);
        expectation = SavingsBank.loadParcelById(id, ModelExpectationLPTChapter.class);

        // Only chapter is tested; when it is null, chapter, content and subject are all replaced
        // by empty objects so the reads below have objects to read.
        if (expectation.chapter == null) {
            expectation.chapter = new MAPIRespLPTSubjectSelect.Content.Chapter();
            expectation.content = new MAPIRespLPTSubjectSelect.Content();
            expectation.subject = new MAPIRespDashboarData.Content.Subject();
        }
        subjectText = plainView.findViewById(R.id.txt_subject);
        chapterText = plainView.findViewById(R.id.txt_chapter);
        subjectImage = plainView.findViewById(R.id.img_subjectheader);
        // String concatenation turns a null name into the text "null" rather than throwing.
        subjectText.setText("" + expectation.subject.subject_name);
        chapterText.setText("" + expectation.chapter.chapter_name);

        String url = expectation.content.header_bg;
        // The same placeholder is used while the image loads and when loading fails.
        AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(url), subjectImage, R.drawable.subjectheader_placeholder, R.drawable.subjectheader_placeholder);
        headerContainer = plainView.findViewById(R.id.container_header);

        viewPager = plainView.findViewById(R.id.pager);
        pagerAdapter = new ChapterPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers both other pages of the three, so neighbouring pages are kept rather
        // than destroyed when switching.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(pageChangeListener);

        dashContainerOne = plainView.findViewById(R.id.dash1);
        dashContainerTwo = plainView.findViewById(R.id.dash2);

        learnUnderline = plainView.findViewById(R.id.underline_learn);
        practiceUnderline = plainView.findViewById(R.id.underline_practice);
        testUnderline = plainView.findViewById(R.id.underline_test);

        plainView.findViewById(R.id.btn_learn).setOnClickListener(this);
        plainView.findViewById(R.id.btn_practice).setOnClickListener(this);
        plainView.findViewById(R.id.btn_test).setOnClickListener(this);

        // Assigned before setupAppBarListener below, which reads it.
        this.scrollAppBar = plainView.findViewById(R.id.app_bar);
        Toolbar toolbar = plainView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
        // Styles the strip for page 0 without moving the pager; it must follow the lookups of the
        // underlines and connector containers above, which it uses.
        selectLearnTab(false);
        // Needs scrollAppBar and headerContainer, both assigned above.
        setupAppBarListener();

        // Records a page view keyed by the chapter id.
        getBaseActivity().trackPageView(String.valueOf(expectation.chapter.id), "main_subject_chapter", "page");
    }

    /**
     * Request codes 30, 31, 32, 43, 48 and 52 are all handled alike; other codes and results other
     * than RESULT_OK are ignored.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logDebug("onActivityResult:ChapterLearn");
        // Every finished learn/practice/test screen reports its progress the same way
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 30:
                    // The "object" extra holds JSON for ModelLayoutUpdateProgress; its
                    // getStringData() result becomes the body of the report.
                    submitProgressReport(new Gson().fromJson(
                            data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;
                case 31:
                    submitProgressReport(new Gson().fromJson(
                            data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;
                case 32:
                    submitProgressReport(new Gson().fromJson(data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;

                case 43:
                    submitProgressReport(new Gson().fromJson(
                            data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;
                case 48:
                    submitProgressReport(new Gson().fromJson(
                            data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;
                case 52:
                    submitProgressReport(new Gson().fromJson(
                            data.getStringExtra("object"), ModelLayoutUpdateProgress.class).getStringData());
                    break;
            }
        }
    }

    /**
     * True makes the select method move the pager; the pager listener then restyles the strip
     * again with false.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_learn:
                showLearnTab(this, true);
                break;
            case R.id.btn_practice:
                showPracticeTab(this, true);
                break;
            case R.id.btn_test:
                showTestTab(this, true);
                break;
        }
    }

    /**
     * Creates the three pages on demand, building a new fragment on each call and keeping a
     * reference to it in the outer fields.
     */
    public class ChapterPagerAdapter extends FragmentStatePagerAdapter {

        public ChapterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount is 3, so only positions 0 to 2 are requested and the final null is not reached
         * through the pager.
         */
        @Override public Fragment getItem(int position) {

            AppUtils.logDebug("POSITION:" + position);
            switch (position) {
                case 0:
                    learnFragment = LptChapterLearnFragment.newInstance(expectation);
                    return learnFragment;
                case 1:
                    practiceFragment = LptChapterPracticeFragment.newInstance(expectation);
                    return practiceFragment;
                case 2:
                    testFragment = LptChapterTestFragment.newInstance(expectation);
                    return testFragment;
            }
            return null;
        }

        @Override public int getCount() {

            return 3;
        }

        @Nullable @Override public CharSequence getPageTitle(int position) {

            // Titles are just the position as text, such as "1" for practice.
            return "" + position;
        }
    }


    /**
     * setHasOptionsMenu lets onOptionsItemSelected receive the toolbar's home button.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {

            // Reads the JSON written by onSaveInstanceState; with no saved state or no such key
            // the expectation is left as it is.
            String expectationStr = savedInstanceState.getString("expectation");
            if (expectationStr != null) {
                Gson gson = new Gson();
                expectation = gson.fromJson(expectationStr, ModelExpectationLPTChapter.class);

            }
        }

    }

    /**
     * Delivered on the main thread; expanding the bar moves its offset and so starts the header
     * fade-in through the offset listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(EventPageClose event) {
        expandableAppBar.setExpanded(true, true);
    }

    /**
     * Registration here is paired with unregistration in onPause, so events posted while paused do
     * not reach this fragment.
     */
    @Override public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * The toolbar's home button acts as the back button; other items go to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Saves the expectation as JSON under the key that onCreate reads back.
     */
    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        Gson gson = new Gson();
        String objStr = gson.toJson(expectation);
        outState.putString("expectation", objStr);
        super.onSaveInstanceState(outState);
    }
}
