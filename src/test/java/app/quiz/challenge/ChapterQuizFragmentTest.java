package app.quiz.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelLayoutSubjectTryout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 108, a subject's quiz chapters: a chapter loads its questions and opens the quiz intro (109), whose start opens the quiz (110). */
@RunWith(RobolectricTestRunner.class)
public class ChapterQuizFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.1/quizquestionlist", "{\"status\":\"1\",\"per_question_timer\":30,\"data\":[{\"questiondata\":{\"questionid\":12,"
                + "\"question\":\"Soal 12\"},\"optiondata\":{\"options\":[{\"optionid\":1,\"optiontext\":\"A\"}]},\"rightanswerdata\":{\"rightanswer\":[{\"order\":1,\"answerid\":1}]}}]}")
                .answer("/api/mobile/nemr/question/instruction", "{\"status\":\"1\",\"instructions\":{}}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void aChapterStartsItsQuizFromTheIntro() {
        ActivityBlank host = Loopback.open(108, new Gson().fromJson("{\"selectedSubject\":{\"subject_id\":\"3\",\"subject_name\":\"Matematika\"},"
                + "\"mapiRespQuizChapterList\":{\"data\":{\"chapterlist\":[{\"rackId\":\"8\",\"chapter_name\":\"Pecahan\"}]}}}", ModelLayoutSubjectTryout.class));
        ChapterQuizFragment chapters = (ChapterQuizFragment) host.getShownFragment();
        Loopback.until(() -> chapters.chapterRecycler.findViewHolderForAdapterPosition(0) != null);
        Tap.on(((ChapterQuizFragment.ChapterViewHolder) chapters.chapterRecycler.findViewHolderForAdapterPosition(0)).quizLayout);
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(109, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));

        ActivityBlank intro = Loopback.open(109, SavingsBank.loadParcelById(109, ModelLayoutSolriroHarianTest.class));
        Tap.on(intro.findViewById(R.id.txt_mulai_tryout));
        Loopback.until(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertEquals(110, shadowOf(intro).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    /** A chapter the server has no questions for says so and opens nothing. */
    @Test
    public void aChapterWithoutQuestionsSaysSo() throws Exception {
        server.close();
        server = new Loopback().answer("/api/v1.1/quizquestionlist", "{\"status\":\"1\"}")
                .answer("/api/mobile/nemr/question/instruction", "{\"status\":\"1\",\"instructions\":{}}");
        ActivityBlank host = Loopback.open(108, new Gson().fromJson("{\"selectedSubject\":{\"subject_id\":\"3\",\"subject_name\":\"Matematika\"},"
                + "\"mapiRespQuizChapterList\":{\"data\":{\"chapterlist\":[{\"rackId\":\"8\",\"chapter_name\":\"Pecahan\"}]}}}", ModelLayoutSubjectTryout.class));
        ChapterQuizFragment chapters = (ChapterQuizFragment) host.getShownFragment();
        Loopback.until(() -> chapters.chapterRecycler.findViewHolderForAdapterPosition(0) != null);
        Tap.on(((ChapterQuizFragment.ChapterViewHolder) chapters.chapterRecycler.findViewHolderForAdapterPosition(0)).quizLayout);
        Loopback.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt) != null);
        assertEquals("Tidak ada Content", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt)).getText().toString());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }
}
