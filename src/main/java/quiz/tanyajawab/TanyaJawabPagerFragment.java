package quiz.tanyajawab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;

/**
 * Screen 43: the chapter's TanyaJawab questions in a ViewPager of TanyaJawabDetailFragment pages,
 * with previous and next buttons. Leaving with the system back hands the chapter progress back as
 * JSON under "object" with RESULT_OK, as the LPT chapter expects for request 43.
 */
public class TanyaJawabPagerFragment extends TrackerFragment implements View.OnClickListener, EventOnBackPressed {

    public ModelExpectationLPTChapter chapter;
    public TextView nextButton;
    public TextView prevButton;
    public ViewPager pager;
    public QuestionPagerAdapter pagerAdapter;

    public static TanyaJawabPagerFragment newInstance() {
        return new TanyaJawabPagerFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lormevo_questions;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);

        SavingsBank.incrementParentAskLastPt();

        chapter = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelExpectationLPTChapter.class);
        chapter.modelLayoutUpdateProgress.resetTimeCreate();
        pager = view.findViewById(R.id.pager);
        TextView chapterName = view.findViewById(R.id.txt_chapter);
        chapterName.setText("" + chapter.chapter.chapter_name);
        nextButton = view.findViewById(R.id.btn_next);
        prevButton = view.findViewById(R.id.btn_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        pagerAdapter = new QuestionPagerAdapter(getChildFragmentManager(), chapter.mapiRespTanyaJawab.content.data);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            prevButton.setTextColor(ContextCompat.getColor(getBaseActivity(), position == 0 ? R.color.text_98 : R.color.white));
            nextButton.setTextColor(ContextCompat.getColor(getBaseActivity(), position == pagerAdapter.getCount() - 1 ? R.color.text_98 : R.color.white));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        Intent intent = new Intent();
        intent.putExtra("object", new Gson().toJson(chapter.modelLayoutUpdateProgress));
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        int pos = pager.getCurrentItem();
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            getBaseActivity().finish();
        } else if (viewId == R.id.btn_next) {
            if (pos + 1 < pagerAdapter.getCount()) {
                pager.setCurrentItem(pos + 1);
            }
        } else if (viewId == R.id.btn_prev) {
            if (pos - 1 >= 0) {
                pager.setCurrentItem(pos - 1);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (chapter == null) {
            chapter = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelExpectationLPTChapter.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", chapter);
        super.onSaveInstanceState(outState);
    }

    public class QuestionPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MAPIRespTanyaJawab.Content.Data> items;

        public QuestionPagerAdapter(FragmentManager fm, ArrayList<MAPIRespTanyaJawab.Content.Data> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int i) {
            return TanyaJawabDetailFragment.newInstance(TanyaJawabPagerFragment.this, items.get(i), i, getCount());
        }
    }
}
