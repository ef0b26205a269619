/*
 * Plays a recorded subject video from its video_path and, on back press, returns the video object
 * to the calling activity. inflated loads the video and finds the view. onResume builds the player
 * through initializePlayer and prepareSource, or reattaches and resumes the retained one. onPause,
 * onSaveInstanceState and onDestroy pause, snapshot and release it. The fields playWhenReady,
 * windowIndex and playbackPosition pass a saved position from savePlaybackState and onCreate to
 * the seek in prepareSource. initializePlayer reads video and playerView, which inflated sets, so
 * inflated has to have run first.
 */
package app.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.HandlerWrapper;
import com.google.gson.Gson;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelLayoutVideo;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;
import media.MediaSources;

public class SubjectVideoFragment extends TrackerFragment implements EventOnBackPressed {

    //video Holder
    public MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo video;

    public SubjectVideoFragment() {
        // Built and discarded; the player does not use these instances.
        new BandwidthMeter() {
            @Override
            public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
            }

            @Override
            public long getBitrateEstimate() {
                return 0L;
            }

            @Override
            @Nullable
            public TransferListener getTransferListener() {
                return null;
            }

            @Override
            public void removeEventListener(BandwidthMeter.EventListener eventListener) {
            }
        };
        new AnalyticsCollector(new Clock() {
            @Override
            public long elapsedRealtime() {
                return 0;
            }

            @Override
            public long uptimeMillis() {
                return 0;
            }

            @Override
            public HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback) {
                return null;
            }

            @Override
            public void onThreadBlocked() {

            }

            @Override
            public long currentTimeMillis() {
                return 0;
            }

        });
    }

    public static SubjectVideoFragment newInstance() {
        return new SubjectVideoFragment();
    }

    /**
     * Restored from the bundle in onCreate and refreshed by saveTrackParameters. Each
     * initializePlayer call replaces it with a fresh default set.
     */
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    public DefaultTrackSelector trackSelector;
    public PlayerView playerView;

    /**
     * Null before initializePlayer and after releasePlayer. onResume branches on that null.
     */
    public ExoPlayer player;

    /**
     * Snapshot fields. A windowIndex of C.INDEX_UNSET (-1) means there is no saved position, so
     * prepareSource skips the seek.
     */
    public boolean playWhenReady;
    public int windowIndex;
    public long playbackPosition;

    /**
     * Reset position.
     */
    public final void resetPosition() {
        playWhenReady = true;
        windowIndex = C.INDEX_UNSET;
        playbackPosition = C.TIME_UNSET;
    }

    /**
     * Precondition: video and playerView are set by inflated; otherwise the calls below throw.
     */
    public final void initializePlayer() {
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector();
        trackSelector.setParameters(trackSelectorParameters);
        new DefaultLoadControl();

        new DefaultRenderersFactory(getBaseActivity());
        new DefaultMediaSourceFactory(getBaseActivity());
        player = new SimpleExoPlayer.Builder(getContext()).build();
        playerView.setPlayer(player);
        AppUtils.logDebug("initializePlayer:" + video.video_path);
        prepareSource(video.video_path);
    }

    /**
     * Builds a media source for url, applies any saved position, then prepares and plays. player
     * must already exist.
     */
    public final void prepareSource(String url) {


        // URIs that MediaSources.isHttpUri reports as HTTP get an HTTP source that follows
        // redirects between http and https. Other schemes go through DefaultDataSourceFactory with
        // the same user agent.
        DataSource.Factory dataSourceFactory =
                MediaSources.isHttpUri(Uri.parse(url))
                        ? new DefaultHttpDataSource.Factory().setUserAgent("ExoPlayer").setAllowCrossProtocolRedirects(true)
                        : new DefaultDataSourceFactory(getContext(), "ExoPlayer");


        MediaSource videoSource =
                MediaSources.createMediaSource2(
                        Uri.parse(url),
                        dataSourceFactory, null ,getContext());

        // Prepare

        player.setMediaSource(videoSource);
        // Seeking before prepare makes loading begin at the saved spot. For example, window 0 at
        // position 30000 resumes at 30 s. A fresh start leaves the window unset and skips the
        // seek.
        if (windowIndex != C.INDEX_UNSET) {
            player.seekTo(windowIndex, playbackPosition);
        }
        player.prepare();
        // Playback always starts here; the saved playWhenReady value is not applied.
        player.setPlayWhenReady(true);
    }

    /**
     * Release player.
     */
    public final void releasePlayer() {
        // State is read before release, while the player can still report it. Nulling player makes
        // the next onResume rebuild it through initializePlayer.
        if (player != null) {
            saveTrackParameters();
            savePlaybackState();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * Save playback state.
     */
    public final void savePlaybackState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            // Negative content positions are clamped, so a reported -150 ms is stored as 0.
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * Save track parameters.
     */
    public final void saveTrackParameters() {
        if (trackSelector != null) {
            // Runs only while trackSelector exists; after releasePlayer the last saved parameters
            // are kept.
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        SavingsBank.incrementParentAskLastPt();
        // The int id under "object" in the activity intent, 0 when absent, is resolved by
        // SavingsBank to the stored video.
        video = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class);
        // Keeps the display awake while this view is attached, so the screen does not time out
        // during playback.
        view.setKeepScreenOn(true);


        playerView = view.findViewById(R.id.playerview);
        // A transparent shutter lets the layout behind show through until the first frame renders.
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);


    }

    /**
     * With a video loaded, this sets RESULT_OK with the video as JSON under "object", finishes the
     * activity itself and returns true. With no video it returns false.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {

        if (video == null) {
            return false;
        }

        Intent i = new Intent();
        i.putExtra("object",new Gson().toJson(video));
        getBaseActivity().setResult(Activity.RESULT_OK, i);
        getBaseActivity().finish();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps player across a configuration change, so onResume can
        // reattach it to the new view.
        setRetainInstance(true);

        // Reads back what onSaveInstanceState wrote under the same keys. Without a bundle the
        // position is reset so playback starts fresh.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            playWhenReady = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            windowIndex = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
            AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "vid", ModelLayoutVideo.class);
        } else {
            resetPosition();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so onResume can continue with the same player.
        player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new player is built when none exists. Otherwise the retained player is attached to the
        // playerView that inflated just found, because inflated does not move it there itself.
        if (player == null) {
            initializePlayer();
        } else {
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The fields are refreshed from the live player first, so the bundle holds the current
        // position.
        saveTrackParameters();
        savePlaybackState();
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, playWhenReady);
        outState.putInt(KEY_WINDOW, windowIndex);
        outState.putLong(KEY_POSITION, playbackPosition);
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "vid", video);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Bundle keys shared by onSaveInstanceState and onCreate; they must match for the restore to
     * find the values.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";


}
