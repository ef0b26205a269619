package essay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutEssayQuestionList;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIRespEssay;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 42, an LPT essay test: typed answers are sent, and the report pairs each with the model answer the server returns. */
@RunWith(RobolectricTestRunner.class)
public class EssayQuestionFragmentTest {
    private Loopback server;
    /** How many submissions get an empty answer, as from a server that fails, before the real one. */
    private final AtomicInteger failing = new AtomicInteger();

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.0/mcqquestionlist", body -> failing.getAndDecrement() > 0 ? "" : "{\"status\":\"1\",\"questionData\":{\"testData\":["
                + "{\"right_answer_id\":1,\"right_answer\":\"Fotosintesis\"},{\"right_answer_id\":2,\"right_answer\":\"Respirasi\"}]}}");
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void theTypedAnswerIsSentAndReportedBesideTheModelAnswer() {
        Gson gson = new Gson();
        ActivityBlank host = Loopback.open(42, new ModelLayoutEssayQuestionList(null, null, null, null,
                gson.fromJson("{\"chapter_name\":\"Tumbuhan\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class),
                gson.fromJson("{\"timeDuration\":20,\"data\":[{\"questionData\":{\"questionId\":\"1\",\"question\":\"Apa?\"}},"
                        + "{\"questionData\":{\"questionId\":\"2\",\"question\":\"Mengapa?\"}}]}", MAPIRespEssay.class)));
        EssayQuestionFragment essay = (EssayQuestionFragment) host.getShownFragment();
        Loopback.until(() -> essay.getChildFragmentManager().getFragments().size() == 2);
        EssayDetailFragment first = (EssayDetailFragment) essay.pagerAdapter.instantiateItem(essay.pager, 0);
        ((EditText) first.getView().findViewById(R.id.input_answer)).setText("Membuat makanan");

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(66, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        ModelLayoutReportAfterTest report = SavingsBank.loadParcelById(66, ModelLayoutReportAfterTest.class);
        assertEquals("Membuat makanan", report.questionEssay.get(0).option);
        assertEquals("Fotosintesis", report.questionEssay.get(0).answer);
        assertEquals("Respirasi", report.questionUnanswered.get(0).answer);
        assertEquals(1, report.unanswered);
    }

    @Test
    public void theCloseButtonLeavesTheTest() {
        ActivityBlank host = Loopback.open(42, new ModelLayoutEssayQuestionList(null, null, null, null,
                new Gson().fromJson("{\"chapter_name\":\"Tumbuhan\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class),
                new Gson().fromJson("{\"timeDuration\":20,\"data\":[{\"questionData\":{\"questionId\":\"1\",\"question\":\"Apa?\"}}]}", MAPIRespEssay.class)));

        Tap.on(host.findViewById(R.id.btn_close));

        assertTrue(host.isFinishing());
    }

    /** A submission that failed can be sent again, and the report then opens. */
    @Test
    public void aFailedSubmissionCanBeSentAgain() {
        failing.set(1);
        ActivityBlank host = Loopback.open(42, new ModelLayoutEssayQuestionList(null, null, null, null,
                new Gson().fromJson("{\"chapter_name\":\"Tumbuhan\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class),
                new Gson().fromJson("{\"timeDuration\":20,\"data\":[{\"questionData\":{\"questionId\":\"1\",\"question\":\"Apa?\"}}]}", MAPIRespEssay.class)));
        EssayQuestionFragment essay = (EssayQuestionFragment) host.getShownFragment();
        Loopback.until(() -> essay.getChildFragmentManager().getFragments().size() == 1);

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/v1.0/mcqquestionlist")) && !essay.loading);
        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(66, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
