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

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivityBlankRotateSupportVideo;
import id.mivinex.learningapp.base.ActivityVideoRotateSingleTop;
import id.mivinex.learningapp.base.SavingsBank;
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
        // In full screen the video fills the screen, and a finger that drags up over it opens the list of other videos.
        View list = dragsOpen(activity);
        // The first row, whose tap target holds its views, fills the opened list and is seen whole.
        View row = ((ViewGroup) activity.findViewById(R.id.list_horizontal)).getChildAt(0).findViewById(R.id.btn);
        Rect seen = new Rect();
        assertTrue(row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight() && row.getHeight() == list.getHeight());

        RuntimeEnvironment.setQualifiers("+port");
        dragsOpen(check(ActivityBlankRotateSupportVideo.class, 305, new Gson().fromJson(video, MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class)));
    }

    /** The landscape video fills the screen; dragged up over the video, the list opens from its 15 dp strip to a whole row (junjungan's height). */
    private static View dragsOpen(ActivityBase activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        View player = activity.findViewById(R.id.player_view);
        assertEquals(screen.getWidth() + "x" + screen.getHeight(), player.getWidth() + "x" + player.getHeight());
        View list = activity.findViewById(R.id.container_list);
        int strip = list.getHeight();
        Tap.drag(player, 0.6f, 0.2f);
        assertTrue(strip + " then " + list.getHeight(), strip > 0 && list.getHeight() > strip && list.getHeight() == activity.findViewById(R.id.junjungan).getHeight());
        return list;
    }

    private static ActivityBase check(Class<? extends ActivityBase> host, int id, Object payload) {
        SavingsBank.saveParcelById(id, payload);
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
