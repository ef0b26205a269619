package app.chapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;

import app.akm.literacy.ReportAnalysisCategoryDetailFragment;

/**
 * ChapterDetailFragment class - class to handle chapter detail Fragment
 */
public class ChapterDetailFragment extends ReportAnalysisCategoryDetailFragment {

    /**
     * A new instance of ChapterDetailFragment
     * @return The new instance of ChapterDetailFragment
     */
    public static ChapterDetailFragment newInstance() {
        ChapterDetailFragment fragment = new ChapterDetailFragment();
        // This screen always uses MODE_NODIFFICULTY.
        fragment.mode = ModelLayoutSolriroHarianTest.MODE_NODIFFICULTY;
        return fragment;
    }

    /**
     * This method initializes ChapterDetailFragment
     * @param v The view
     */
    @Override
    public void inflated(View v) {
        super.inflated(v);

        Toolbar toolbar = v.findViewById(R.id.toolbar);
        // The back icon is the toolbar's home button, which onOptionsItemSelected handles.
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        TextView v$sujectName = (TextView) v.findViewById(R.id.txt_subject);
        if (report.mapiRespSoalSolriroHarianTest.paperJson != null)
            v$sujectName.setText("" + report.mapiRespSoalSolriroHarianTest.paperJson.title);
        else if (report != null) {
            if (report.chapter != null) {
                v$sujectName.setText("" + report.chapter.chapter_name);
            }
        } else if (report.selectedSubject != null)
            v$sujectName.setText("" + report.selectedSubject.subject_name);


        // This chain always sets the text and so decides the final title. It tries the chapter
        // name first, then the chapter list's name, then the subject name, and falls back to
        // empty.
        if (report.chapter != null) {
            v$sujectName.setText("" + report.chapter.chapter_name);
        } else if (report.chapterList != null) {
            v$sujectName.setText("" + report.chapterList.chapter_name);
        } else if (report.selectedSubject != null && report.selectedSubject.subject_name != null) {
            v$sujectName.setText("" + report.selectedSubject.subject_name);
        } else {
            v$sujectName.setText("");
        }
    }

    /**
     * Invoked when fragment is instantiated
     * @param savedInstanceState Saved instance of last state of fragment if any
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment does not receive onOptionsItemSelected for the toolbar's home
        // button.
        setHasOptionsMenu(true);
    }

    /**
     * This method is invoked whenever an option item is selected.
     * @param item The item which has been clicked
     * @return true if the option was valid else false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button behaves like the system back key.
                getActivity().onBackPressed();
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets the layout resource id for this fragment
     * @return The layout resource id for this layout
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_report_analysis_category_detail_withtoolbar;
    }
}
