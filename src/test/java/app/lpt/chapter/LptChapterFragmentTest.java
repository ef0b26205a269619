package app.lpt.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import app.content.CacheHelper;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestionList;
import id.mivinex.learningapp.model.ModelLayoutLPTList;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Loopback;
import testing.Tap;

/** Screen 29, an LPT chapter: it shows the chapter with its three tabs and reports the progress a finished activity hands back. */
@RunWith(RobolectricTestRunner.class)
public class LptChapterFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.0/addprogressreport", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aFinishedActivitysProgressIsReported() {
        ActivityBlank host = Loopback.open(29, chapter());
        LptChapterFragment chapter = (LptChapterFragment) host.getShownFragment();
        assertEquals("Cahaya", ((TextView) host.findViewById(R.id.txt_chapter)).getText().toString());
        assertEquals(3, chapter.pagerAdapter.getCount());
        // The app bar's collapse fades the header out, and the chapter's names with it.
        chapter.fadeOutListener.onAnimationEnd(null);
        assertFalse(host.findViewById(R.id.txt_chapter).isShown());

        // What the Get-Set-Go questions (48) hand back when left.
        ModelLayoutUpdateProgress progress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "12", "48", "5");
        host.onActivityResult(48, Activity.RESULT_OK, new Intent().putExtra("object", new Gson().toJson(progress)));
        Loopback.until(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/addprogressreport")));
        String sent = server.received.stream().filter(r -> r.startsWith("/api/v1.0/addprogressreport")).findFirst().get();
        assertTrue(sent, sent.contains("\"container_id\":\"12\"") && sent.contains("\"user_id\":\"101\""));
    }

    /** Taps the tab, and the pager slides to its page. */
    private static void tab(ActivityBlank host, int button) {
        Tap.on(host.findViewById(button));
        Tap.slide(host.findViewById(R.id.pager));
    }

    /** Each tab shows only the entries the server lists: the listed essay test opens its questions (41) and the listed HOTS practice its list in place of the entries, whose card goes back. */
    @Test
    public void theTabsShowOnlyTheListedEntries() {
        server.answer("/api/v1.0/filecontentlist", body -> "{\"status\":\"1\",\"mcq_level_list\":{\"container_id\":\"5\"},\"content\":["
                + (body.contains("service_type=test") ? "{\"serviceName\":\"Essay\",\"serviceId\":7}"
                : "{\"serviceName\":\"" + (body.contains("service_type=practice") ? "HOTS" : "Konsep Pelajaran") + "\",\"content_data\":[{\"media_data\":[{\"title\":\"Bab 1\",\"url\":\"\"}]}]}") + "]}")
                .answer("/api/v1.0/mcqquestionlist", "{\"status\":\"1\"}");
        ActivityBlank host = Loopback.open(29, chapter());
        LptChapterFragment chapter = (LptChapterFragment) host.getShownFragment();
        Loopback.until(() -> chapter.testFragment.test != null && chapter.practiceFragment.practiceResponse != null && chapter.learnFragment.lptLearnResponse != null);
        View test = chapter.testFragment.getView(), practice = chapter.practiceFragment.getView(), learn = chapter.learnFragment.getView();
        assertEquals(List.of(false, false, true), shown(test, R.id.container_mcq, R.id.container_adaptive, R.id.container_essay));
        assertEquals(List.of(true, false, false, false, false, false, false), shown(practice, R.id.container_hots, R.id.container_thinkandshare,
                R.id.container_tanyajawab, R.id.container_vbq, R.id.container_dradalin, R.id.container_lormevo, R.id.container_worksheet));
        assertEquals(List.of(false, true, false, false, false, false), shown(learn, R.id.container_learningobjective, R.id.container_konseppelajaran,
                R.id.container_materipelajaran, R.id.container_animasipelajaran, R.id.container_conceptadventure, R.id.container_ebook));

        tab(host, R.id.btn_practice);
        Tap.on(practice.findViewById(R.id.container_hots));
        Loopback.until(() -> chapter.practiceFragment.getChildFragmentManager().findFragmentByTag("ZERO") != null);
        assertTrue(practice.findViewById(R.id.frame).isShown() && !practice.findViewById(R.id.container_hots).isShown());
        tab(host, R.id.btn_test);
        Tap.on(test.findViewById(R.id.container_essay));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(41, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        assertEquals(7, SavingsBank.loadParcelById(41, ModelLayoutEssayQuestionList.class).lptTestContent.serviceId);
        // The HOTS list's selected card, named as the entry, goes back.
        tab(host, R.id.btn_practice);
        Tap.on(practice.findViewById(R.id.container_chapter_selected));
        assertTrue(host.isFinishing());
    }

    /** The subject's chapter list (28) names the subject in its header, not in the collapsed bar, and a tap on a chapter's row opens that chapter (29). */
    @Test
    public void aChapterRowOfTheSubjectsListOpensTheChapter() {
        CacheHelper.cacheSubscriptionList(new Gson().fromJson("{\"lists\":[]}", MAPIRespSubscriptionList.class));
        ActivityBlank host = Loopback.open(28, new Gson().fromJson("{\"subject\":{\"subject_name\":\"IPA\",\"color\":\"#3366AA\"},\"mapiRespLPTSubjectSelect\":"
                + "{\"content\":[{\"header_bg\":\"\",\"chapter\":[{\"id\":12,\"chapter_name\":\"Cahaya\",\"title\":\"1. Cahaya\",\"topic\":[]}]}]}}", ModelLayoutLPTList.class));
        assertTrue(host.findViewById(R.id.txt_subject1).isShown() && !host.findViewById(R.id.txt_subject2).isShown());
        Tap.on(((FragmentLptList) host.getShownFragment()).list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container_chapter));
        Intent chapter = shadowOf(host).getNextStartedActivity();
        assertEquals(29, chapter.getIntExtra("fragment", 0));
        assertEquals("Cahaya", SavingsBank.loadParcelById(29, ModelExpectationLPTChapter.class).chapter.chapter_name);
    }

    /** The chapter screen turned, so that the system builds its tabs again from their saved state, still asks for its own chapter's practice entries. */
    @Test
    public void aTurnedChapterScreenAsksForItsChapterAgain() {
        server.answer("/api/v1.0/filecontentlist", "{\"status\":\"1\",\"content\":[]}");
        ActivityController<ActivityBlank> screen = Loopback.openController(29, chapter());
        server.received.clear();
        screen.recreate();
        Loopback.until(() -> server.received.stream().anyMatch(r -> r.contains("service_type=practice")));
        String sent = server.received.stream().filter(r -> r.contains("service_type=practice")).findFirst().get();
        assertTrue(sent, sent.contains("chapter_id=12"));
    }

    private static ModelExpectationLPTChapter chapter() {
        return new Gson().fromJson("{\"subject\":{\"subject_name\":\"IPA\"},"
                + "\"chapter\":{\"id\":12,\"chapter_name\":\"Cahaya\"},\"content\":{\"header_bg\":\"\"}}", ModelExpectationLPTChapter.class);
    }

    private static List<Boolean> shown(View tab, int... ids) {
        List<Boolean> shown = new ArrayList<>();
        for (int id : ids) shown.add(tab.findViewById(id).isShown());
        return shown;
    }
}
