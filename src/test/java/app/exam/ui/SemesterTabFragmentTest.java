package app.exam.ui;

import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import id.mivinex.learningapp.model.ModelLayoutSoalSemesterTab;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;

/** Screen 103, a subject's semester papers: with no UTS and no UAS paper, each tab says there is none yet. */
@RunWith(RobolectricTestRunner.class)
public class SemesterTabFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void emptyTabsSaySo() {
        MAPIRespSoalPaperList none = new Gson().fromJson("{\"paper_list\":[]}", MAPIRespSoalPaperList.class);
        SemesterTabFragment tabs = (SemesterTabFragment) Loopback.open(103, new ModelLayoutSoalSemesterTab(
                new MAPIRespSoalSubjectDasboard.Content.Subject("4", "IPA"), none, none)).getShownFragment();
        Loopback.until(() -> tabs.getChildFragmentManager().getFragments().size() == 2);
        PaperListFragment uts = (PaperListFragment) tabs.getChildFragmentManager().getFragments().get(0);
        SemesterTestFragment uas = (SemesterTestFragment) tabs.getChildFragmentManager().getFragments().get(1);
        Loopback.until(() -> uts.emptyLayout.getHeight() > 0 && uas.emptyLayout.getHeight() > 0);
        assertTrue(uts.emptyLayout.isShown() && uts.emptyLayout.getHeight() > 0 && uas.emptyLayout.getHeight() > 0);
    }
}
