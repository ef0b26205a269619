/*
 * Plays a live session's video in a PlayerView with ExoPlayer, loading the session from the host
 * activity's intent when the layout is inflated. The player is built in onResume when none exists,
 * paused in onPause and released in onDestroy. Before release and in onSaveInstanceState, the
 * track selector parameters, play-when-ready flag, window index and position are copied into
 * fields, written to the Bundle and read back in onCreate. preparePlayback seeks to the saved
 * window and position when a window was recorded. On back press the session is returned to the
 * activity as JSON and the activity is finished.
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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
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
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard.LiveSession;
import media.MediaSources;

public class VideoPlayerFragment extends TrackerFragment implements EventOnBackPressed {

    public VideoPlayerFragment() {
        // Stand-in bandwidth meter and analytics collector; neither instance is kept.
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
            public HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback) {
                return null;
            }

            @Override
            public long currentTimeMillis() {
                return 0L;
            }

            @Override
            public long elapsedRealtime() {
                return 0L;
            }

            @Override
            public void onThreadBlocked() {
            }

            @Override
            public long uptimeMillis() {
                return 0L;
            }
        });
    }
    public static VideoPlayerFragment newInstance() {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        return fragment;
    }

    /**
     * trackSelectorParameters outlives the player and the saved state, and is applied to each new
     * DefaultTrackSelector that initializePlayer creates.
     */
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * autoPlay, window and position hold playback state copied from the player; window stays
     * C.INDEX_UNSET when nothing was saved, which makes preparePlayback skip the seek.
     */
    public boolean autoPlay;
    public int window;
    public long position;
    public PlayerView playerView;
    public ExoPlayer player;
    /**
     * Must be set before initializePlayer runs, because it reads presenter_url and lecture_path
     * from it.
     */
    public LiveSession liveSession;
    /**
     * Defaults for a fresh start: an unset window means no seek, and an unset position means no
     * saved time.
     */
    public final void resetPlaybackState(){
        autoPlay=true;
        window=C.INDEX_UNSET;
        position=C.TIME_UNSET;
    }

    /**
     * Reuses saved track selector parameters or builds defaults, creates the player with that
     * selector, attaches it to the view, then plays the presenter URL or the lecture path.
     */
    public final void initializePlayer() {
        if (trackSelectorParameters == null) {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        }
        trackSelector = new DefaultTrackSelector();
        trackSelector.setParameters(trackSelectorParameters);

        LoadControl loadControl=new DefaultLoadControl();

        RenderersFactory renderersFactory=
                new DefaultRenderersFactory(getBaseActivity());

        DefaultMediaSourceFactory mediaSourceFactory=new DefaultMediaSourceFactory(getBaseActivity());

        player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();
        playerView.setPlayer(player);

        AppUtils.logDebug("initializePlayer:"+liveSession.presenter_url);

        // A null or empty presenter_url falls back to lecture_path; for example, presenter_url ""
        // plays lecture_path.
        if(liveSession.presenter_url != null && !liveSession.presenter_url.contentEquals("")) {
                      preparePlayback(liveSession.presenter_url);
                      return;
                    }
        preparePlayback(liveSession.lecture_path);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    public void inflated(View inflateRootLayout) {
        super.inflated(inflateRootLayout);
        SavingsBank.incrementParentAskLastPt();
        // Looks up the session by the intent's integer extra "object", using 0 when the extra is
        // absent.
        liveSession = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object",0),LiveSession.class);
        // Keeps the screen awake while this layout is shown.
        inflateRootLayout.setKeepScreenOn(true);
        playerView = inflateRootLayout.findViewById(R.id.playerview);
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
    }


    /**
     * With no session, returns false so the activity handles back itself; otherwise sends the
     * session back as JSON under "object" with RESULT_OK, finishes the activity and returns true
     * to claim the press.
     */
    @Override
    public boolean isPreventOnBackPressedFromActivity() {
        if(liveSession == null){
            return false;
        }
        Intent intent = new Intent();
        intent.putExtra("object", new Gson().toJson(liveSession));
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
        return true;
    }

    /**
     * Uses an HTTP data source that allows redirects between http and https for URIs that
     * MediaSources.isHttpUri accepts, and a default data source otherwise, then builds the media
     * source through MediaSources.
     */
    public final void preparePlayback(String videoUri){

        DataSource.Factory sourceFactory;

        if (MediaSources.isHttpUri(Uri.parse(videoUri))) {
            sourceFactory = new DefaultHttpDataSource.Factory()
                    .setUserAgent("ExoPlayer")
                    .setAllowCrossProtocolRedirects(true);
        } else {
            sourceFactory = new DefaultDataSourceFactory(getContext(),"ExoPlayer");
        }

        MediaSource mediaSource=MediaSources.createMediaSource2(Uri.parse(videoUri),sourceFactory,null,getContext());
        // player must already exist here; initializePlayer assigns it before calling this method.
        player.setMediaSource(mediaSource);
        // The seek happens before prepare so loading starts at the restored window and position
        // instead of the beginning.
        if (window != C.INDEX_UNSET) {
            player.seekTo(window, position);
        }
        player.prepare();

        player.setPlayWhenReady(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across activity recreation caused by configuration changes.
        setRetainInstance(true);

        // The keys here match those that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            autoPlay = savedInstanceState.getBoolean("auto_play");
            window = savedInstanceState.getInt("window");
            position = savedInstanceState.getLong("position");
            AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState,"vid", ModelLayoutVideo.class);
        } else {
            // With no saved Bundle, playback starts from the defaults, so preparePlayback does not
            // seek.
            resetPlaybackState();
        }
    }

    @Override
    public void onDestroy() {
        // releasePlayer captures state before the base class finishes destruction.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so onResume can reattach the same player and continue.
        player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null player means a first start or a release in onDestroy; otherwise the existing
        // player is reattached to the view and resumed.
        if (player == null) {
            initializePlayer();
        } else {
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Copies parameters and position first, because they cannot be read once the player is
     * released, then clears the references so onResume builds a new player.
     */
    public final void releasePlayer(){
        if(player != null){
            saveTrackSelectorParameters();
            saveCurrentState();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public final void saveCurrentState(){
        if(player != null){
            autoPlay = player.getPlayWhenReady();
            window = player.getCurrentWindowIndex();
            // Negative content positions are clamped to 0; for example, -50 ms is stored as 0.
            position = Math.max(0, player.getContentPosition());
        }
    }

    public final void saveTrackSelectorParameters(){
        if(trackSelector != null){
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * Refreshes the fields from the live player before writing them, so the Bundle holds the
     * current position and not the one from the last release.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        saveTrackSelectorParameters();
        saveCurrentState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play",autoPlay);
        outState.putInt("window",window);
        outState.putLong("position",position);
        // The session is stored as JSON under "vid", the key that onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState,"vid",liveSession);
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
