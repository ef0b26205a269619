package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.ActivityBlankRotateSupportVideo;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Loopback;

/** Screen 309, a class's video in the rotating video host: the player prepares the presenter's URL, else the lecture's, and back hands the session back. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    /** Opens 309 as AppUtils.startVideoActivityForResult does and returns the prepared URI. */
    private static VideoPlayerFragment play(String session) {
        SavingsBank.saveParcelById(309, new Gson().fromJson(session, MAPIRespGTSDashboard.LiveSession.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlankRotateSupportVideo.class)
                .putExtra("fragment", 309).putExtra("object", 309);
        ActivityController<ActivityBlankRotateSupportVideo> controller = Robolectric.buildActivity(ActivityBlankRotateSupportVideo.class, intent).setup();
        return (VideoPlayerFragment) controller.get().getShownFragment();
    }

    @Test
    public void thePresentersVideoIsPreparedElseTheLecture() {
        String base = api.ApiRequests.server;
        VideoPlayerFragment video = play("{\"presenter_url\":\"" + base + "/v/presenter.m3u8\",\"lecture_path\":\"" + base + "/v/lecture.mp4\"}");
        assertEquals(base + "/v/presenter.m3u8", video.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(video.player.getPlayWhenReady());

        video = play("{\"presenter_url\":\"\",\"lecture_path\":\"" + base + "/v/lecture.mp4\"}");
        assertEquals(base + "/v/lecture.mp4", video.player.getCurrentMediaItem().playbackProperties.uri.toString());

        video.getBaseActivity().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(video.getBaseActivity()).getResultCode());
        assertTrue(shadowOf(video.getBaseActivity()).getResultIntent().getStringExtra("object").contains("lecture.mp4"));
    }

    /** A screen rebuilt on a configuration change shows the player it kept on its new view. */
    @Test
    public void aRebuiltScreenShowsTheKeptPlayer() {
        SavingsBank.saveParcelById(309, new Gson().fromJson("{\"lecture_path\":\"" + api.ApiRequests.server + "/v/lecture.mp4\"}", MAPIRespGTSDashboard.LiveSession.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlankRotateSupportVideo.class)
                .putExtra("fragment", 309).putExtra("object", 309);
        ActivityController<ActivityBlankRotateSupportVideo> controller = Robolectric.buildActivity(ActivityBlankRotateSupportVideo.class, intent).setup();
        VideoPlayerFragment video = (VideoPlayerFragment) controller.get().getShownFragment();
        controller.recreate();
        VideoPlayerFragment shown = (VideoPlayerFragment) controller.get().getShownFragment();
        assertSame(video.player, shown.player);
        assertSame(shown.player, shown.playerView.getPlayer());
    }
}
