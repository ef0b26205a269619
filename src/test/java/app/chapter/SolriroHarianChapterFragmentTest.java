package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelSolriroHarianChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 100, a subject's chapters for daily tests, and the subjects (97) that open it: without a package only the first chapter opens; its practice loads the papers (81). */
@RunWith(RobolectricTestRunner.class)
public class SolriroHarianChapterFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", body -> body.contains("paper_detail") ? "{\"status\":\"0\"}"
                : "{\"status\":\"1\",\"paper_list\":[{\"paper_id\":\"5\",\"paper_title\":\"Latihan 1\"}]}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void onlyTheFirstChapterOpensWithoutAPackage() {
        ActivityBlank host = Loopback.open(100, new ModelSolriroHarianChapter(new Gson().fromJson("{\"content\":[{\"header_bg\":\"\",\"chapter\":["
                + "{\"id\":1,\"title\":\"Bab 1\",\"chapter_name\":\"Bilangan\"},{\"id\":2,\"title\":\"Bab 2\",\"chapter_name\":\"Pecahan\"}]}]}",
                MAPIRespSoalChapterAndTopicList.class), new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika")));
        SolriroHarianChapterFragment chapters = (SolriroHarianChapterFragment) host.getShownFragment();
        chapters.recyclerView.scrollToPosition(1);
        Loopback.until(() -> chapters.recyclerView.findViewHolderForAdapterPosition(1) != null);
        Tap.on(((SolriroHarianChapterFragment.ChapterViewHolder) chapters.recyclerView.findViewHolderForAdapterPosition(1)).cardView);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(server.received.isEmpty());

        chapters.recyclerView.scrollToPosition(0);
        Loopback.until(() -> chapters.recyclerView.findViewHolderForAdapterPosition(0) != null);
        Tap.on(((SolriroHarianChapterFragment.ChapterViewHolder) chapters.recyclerView.findViewHolderForAdapterPosition(0)).practiceButton);
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent practice = shadowOf(host).getNextStartedActivity();
        assertEquals(81, practice.getIntExtra("fragment", 0));
        // The practice list (81): a paper's row asks for that paper.
        UnitTestPracticeFragment papers = (UnitTestPracticeFragment) Robolectric.buildActivity(ActivityBlank.class, practice).setup().get().getShownFragment();
        Loopback.until(() -> papers.topicList.findViewHolderForAdapterPosition(0) != null);
        Tap.on(((UnitTestPracticeFragment.PaperViewHolder) papers.topicList.findViewHolderForAdapterPosition(0)).practiceLayout);
        Loopback.until(() -> server.received.size() == 2);
        assertTrue(server.received.get(1).contains("\"paper_id\":\"5\""));
    }

    /** The daily-test subjects (97) that open it: two subjects share a row, each in its own slot, and the third slot stays hidden; the second slot opens its subject's chapters. */
    @Test
    public void eachSubjectOfARowOpensItsChapters() {
        server.answer("/api/v1.1/boardclasslists", "{\"status\":\"1\",\"content\":[]}");
        ActivityBlank subjects = Loopback.open(97, new Gson().fromJson("{\"content\":[{\"subjects\":[{\"subject_id\":\"3\",\"subject_name\":\"Matematika\",\"icon\":\"\"},"
                + "{\"subject_id\":\"4\",\"subject_name\":\"IPA\",\"icon\":\"\"}]}]}", MAPIRespSoalSubjectDasboard.class));
        View second = subjects.findViewById(R.id.container_subject1);
        assertEquals("IPA", ((TextView) second.findViewById(R.id.txt2)).getText().toString());
        assertTrue(second.isShown() && !subjects.findViewById(R.id.txt3).isShown());
        Tap.on(second);
        Loopback.until(() -> shadowOf(subjects).peekNextStartedActivity() != null);
        assertEquals(100, shadowOf(subjects).getNextStartedActivity().getIntExtra("fragment", 0));
        assertEquals("IPA", SavingsBank.loadParcelById(100, ModelSolriroHarianChapter.class).subject.subject_name);
    }
}
