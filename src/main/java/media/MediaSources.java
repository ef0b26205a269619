/*
 * Builds an ExoPlayer MediaSource for a URI by choosing the DASH, SmoothStreaming, HLS or
 * progressive factory. The type comes from an explicit type string, or from the URI's last path
 * segment when that string is null. A second method checks whether a URI uses http or https.
 */
package media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class MediaSources {

    /**
     * The optional string must be "ss", "hls", "dash" or "other". Any other non-null value maps to
     * -1 and ends in the exception below.
     */
    public static MediaSource createMediaSource2(final Uri uri, final DataSource.Factory dataSourceFactory, final String optional, final Context context) {
        // When optional is set, the 3 placed here is always overwritten by the switch that
        // follows. For example, "hls" becomes 2 and takes the HlsMediaSource branch.
        int type = optional == null ? Util.inferContentType(uri.getLastPathSegment()) : 3;
        if (optional != null) {
            switch (optional) {
                case "ss":
                    type = 1;
                    break;
                case "hls":
                    type = 2;
                    break;
                case "dash":
                    type = 0;
                    break;
                case "other":
                    type = 4;
                    break;
                default:
                    type = -1;
                    break;
            }
        }
        switch (type) {
            case 0:
                // DASH and SmoothStreaming load their manifests through a DefaultDataSourceFactory
                // that wraps dataSourceFactory with no transfer listener. Their chunks go through
                // the chunk-source factory built directly on dataSourceFactory.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), new DefaultDataSourceFactory(context, null, dataSourceFactory)).createMediaSource(MediaItem.fromUri(uri));
            case 1:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), new DefaultDataSourceFactory(context, null, dataSourceFactory)).createMediaSource(MediaItem.fromUri(uri));
            case 2:
                // HLS and progressive sources use dataSourceFactory directly, so context is not
                // used on these paths.
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case 4:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            default:
                // Reached for -1 from an unknown optional string and for any inferred type other
                // than 0, 1, 2 or 4.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * A null URI or a missing scheme gives false. The comparison is case-sensitive, so "HTTP" also
     * gives false.
     */
    public static boolean isHttpUri(final Uri uri) {
        if (uri != null && uri.getScheme() != null) {
            final String scheme = uri.getScheme();
            return scheme.equals("http") || scheme.equals("https");
        }
        return false;
    }
}
