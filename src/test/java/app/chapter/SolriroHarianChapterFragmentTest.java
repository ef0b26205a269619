package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelSolriroHarianChapter;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;

/** Screen 100, a subject's chapters for daily tests: without a package only the first chapter opens; its practice loads the papers (81). */
@RunWith(RobolectricTestRunner.class)
public class SolriroHarianChapterFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance", "{\"status\":\"1\"}");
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
        ((SolriroHarianChapterFragment.ChapterViewHolder) chapters.recyclerView.findViewHolderForAdapterPosition(1)).practiceButton.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(server.received.isEmpty());

        chapters.recyclerView.scrollToPosition(0);
        Loopback.until(() -> chapters.recyclerView.findViewHolderForAdapterPosition(0) != null);
        ((SolriroHarianChapterFragment.ChapterViewHolder) chapters.recyclerView.findViewHolderForAdapterPosition(0)).practiceButton.performClick();
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(81, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
