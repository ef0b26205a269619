package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSolriroHarianTest;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Loopback;
import testing.Tap;

/** Screen 80, a chapter's practice paper: each answer is checked on the spot, with its banner and, once right, the explanation; "end" submits and shows the score, then the result (154). */
@RunWith(RobolectricTestRunner.class)
public class DailyTestPracticeFragmentTest {
    /** Two questions whose right option is 12 and 22. */
    public static final String PAPER = "{\"assign_auto_id\":\"77\",\"paper_id\":\"5\",\"paperJson\":{\"title\":\"Latihan 1\",\"data\":["
            + "{\"questionData\":{\"questionId\":\"1\",\"question5\":\"1+1\"},\"rightAnsDetails\":{\"answerid\":12,\"order\":2,\"answer\":{\"2\":\"2\"}},"
            + "\"optionData\":{\"options\":[{\"optionId\":11,\"optionText5\":\"1\"},{\"optionId\":12,\"optionText5\":\"2\"}]}},"
            + "{\"questionData\":{\"questionId\":\"2\",\"question5\":\"2+2\"},\"rightAnsDetails\":{\"answerid\":22,\"order\":2,\"answer\":{\"2\":\"4\"}},"
            + "\"optionData\":{\"options\":[{\"optionId\":21,\"optionText5\":\"3\"},{\"optionId\":22,\"optionText5\":\"4\"}]}}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/school_lms/public/api/v1.0/indoadvance",
                "{\"status\":\"1\",\"total_questions\":\"2\",\"correct_answer\":\"1\",\"wrong_answer\":1,\"question_skipped\":0}");
    }

    @After
    public void stop() {
        server.close();
    }

    static ModelLayoutSolriroHarianTest paper() {
        MAPIRespSoalSubjectDasboard.Content.Subject subject = new MAPIRespSoalSubjectDasboard.Content.Subject("3", "Matematika");
        MAPIRespSoalChapterAndTopicList.Content.Chapter chapter = new MAPIRespSoalChapterAndTopicList.Content.Chapter();
        chapter.chapter_name = "Bilangan";
        return new ModelLayoutSolriroHarianTest(subject, chapter,
                new Gson().fromJson(PAPER, MAPIRespSoalSolriroHarianTest.class), null);
    }

    private static void tap(PracticeQuestionFragment page, int option) {
        Tap.on(((View) page.optionViews.get(option).getParent()).findViewById(R.id.btn_option));
    }

    @Test
    public void answersAreCheckedAndEndingShowsTheScore() {
        ActivityBlank host = Loopback.open(80, paper());
        DailyTestPracticeFragment practice = (DailyTestPracticeFragment) host.getShownFragment();
        Loopback.until(() -> practice.getChildFragmentManager().getFragments().size() == 2);
        PracticeQuestionFragment first = (PracticeQuestionFragment) practice.pagerAdapter.instantiateItem(practice.pager, 0);
        PracticeQuestionFragment second = (PracticeQuestionFragment) practice.pagerAdapter.instantiateItem(practice.pager, 1);

        // The explanation shows once the answer is right; the banner's words show with the banner and go with it.
        assertFalse(first.explanationWebView.isShown() || first.notificationTitle.isShown());
        tap(first, 1);
        assertEquals("Jawaban kamu benar", first.notificationSubtitle.getText().toString());
        assertTrue(first.explanationWebView.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(first.notificationTitle.isShown() && first.notificationSubtitle.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(first.notificationTitle.isShown() || first.notificationSubtitle.isShown());
        Tap.on(host.findViewById(R.id.btn_next));
        Tap.slide(practice.pager);
        tap(second, 0);
        assertEquals("Jawaban kamu salah", second.notificationSubtitle.getText().toString());

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_resul_tryout) != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("50", ((TextView) result.findViewById(R.id.txt_resul_tryout)).getText().toString());
        assertTrue(server.received.get(1).contains("difficulty_wise_question_analysis"));

        Tap.on(result.findViewById(R.id.btn_done));
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(154, report.getIntExtra("fragment", 0));
        // A practice has no timed analysis: its result (154) shows the score without the time sections.
        ActivityBlank result154 = Robolectric.buildActivity(ActivityBlank.class, report).setup().get();
        assertTrue(result154.findViewById(R.id.txt_score).isShown());
        assertFalse(result154.findViewById(R.id.txt_time_taken).isShown() || result154.findViewById(R.id.txt_time_allocation).isShown());
    }

    @Test
    public void aSecondWrongTapRevealsTheRightOption() {
        DailyTestPracticeFragment practice = (DailyTestPracticeFragment) Loopback.open(80, paper()).getShownFragment();
        Loopback.until(() -> practice.getChildFragmentManager().getFragments().size() == 2);
        PracticeQuestionFragment first = (PracticeQuestionFragment) practice.pagerAdapter.instantiateItem(practice.pager, 0);
        int right = ContextCompat.getColor(first.getContext(), R.color.notif_correct);

        tap(first, 0);
        assertNotEquals(right, ((ColorDrawable) first.optionViews.get(1).getBackground()).getColor());
        tap(first, 0);
        assertEquals(right, ((ColorDrawable) first.optionViews.get(1).getBackground()).getColor());
        assertEquals("11", first.paperData.useranswerdata.useranswer);
    }

    /** The first back only warns, in a styled toast; a second within two seconds leaves the paper. */
    @Test
    public void backTwiceLeaves() {
        ActivityBlank host = Loopback.open(80, paper());
        host.onBackPressed();
        assertFalse(host.isFinishing());
        assertEquals("Tekan tombol Back sekali lagi untuk keluar dari halaman ini", ShadowToast.getTextOfLatestToast());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
