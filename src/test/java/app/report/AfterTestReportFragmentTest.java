package app.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Loopback;
import testing.Tap;

/** Screen 44, the report after an LPT MCQ or adaptive test: score, accuracy, pass mark and the answers it opens. */
@RunWith(RobolectricTestRunner.class)
public class AfterTestReportFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    private static AfterTestReportFragment open(int correct) {
        ModelLayoutReportAfterTest report = new ModelLayoutReportAfterTest();
        report.test = "MCQ Pilihan Ganda | Level 1";
        report.correct = correct;
        report.wrong = 2;
        report.unanswered = 1;
        report.totalTime = 5;
        return (AfterTestReportFragment) Loopback.open(44, report).getShownFragment();
    }

    @Test
    public void sevenRightPassAndTheAccuracyLeavesOutTheUnanswered() {
        AfterTestReportFragment report = open(7);
        assertEquals("70", report.scoreText.getText().toString());
        assertEquals("78%", report.accuracyText.getText().toString());
        assertEquals("Selamat! Kamu berhasil", report.greetingHeadText.getText().toString());
        assertEquals("Coba lagi!", open(6).greetingHeadText.getText().toString());

        ActivityBlank host = (ActivityBlank) report.getActivity();
        Tap.on(host.findViewById(R.id.btn_answers));
        assertEquals(55, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
