package media;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaSourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final DataSource.Factory http = new DefaultHttpDataSource.Factory();

    @Test
    public void theHintOrElseTheFileNameChoosesTheSource() {
        Uri uri = Uri.parse("https://video.example/lesson/manifest.mpd");
        assertTrue(MediaSources.createMediaSource2(uri, http, null, context) instanceof DashMediaSource);
        assertTrue(MediaSources.createMediaSource2(uri, http, "hls", context) instanceof HlsMediaSource);
        assertTrue(MediaSources.createMediaSource2(uri, http, "other", context) instanceof ProgressiveMediaSource);
    }

    @Test(expected = IllegalStateException.class)
    public void anUnknownHintIsRefused() {
        MediaSources.createMediaSource2(Uri.parse("https://video.example/a.m3u8"), http, "HLS", context);
    }
}
