package app.solriro.nasional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSoalUN;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Pull;

/** Screen 105, the national-exam papers of a subject: pulling the list down shows the papers the server lists now; opened without papers, it says there is none yet. */
@RunWith(RobolectricTestRunner.class)
public class PaperListFragmentTest {
    private static final String PAPER = "{\"paper_id\":\"%d\",\"paper_title\":\"UN %d\",\"max_marks\":\"40\",\"access_status\":1}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance",
                "{\"status\":\"1\",\"paper_list\":[" + String.format(PAPER, 51, 1) + "," + String.format(PAPER, 52, 2) + "]}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aRefreshShowsTheNewList() {
        ActivityBlank host = Loopback.open(105, new ModelLayoutSoalUN(new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika"),
                new Gson().fromJson("{\"paper_list\":[" + String.format(PAPER, 51, 1) + "]}", MAPIRespSoalPaperList.class)));
        PaperListFragment papers = (PaperListFragment) host.getShownFragment();
        assertEquals(1, papers.recyclerView.getAdapter().getItemCount());

        Pull.down(host.findViewById(R.id.swipeRefresh));
        Loopback.until(() -> server.received.size() == 1 && papers.recyclerView.getAdapter().getItemCount() == 2);

        assertEquals(1, server.received.size());
        assertEquals(2, papers.recyclerView.getAdapter().getItemCount());
    }

    /** Opened without its papers (no payload), the screen says there is none yet. */
    @Test
    public void noPapersSaySo() {
        View empty = Loopback.open(105, null).findViewById(R.id.emptyLayout);
        Loopback.until(() -> empty.getHeight() > 0);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }
}
