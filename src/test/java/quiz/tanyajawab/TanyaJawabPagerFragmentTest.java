package quiz.tanyajawab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

/** Screen 43, the TanyaJawab questions the LPT practice tab opens for request 43, and its copy 48, the learning-path questions. */
@RunWith(RobolectricTestRunner.class)
public class TanyaJawabPagerFragmentTest {
    private final Gson gson = new Gson();

    @Before
    public void user() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        TempStorage.put("user", gson.fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"497526\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
        // The question pages load their HTML against the content server the splash stores.
        Savings$Bank.setServerUrlCdn(gson.fromJson("{\"serverName\":\"http://localhost/\"}", MAPIRespServerUrlCDN.class));
    }

    @Test
    public void nextTurnsThePageAndBackHandsTheProgressBack() {
        String question = "{\"questiondata\":{\"questionid\":\"%s\",\"question\":\"Soal\",\"questionmarks\":\"1\"},"
                + "\"optiondata\":{\"options\":[]},\"rightanswerdata\":{\"rightanswer\":[]}}";
        ModelExpectationLPTChapter chapter = new ModelExpectationLPTChapter(null, null,
                gson.fromJson("{\"id\":3,\"chapter_name\":\"Bab 1\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class));
        chapter.mapiRespTanyaJawab = gson.fromJson("{\"content\":{\"data\":[" + String.format(question, "1") + "," + String.format(question, "2") + "]}}", MAPIRespTanyaJawab.class);
        chapter.modelLayoutUpdateProgress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "3", "43", "");
        Savings$Bank.saveParcelById(43, chapter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 43).putExtra("object", 43);
        ActivityBlank activity = Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
        TanyaJawabPagerFragment pager = (TanyaJawabPagerFragment) activity.getShownFragment();

        activity.findViewById(R.id.btn_next).performClick();
        assertEquals(1, pager.pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ModelLayoutUpdateProgress progress = gson.fromJson(shadowOf(activity).getResultIntent().getStringExtra("object"), ModelLayoutUpdateProgress.class);
        assertEquals("3", progress.container_id);
    }

    @Test
    public void aStarredLearningPathQuestionIsStillStarredWhenItOpensAgain() {
        ModelExpectationLPTChapter chapter = new ModelExpectationLPTChapter(null, null,
                gson.fromJson("{\"id\":3,\"chapter_name\":\"Bab 1\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class));
        chapter.mapiRespLormeVo = gson.fromJson("{\"data\":[{\"questiondata\":{\"questionid\":71,\"question\":\"Soal\"},\"optiondata\":{\"options\":[]}}]}", MAPIRespLormeVo.class);
        chapter.modelLayoutUpdateProgress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "3", "48", "");
        Savings$Bank.saveParcelById(48, chapter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 48).putExtra("object", 48);
        Robolectric.buildActivity(ActivityBlank.class, intent).setup().get().findViewById(R.id.btn_star).performClick();

        ActivityBlank again = Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
        assertEquals(Boolean.TRUE, again.findViewById(R.id.btn_star).getTag());
    }
}
