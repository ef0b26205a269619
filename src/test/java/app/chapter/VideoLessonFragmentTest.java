package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import cysania.VideoPlayerFragment;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivityBlankRotateSupportVideo;
import id.mivinex.learningapp.base.ActivityVideoRotateSingleTop;
import id.mivinex.learningapp.base.Savings$Bank;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalOnlineRecordedSessions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Loopback;
import testing.Tap;

/** The video lesson (79) and the recorded-session player (305): full screen hides the toolbar with its title, and the video list shows only with the controls and opens to a whole row. */
@RunWith(RobolectricTestRunner.class)
public class VideoLessonFragmentTest {
    private Loopback server;

    @Before
    public void serve() throws Exception {
        server = new Loopback();
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void fullScreenHidesTheToolbarAndTheListUntilTheControlsShow() {
        String video = "{\"chapter_name\":\"Bab 1\",\"title\":\"Bab 1\",\"video_path\":\"" + api.ApiRequests.server + "/v.mp4\",\"chapter_video\":[{\"title\":\"Video 1\",\"video_path\":\"" + api.ApiRequests.server + "/v.mp4\"}]}";
        ActivityBase activity = check(ActivityVideoRotateSingleTop.class, 79, new Gson().fromJson(video, MAPIRespSoalOnlineRecordedSessions.class));
        // In full screen the list of other videos opens from its 15 dp strip to a whole row, higher than the strip.
        VideoLessonFragment lesson = (VideoLessonFragment) activity.getShownFragment();
        View list = activity.findViewById(R.id.container_list);
        opensHigher(list, lesson::showPartialPanel, lesson::showFullPanel);
        // The first row, whose tap target holds its views, fills the opened list and is seen whole.
        View row = ((ViewGroup) activity.findViewById(R.id.list_horizontal)).getChildAt(0).findViewById(R.id.btn);
        Rect seen = new Rect();
        assertTrue(row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight() && row.getHeight() == list.getHeight());

        RuntimeEnvironment.setQualifiers("+port");
        ActivityBase session = check(ActivityBlankRotateSupportVideo.class, 305, new Gson().fromJson(video, MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class));
        VideoPlayerFragment player = (VideoPlayerFragment) session.getShownFragment();
        opensHigher(session.findViewById(R.id.container_list), player::collapsePanel, player::expandPanel);
    }

    /** The screen's own calls open the list partly, to more than nothing, and then fully, higher. */
    private static void opensHigher(View list, Runnable partly, Runnable fully) {
        partly.run();
        shadowOf(Looper.getMainLooper()).idle();
        int partial = list.getHeight();
        fully.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(partial + " then " + list.getHeight(), partial > 0 && list.getHeight() > partial);
    }

    private static ActivityBase check(Class<? extends ActivityBase> host, int id, Object payload) {
        Savings$Bank.saveParcelById(id, payload);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("fragment", id).putExtra("object", id);
        ActivityController<? extends ActivityBase> controller = Robolectric.buildActivity(host, intent).setup();
        ActivityBase activity = controller.get();
        PlayerView player = activity.findViewById(R.id.player_view);
        // The video has room below the toolbar and its title; its controls' full screen turns the phone.
        player.showController();
        Tap.on(activity.findViewById(R.id.exo_full));
        assertTrue(player.getHeight() > 0 && activity.findViewById(R.id.txt_chapter).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Full screen hides the toolbar with its back button and title, and the videos' list shows only with the controls.
        assertFalse(activity.findViewById(R.id.btn_back).isShown() || activity.findViewById(R.id.txt_chapter).isShown());
        assertFalse(activity.findViewById(R.id.list_horizontal).isShown());
        player.showController();
        assertTrue(activity.findViewById(R.id.list_horizontal).isShown());
        return activity;
    }
}
