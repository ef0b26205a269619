package app.akm.literacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelSoalReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPerformanceReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/**
 * Screen 153, the Soal report: its daily tests list the subjects with their chapters; its exam choice opens the list
 * of services and closes it once one is picked; the AKM choice shows the literacy and numeracy tabs (another choice
 * hides them), and the numeracy tab lists the papers taken with their rounded scores, without its "not available" note;
 * a paper's row holds its title and score, and the score offers a retake.
 */
@RunWith(RobolectricTestRunner.class)
public class SoalReportFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback()
                .answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\",\"performance_info\":{\"subjects_performance_info\":["
                        + "{\"subject_id\":4,\"subject_name\":\"IPA\",\"subject_percentage\":40,\"subject_icon\":\"icons/ipa.png\"}]}}")
                .answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[{\"chapter\":[{\"id\":1,\"title\":\"Bab 1\",\"chapter_name\":\"Sel\"}]}]}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** The daily tests' report lists its subjects; a subject's button shows its chapters and a second tap closes them; its low score offers the test again, which opens the subject's chapters to practise (100). */
    @Test
    public void aSubjectOpensAndClosesItsChapters() {
        Gson gson = new Gson();
        ActivityBlank host = Loopback.open(153, new ModelSoalReport(gson.fromJson("{\"performance_info_obj\":{\"subjects_performance_info\":[]}}",
                MAPIRespSoalPerformanceReport.class), gson.fromJson("{\"paper_list\":[]}", MAPIRespSoalPaperList.class), gson.fromJson("{\"paper_list\":[]}", MAPIRespSoalPaperList.class)));
        SoalReportFragment report = (SoalReportFragment) host.getShownFragment();
        Tap.on(host.findViewById(R.id.btn_ujian));
        Tap.on(host.findViewById(R.id.container_uh));
        Loopback.until(() -> report.subjectList.findViewHolderForAdapterPosition(0) != null);
        SoalReportFragment.SubjectViewHolder subject = (SoalReportFragment.SubjectViewHolder) report.subjectList.findViewHolderForAdapterPosition(0);
        assertEquals("IPA", subject.subjectNameText.getText().toString());
        assertTrue(report.containerNotAkm.getHeight() > 0);

        Tap.on(subject.btnSubjectView);
        Loopback.until(() -> subject.chapterList.findViewHolderForAdapterPosition(0) != null);
        View chapter = subject.chapterList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sel", ((TextView) chapter.findViewById(R.id.txt_bab_title)).getText().toString());
        assertTrue(chapter.isShown());
        Tap.on(subject.btnSubjectView);
        assertFalse(chapter.isShown());
        Tap.on(subject.scoreLayout);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.txt_test_lagi));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(100, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    @Test
    public void theNumeracyPapersShowRoundedScores() {
        Gson gson = new Gson();
        MAPIRespSoalPaperList numerasi = gson.fromJson("{\"paper_list\":["
                + "{\"paper_id\":\"41\",\"paper_title\":\"Numerasi 1\",\"access_status\":1,\"essay\":1,\"max_marks\":\"9\",\"marks_obtained\":\"7\",\"question_answered\":\"9\"},"
                + "{\"paper_id\":\"42\",\"paper_title\":\"Numerasi 2\",\"access_status\":1,\"essay\":2,\"max_marks\":\"3\",\"question_answered\":\"2\"}]}",
                MAPIRespSoalPaperList.class);
        ActivityBlank host = Loopback.open(153, new ModelSoalReport(gson.fromJson("{\"performance_info_obj\":{\"subjects_performance_info\":[]}}",
                MAPIRespSoalPerformanceReport.class), gson.fromJson("{\"paper_list\":[]}", MAPIRespSoalPaperList.class), numerasi));
        SoalReportFragment report = (SoalReportFragment) host.getShownFragment();
        assertFalse(host.findViewById(R.id.container_akm).isShown() || host.findViewById(R.id.img_arrow_akm).isShown());
        Tap.on(host.findViewById(R.id.btn_ujian));
        assertTrue(host.findViewById(R.id.container_uh).isShown() && host.findViewById(R.id.container_akm).isShown());
        Tap.on(host.findViewById(R.id.container_uh));
        assertFalse(host.findViewById(R.id.container_akm).isShown() || report.tabLayout.isShown() || report.viewPager.isShown());
        Tap.on(host.findViewById(R.id.btn_ujian));
        Tap.on(host.findViewById(R.id.container_akm));
        assertFalse(host.findViewById(R.id.img_arrow_akm).isShown());
        assertTrue(report.tabLayout.isShown() && report.viewPager.isShown());
        report.tabLayout.getTabAt(1).select();
        Tap.slide(report.viewPager);
        SoalAkmLiterasiFragment list = (SoalAkmLiterasiFragment) report.viewPager.getAdapter().instantiateItem(report.viewPager, 1);
        Loopback.until(() -> list.recyclerView != null && list.recyclerView.getChildCount() > 0);
        assertEquals("78", ((SoalAkmLiterasiFragment.PaperViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).scoreText.getText().toString());
        assertFalse(list.notAvailableText.isShown());
        list.recyclerView.scrollToPosition(1);
        Loopback.until(() -> list.recyclerView.findViewHolderForAdapterPosition(1) != null);
        assertEquals("67%", ((SoalAkmLiterasiFragment.PaperViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1)).progressText.getText().toString());
        SoalAkmLiterasiFragment.PaperViewHolder first = (SoalAkmLiterasiFragment.PaperViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0);
        assertTrue(first.mainContainer.getHeight() > first.scoreLayout.getHeight());
        // The 78% score fills that share of its bar's row.
        assertEquals(78, Math.round(100f * first.progressBar.getWidth() / ((View) first.progressBar.getParent()).getWidth()));
        Tap.on(first.scoreLayout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.txt_test_lagi) != null);
    }
}
