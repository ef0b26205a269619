/*
 * Hosts a ViewPager of VbqQuestionDetailFragment pages, one per entry in the chapter model's VBQ
 * data list, with next and previous buttons whose text dims at either end. The chapter model is
 * restored from the bundle in onCreate or, failing that, loaded from SavingsBank in inflated, and
 * it is saved back as JSON. On system back, the model's progress object is returned to the calling
 * activity as JSON under "object" before the activity finishes.
 */
package vbq;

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
import id.mivinex.learningapp.modelapi.MAPIRespVBQ;

import java.util.ArrayList;

import app.content.TrackerFragment;

public class VbqQuestionsFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {

    public ViewPager pager;
    /**
     * Restored in onCreate before inflated runs; otherwise loaded in inflated.
     */
    public ModelExpectationLPTChapter chapterModel;
    public QuestionPagerAdapter adapter;
    public TextView nextButton, prevButton;

    public static VbqQuestionsFragment newInstance() {
        return new VbqQuestionsFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_vbq_questions;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        // Runs on every inflate, including after recreation.
        SavingsBank.incrementParentAskLastPt();
        // The chapter is looked up by the intent's "object" id, with 0 as the default. A model
        // restored in onCreate is kept.
        if (chapterModel == null) {
            chapterModel = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0),
                    ModelExpectationLPTChapter.class);
            // Runs only for a freshly loaded model, not for one restored from the bundle.
            chapterModel.modelLayoutUpdateProgress.resetTimeCreate();
        }

        pager = view.findViewById(R.id.pager);
        ImageView back = view.findViewById(R.id.btn_back);
        TextView chapterName = view.findViewById(R.id.txt_chapter);
        TextView subject = view.findViewById(R.id.txt_static1);
        // Concatenating with "" turns a null chapter name into the text "null".
        chapterName.setText(chapterModel.chapter.chapter_name + "");

        nextButton = view.findViewById(R.id.btn_next);
        prevButton = view.findViewById(R.id.btn_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        back.setOnClickListener(this);
        // The child fragment manager makes the pages children of this fragment. The adapter holds
        // the same list object as chapterModel, so answers typed on the pages end up in the model
        // that is saved and returned.
        adapter = new QuestionPagerAdapter(getChildFragmentManager(), chapterModel.mapiRespVBQ.content.data);
        pager.setAdapter(adapter);
        // ViewPager does not call onPageSelected for the initial page, so the button colors stay
        // as set by the layout until the first page change.
        pager.addOnPageChangeListener(pageListener);
    }

    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        // The result is set before finish so the caller receives RESULT_OK with the progress JSON.
        // Returning true marks the back press as handled here.
        Intent intent = new Intent();
        intent.putExtra("object", new Gson().toJson(chapterModel.modelLayoutUpdateProgress));
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Bounds example with 3 pages: at index 2, next gives 3, which is not below 3, so the
        // pager stays put; at index 0, prev gives -1 and the pager also stays put.
        int current = pager.getCurrentItem();
        final int max = adapter.getCount();
        switch (view.getId()) {
            case R.id.btn_back:
                // This finishes without setting a result, unlike the system back path above.
                getBaseActivity().finish();
                break;
            case R.id.btn_next:
                current += 1;
                if (current < max) {
                    pager.setCurrentItem(current);
                }
                break;
            case R.id.btn_prev:
                current -= 1;
                if (current >= 0) {
                    pager.setCurrentItem(current);
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "key" name must match the one used in onSaveInstanceState.
        if (chapterModel == null) {
            chapterModel = AppUtils.BundleJsonUtil.
                    getJsonFromBundle(savedInstanceState, "key", ModelExpectationLPTChapter.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", chapterModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * An inner class, so it can pass the enclosing fragment to each page. FragmentPagerAdapter
     * keeps created pages in the fragment manager, so getItem runs only for positions that have no
     * existing fragment.
     */
    public class QuestionPagerAdapter extends FragmentPagerAdapter{

        public ArrayList<MAPIRespVBQ.Content.Data> dataList;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespVBQ.Content.Data> data) {
            super(fm);
            dataList = data;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Position and count are passed along, but the detail fragment's newInstance keeps
            // only the data entry.
            return VbqQuestionDetailFragment.newInstance(
                    VbqQuestionsFragment.this, dataList.get(position), position, getCount());
        }
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example with 4 pages: maxi is 3, so position 0 dims prev, position 3 dims next, and
            // positions 1 and 2 show both buttons in white.
            if (position == 0){
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }

            final int maxi = adapter.getCount() - 1;
            AppUtils.logDebug("MAXI:" + maxi + ":" + position);
            if (position == maxi) {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
            } else {
                nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
            }
        }
    };
}
