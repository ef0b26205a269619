package quiz.tanyajawab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutUpdateProgress;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLormeVo;
import id.mivinex.learningapp.modelapi.MAPIRespServerUrlCDN;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaJawab;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import storage.TempStorage;

import testing.Tap;

/** Screen 43, the TanyaJawab questions the LPT practice tab opens for request 43, and its copy 48, the learning-path questions. */
@RunWith(RobolectricTestRunner.class)
public class TanyaJawabPagerFragmentTest {
    private final Gson gson = new Gson();

    @Before
    public void user() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        TempStorage.put("user", gson.fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"497526\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
        // The question pages load their HTML against the content server the splash stores.
        SavingsBank.setServerUrlCdn(gson.fromJson("{\"serverName\":\"http://localhost/\"}", MAPIRespServerUrlCDN.class));
    }

    @Test
    public void nextTurnsThePageAndBackHandsTheProgressBack() {
        String question = "{\"questiondata\":{\"questionid\":\"%s\",\"question\":\"Soal\",\"questionmarks\":\"1\"},"
                + "\"optiondata\":{\"options\":[]},\"rightanswerdata\":{\"rightanswer\":[]}}";
        ModelExpectationLPTChapter chapter = new ModelExpectationLPTChapter(null, null,
                gson.fromJson("{\"id\":3,\"chapter_name\":\"Bab 1\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class));
        chapter.mapiRespTanyaJawab = gson.fromJson("{\"content\":{\"data\":[" + String.format(question, "1") + "," + String.format(question, "2") + "]}}", MAPIRespTanyaJawab.class);
        chapter.modelLayoutUpdateProgress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "3", "43", "");
        SavingsBank.saveParcelById(43, chapter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 43).putExtra("object", 43);
        ActivityBlank activity = Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
        TanyaJawabPagerFragment pager = (TanyaJawabPagerFragment) activity.getShownFragment();

        Tap.on(activity.findViewById(R.id.btn_next));
        assertEquals(1, pager.pager.getCurrentItem());
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ModelLayoutUpdateProgress progress = gson.fromJson(shadowOf(activity).getResultIntent().getStringExtra("object"), ModelLayoutUpdateProgress.class);
        assertEquals("3", progress.container_id);
    }

    /** A tapped option shows its banner for a while; only the right one shows the explanation, which stays. */
    @Test
    public void anAnswerShowsItsBannerAndTheRightOneTheExplanation() {
        // The answer sounds play through MediaPlayer: Robolectric's plays any source for 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ModelExpectationLPTChapter chapter = new ModelExpectationLPTChapter(null, null,
                gson.fromJson("{\"id\":3,\"chapter_name\":\"Bab 1\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class));
        chapter.mapiRespTanyaJawab = gson.fromJson("{\"content\":{\"data\":[{\"questiondata\":{\"questionid\":\"1\",\"question\":\"1+1\","
                + "\"explanatation\":\"Dua\",\"questionmarks\":\"1\"},\"optiondata\":{\"options\":[{\"optionid\":11,\"optiontext\":\"1\"},"
                + "{\"optionid\":12,\"optiontext\":\"2\"}]},\"rightanswerdata\":{\"rightanswer\":[{\"answerid\":12}]}}]}}", MAPIRespTanyaJawab.class);
        chapter.modelLayoutUpdateProgress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "3", "43", "");
        SavingsBank.saveParcelById(43, chapter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 43).putExtra("object", 43);
        TanyaJawabPagerFragment pager = (TanyaJawabPagerFragment) Robolectric.buildActivity(ActivityBlank.class, intent).setup().get().getShownFragment();
        TanyaJawabDetailFragment page = (TanyaJawabDetailFragment) pager.pagerAdapter.instantiateItem(pager.pager, 0);
        View explanation = page.getView().findViewById(R.id.webview_explanation);
        assertFalse(explanation.isShown() || page.notificationTitle.isShown());

        Tap.on(((View) page.optionViews.get(0).getParent()).findViewById(R.id.btn_option));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Duh!", page.notificationTitle.getText().toString());
        assertTrue(page.notificationTitle.isShown() && page.notificationSubtitle.isShown());
        assertFalse(explanation.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(page.notificationTitle.isShown() || page.notificationSubtitle.isShown());

        Tap.on(((View) page.optionViews.get(1).getParent()).findViewById(R.id.btn_option));
        assertTrue(explanation.isShown());
    }

    @Test
    public void aStarredLearningPathQuestionIsStillStarredWhenItOpensAgain() {
        ModelExpectationLPTChapter chapter = new ModelExpectationLPTChapter(null, null,
                gson.fromJson("{\"id\":3,\"chapter_name\":\"Bab 1\"}", MAPIRespLPTSubjectSelect.Content.Chapter.class));
        chapter.mapiRespLormeVo = gson.fromJson("{\"data\":[{\"questiondata\":{\"questionid\":71,\"question\":\"Soal\"},\"optiondata\":{\"options\":[]}}]}", MAPIRespLormeVo.class);
        chapter.modelLayoutUpdateProgress = new ModelLayoutUpdateProgress(RuntimeEnvironment.getApplication(), "3", "48", "");
        SavingsBank.saveParcelById(48, chapter);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 48).putExtra("object", 48);
        Tap.on(Robolectric.buildActivity(ActivityBlank.class, intent).setup().get().findViewById(R.id.btn_star));

        ActivityBlank again = Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
        assertEquals(Boolean.TRUE, again.findViewById(R.id.btn_star).getTag());
    }
}
