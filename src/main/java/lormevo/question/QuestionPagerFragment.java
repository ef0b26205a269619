/*
 * Hosts the question pages of one chapter in a ViewPager, one QuestionDetailFragment per question
 * item, with next and previous buttons and a back button. The chapter is loaded from SavingsBank
 * by the index passed in the activity intent, and its question list feeds QuestionPagerAdapter.
 * The page-change listener dims the previous button on the first page and the next button on the
 * last. A system back press returns the chapter's progress as JSON to the calling activity before
 * finishing it, while the on-screen back button finishes it without setting a result.
 */
package lormevo.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;

import java.util.ArrayList;

import app.content.TrackerFragment;

public class QuestionPagerFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed{

    public ModelExpectationLPTChapter chapter;
    public TextView nextButton;
    public TextView prevButton;
    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;

    public QuestionPagerFragment() {

    }

    public static QuestionPagerFragment newInstance() {
        return new QuestionPagerFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lormevo_questions;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // A SavingsBank counter is incremented each time this view is inflated.
        SavingsBank.incrementParentAskLastPt();

        // The "object" extra is an index into SavingsBank, defaulting to 0. The chapter loaded
        // here replaces any chapter restored in onCreate.
        int index = getBaseActivity().getIntent().getIntExtra("object", 0);
        chapter = SavingsBank.loadParcelById(index, ModelExpectationLPTChapter.class);
        // The progress model's creation time is reset here; it is the object returned as JSON on
        // back press.
        chapter.modelLayoutUpdateProgress.resetTimeCreate();
        pager = view.findViewById(R.id.pager);
        ImageView back = view.findViewById(R.id.btn_back);
        TextView chapterName = view.findViewById(R.id.txt_chapter);
        TextView subTitle = view.findViewById(R.id.txt_static1);
        chapterName.setText("" + chapter.chapter.chapter_name);
        nextButton = view.findViewById(R.id.btn_next);
        prevButton = view.findViewById(R.id.btn_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        back.setOnClickListener(this);
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), chapter.mapiRespLormeVo.data);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {

            // With 5 pages maxItem is 4, so page 0 dims the previous button and page 4 dims the
            // next; with a single page both are dimmed on page 0.
            if (position == 0) {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
            int maxItem = pagerAdapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + maxItem + ":" + position);
            if (position == maxItem) {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Sends the progress model as JSON under "object" with RESULT_OK and finishes the activity,
     * then returns true after doing so.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        Intent intent = new Intent();
        intent.putExtra(
                "object",
                new Gson().toJson(chapter.modelLayoutUpdateProgress)
        );
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return true;
    }

    @Override
    public void onClick(View view) {

        int pos = pager.getCurrentItem();
        int max = pagerAdapter.getCount();
        int viewId = view.getId();
        // Finishes without setting a result, unlike a system back press.
        if (viewId == R.id.btn_back) {
            getBaseActivity().finish();
        } else if (viewId == R.id.btn_next) {
            // Moves only while inside 0 to max minus 1: next on the last page gives pos equal to
            // max and previous on page 0 gives -1, and both are ignored.
            pos++;
            if (pos < max) {
                pager.setCurrentItem(pos);
            }
        } else if (viewId == R.id.btn_prev) {
            pos--;
            if (pos >= 0) {
                pager.setCurrentItem(pos);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the chapter from the JSON saved under "key" in onSaveInstanceState.
        if (chapter == null) {
            chapter = AppUtils.BundleJsonUtil.getJsonFromBundle(
                    savedInstanceState,
                    "key",
                    ModelExpectationLPTChapter.class
            );
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", chapter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Pages are built through the child fragment manager, so each detail page receives its item,
     * its index and the total page count.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespLormeVo.Data> items;
        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespLormeVo.Data> items) {
            super(fm);
            this.items = items;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int i) {
            return QuestionDetailFragment.newInstance(QuestionPagerFragment.this, items.get(i), i, getCount());
        }
    }
}
