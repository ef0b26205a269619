package mcq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutMCQQuestionList;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespMCQLevels;
import id.mivinex.learningapp.modelapi.MAPIRespMCQQuestions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screens 38 and 39, an LPT chapter's MCQ level: the level page starts the test, ending it posts the result and opens its report. */
@RunWith(RobolectricTestRunner.class)
public class McqFlowTest {
    private static final String QUESTION = "{\"questiondata\":{\"questionid\":\"%d\",\"question\":\"q\"},\"useranswerdata\":{\"useranswer\":\"\"},"
            + "\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":%d2,\"order\":\"2\",\"answer\":\"b\"}]},"
            + "\"optiondata\":{\"options\":[{\"optionid\":%<d1,\"optiontext\":\"a\"},{\"optionid\":%<d2,\"optiontext\":\"b\"}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.0/mcqquestionlist", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    static ModelLayoutMCQQuestionList level() {
        Gson gson = new Gson();
        return new ModelLayoutMCQQuestionList(null,
                gson.fromJson("{\"content\":{\"expectedLevel\":\"2\"}}", MAPIRespMCQLevels.class), null, null, null,
                gson.fromJson("{\"chapter_name\":\"Gaya\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class),
                gson.fromJson("{\"timeDuration\":10,\"setID\":\"4\",\"data\":[" + String.format(QUESTION, 1, 1) + ","
                        + String.format(QUESTION, 2, 2) + "]}", MAPIRespMCQQuestions.class));
    }

    @Test
    public void theLevelPageStartsTheTest() {
        ActivityBlank host = Loopback.open(38, level());
        assertEquals("Gaya", ((TextView) host.findViewById(R.id.txt_chapter)).getText().toString());
        assertEquals("2", ((TextView) host.findViewById(R.id.txt_numquestion)).getText().toString());
        Tap.on(host.findViewById(R.id.btn_start));
        assertEquals(39, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    @Test
    public void endingTheTestPostsTheResultAndReportsEachAnswer() {
        ActivityBlank host = Loopback.open(39, level());
        McqQuestionsFragment test = (McqQuestionsFragment) host.getShownFragment();
        Loopback.until(() -> test.getChildFragmentManager().getFragments().size() == 2);
        McqQuestionDetailFragment first = (McqQuestionDetailFragment) test.pagerAdapter.instantiateItem(test.pager, 0);
        Tap.on(((View) first.optionMarkers.get(1).getParent()).findViewById(R.id.btn_option));

        Tap.on(host.findViewById(R.id.btn_end));
        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(44, report.getIntExtra("fragment", 0));
        ModelLayoutReportAfterTest result = SavingsBank.loadParcelById(44, ModelLayoutReportAfterTest.class);
        assertEquals(1, result.correct);
        assertEquals(1, result.unanswered);
        assertEquals("B", result.questionCorrect.get(0).optionAlphabet);
        assertEquals("MCQ Pilihan Ganda | Level 2", result.test);
    }
}
