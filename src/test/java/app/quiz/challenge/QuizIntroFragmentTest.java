package app.quiz.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 109, the quiz intro: its start fills the bar and then opens the quiz (110). */
@RunWith(RobolectricTestRunner.class)
public class QuizIntroFragmentTest {
    private Loopback server;
    private ActivityBlank host;
    private QuizIntroFragment intro;

    @Before
    public void open() throws Exception {
        server = new Loopback();
        host = Loopback.open(109, new Gson().fromJson("{}", ModelLayoutSolriroHarianTest.class));
        intro = (QuizIntroFragment) host.getShownFragment();
    }

    @After
    public void stop() {
        server.close();
    }

    /** A quick second tap on start still opens the quiz once. */
    @Test
    public void aDoubleTapOpensTheQuizOnce() throws Exception {
        Tap.touch(intro.startButton);
        Tap.touch(intro.startButton);
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(110, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    /** Going back while the bar fills opens no quiz. */
    @Test
    public void backWhileLoadingOpensNoQuiz() throws Exception {
        Tap.touch(intro.startButton);
        host.onBackPressed();
        Loopback.until(() -> intro.progress >= 100);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).peekNextStartedActivity());
    }
}
