package selrolin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutAdaptiveQuestionList;
import id.mivinex.learningapp.model.ModelLayoutReportAfterTest;
import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Loopback;
import testing.Tap;

/** Screen 46, the adaptive test: each right answer brings a harder question, and ending the test posts the result and opens its report. */
@RunWith(RobolectricTestRunner.class)
public class SelroLinFragmentTest {
    private static final String QUESTION = "{\"questiondata\":{\"questionid\":\"%d\",\"question\":\"q\",\"questionmarks\":\"1\",\"adaptive_difficulty_category\":\"%s\"},"
            + "\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":%1$d2,\"order\":\"2\",\"answer\":\"b\"}]},"
            + "\"optiondata\":{\"options\":[{\"optionid\":%1$d1,\"optiontext\":\"a\"},{\"optionid\":%1$d2,\"optiontext\":\"b\"}]}}";
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback().answer("/api/v1.0/selrolin", "{\"status\":\"1\"}");
    }

    @After
    public void stop() {
        server.close();
    }

    /** With one question of each level, the third right answer finds no harder question left: the test ends there and reports the three answers. */
    @Test
    public void runningOutOfHarderQuestionsEndsTheTest() {
        Gson gson = new Gson();
        ActivityBlank host = Loopback.open(46, new ModelLayoutAdaptiveQuestionList(null, null, null, null,
                gson.fromJson("{\"chapter_name\":\"Gaya\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class),
                gson.fromJson("{\"timeDuration\":10,\"setID\":\"4\",\"data\":[" + String.format(QUESTION, 1, "easy") + ","
                        + String.format(QUESTION, 2, "moderate") + "," + String.format(QUESTION, 3, "difficult") + "]}", MAPIRespAdaptive.class)));
        SelroLinFragment test = (SelroLinFragment) host.getShownFragment();
        for (int i = 0; i < 3; i++) {
            Loopback.until(() -> test.getChildFragmentManager().findFragmentByTag("ZERO") != null);
            AdaptiveQuestionDetailFragment question = (AdaptiveQuestionDetailFragment) test.getChildFragmentManager().findFragmentByTag("ZERO");
            Tap.on(((ViewGroup) question.optionContainer).getChildAt(1).findViewById(R.id.btn_option));
            Tap.on(question.getView().findViewById(R.id.btn_next));
        }

        Tap.on(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        Loopback.until(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(44, shadowOf(host).getNextStartedActivity().getIntExtra("fragment", 0));
        ModelLayoutReportAfterTest result = SavingsBank.loadParcelById(44, ModelLayoutReportAfterTest.class);
        assertEquals(3, result.correct);
        assertEquals(0, result.wrong + result.unanswered);
    }
}
