package akm.literasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutAKMTab;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalPaperList;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 125, the AKM papers: the literacy list shows the free paper open and its score (rounded, as the numeracy list shows it), and starting it shows its instructions (with the multiple-choice note), whose back closes them and whose start opens the test (127). */
@RunWith(RobolectricTestRunner.class)
public class AkmLiterasiTest {
    private static final String PAPERS = "{\"status\":\"1\",\"paper_list\":["
            + "{\"paper_id\":\"31\",\"paper_title\":\"Literasi 1\",\"max_marks\":\"9\",\"question_answered\":\"9\",\"marks_obtained\":\"7\","
            + "\"access_status\":1,\"essay\":1,\"Subject_id\":\"9\"},"
            + "{\"paper_id\":\"32\",\"paper_title\":\"Literasi 2\",\"max_marks\":\"20\",\"question_answered\":\"0\",\"access_status\":0}]}";
    private static final String DETAIL = "{\"status\":\"1\",\"paper_id\":\"31\",\"paperJson\":{\"rightAnsDetails\":{\"q1\":{\"answerid\":7}},"
            + "\"data\":[{\"questionData\":{\"questionId\":\"q1\",\"questionType\":\"Objective\"}}]}}";
    private Loopback server;
    private String numeracy = PAPERS;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance",
                body -> body.contains("paper_detail") ? DETAIL : body.contains("\"paper_type\":\"20\"") ? numeracy : PAPERS);
        MAPIRespSubscriptionInformation subscription = new MAPIRespSubscriptionInformation();
        subscription.is_soal_freepack_active = 1;
        CacheHelper.cacheSubscriptionInfo(subscription);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theFreePaperShowsItsScoreAndStartsTheTest() {
        ActivityBlank host = Loopback.open(125, new ModelLayoutAKMTab(new MAPIRespSoalPaperList(), null));
        AkmTabFragment tabs = (AkmTabFragment) host.getShownFragment();
        Loopback.until(() -> server.received.size() == 2 && tabs.getChildFragmentManager().getFragments().size() == 2
                && ((PaperListFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, 0)).recyclerView.getChildCount() == 2);
        PaperListFragment literasi = (PaperListFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, 0);
        PaperListFragment.PaperViewHolder open = (PaperListFragment.PaperViewHolder) literasi.recyclerView.findViewHolderForAdapterPosition(0);
        PaperListFragment.PaperViewHolder locked = (PaperListFragment.PaperViewHolder) literasi.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals("78", open.scoreText.getText().toString());
        NumerasiFragment numerasi = (NumerasiFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, 1);
        assertEquals("78", ((NumerasiFragment.PaperViewHolder) numerasi.recyclerView.findViewHolderForAdapterPosition(0)).scoreText.getText().toString());
        assertEquals(View.VISIBLE, locked.lockIcon.getVisibility());

        Tap.on(open.itemView.findViewById(R.id.linear_start));
        Loopback.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_mulai) != null);
        Dialog back = ShadowDialog.getLatestDialog();
        Tap.on(back.findViewById(R.id.txt_kembali));
        assertFalse(back.isShowing());
        Tap.on(open.itemView.findViewById(R.id.linear_start));
        Loopback.until(() -> ShadowDialog.getLatestDialog() != back && ShadowDialog.getLatestDialog().findViewById(R.id.txt_mulai) != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.linear_indicator).getHeight() > 0);
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.txt_mulai));
        assertEquals(127, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        ModelLayoutSolriroHarianTest test = SavingsBank.loadParcelById(127, ModelLayoutSolriroHarianTest.class);
        assertEquals(7, test.mapiRespSoalSolriroHarianTest.paperJson.data.get(0).rightAnsDetails.answerid);
        assertEquals(19, test.paperType);
    }

    /** With no numeracy paper, the numeracy list says there is none yet. */
    @Test
    public void noNumeracyPaperSaysSo() {
        numeracy = "{\"status\":\"1\",\"paper_list\":[]}";
        AkmTabFragment tabs = (AkmTabFragment) Loopback.open(125, new ModelLayoutAKMTab(new MAPIRespSoalPaperList(), null)).getShownFragment();
        Loopback.until(() -> server.received.size() == 2 && ((NumerasiFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, 1)).linearEmpty.getHeight() > 0);
        View empty = ((NumerasiFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, 1)).linearEmpty;
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }
}
