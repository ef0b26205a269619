/*
 * Plays a chapter's recorded videos with ExoPlayer and lists them in two RecyclerViews, a
 * horizontal one and a vertical one, over a single shared list of videos. setupView loads the
 * session data by an intent id, or from saved state, builds the HTTP data sources, lays out the
 * player for the current orientation and builds both lists. The lifecycle callbacks create the
 * player and release it, saving window, position, auto-play and track parameters so
 * initializePlayer can seek back. selectedIndex is shared: initializePlayer starts on it, the rows
 * highlight it, and a tapped row updates it, plays that video and posts EventPageChange so every
 * registered row restyles itself. In landscape a touch overlay feeds a gesture detector that lifts
 * the controller and sizes the list container between dragOffset and the header height.
 */
package app.chapter;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespSoalChapterAndTopicList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalOnlineRecordedSessions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.content.TrackerFragment;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Video Lesson Online
 *
 **/
/** rekaman lpt learn */

public class VideoLessonFragment extends TrackerFragment implements
        PlaybackPreparer, PlayerControlView.VisibilityListener, View.OnClickListener{
    public DataSource.Factory dataSourceFactory;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public DefaultTrackSelector trackSelector;
    public DefaultTrackSelector.Parameters trackSelectorParameters;
    public DefaultHttpDataSourceFactory httpDataSourceFactory;
    public PlayerView playerView;
    public View listContainer;
    public View headerView;
    public View controllerContainer;
    public View controlButtons;
    public View seekbarView;
    public View toolbarContainer;
    public View actionBarView;
    public RecyclerView horizontalList;
    public RecyclerView verticalList;
    public TextView chapterTitle;
    /**
     * The constructor sets its policy and setupView installs it as the process-wide default
     * CookieHandler, which HttpURLConnection-based HTTP requests, such as those of
     * DefaultHttpDataSource, consult for cookies.
     */
    public CookieManager cookieManager = new CookieManager();
    public PortraitVideoAdapter portraitAdapter;
    public LandscapeVideoAdapter landscapeAdapter;
    /**
     * Each VideoViewHolder adds itself here when it is constructed; onPause and onResume walk this
     * list to unregister and re-register every holder with EventBus.
     */
    public ArrayList <VideoViewHolder> viewHolders;
    public View fullscreenButton;
    public View exitFullscreenButton;
    public GestureDetectorCompat gestureDetector;
    /**
     * Loaded in setupView from SavingsBank, or replaced by the Gson copy from saved state; its
     * chapter_video list backs both adapters and initializePlayer.
     */
    public MAPIRespSoalOnlineRecordedSessions recordedSessions;
    /**
     * Resume state: clearSavedPosition resets these three, and savePlayerState fills them from a
     * live player before it is released or state is saved.
     */
    public boolean startAutoPlay;
    public int startWindow;
    public long startPosition;

    /**
     * Compared by reference in onTracksChanged to spot a new track array; reset to null whenever a
     * new player is built.
     */
    public TrackGroupArray lastSeenTrackGroupArray;
    /**
     * Index into recordedSessions.chapter_video of the video being played; a row tap changes it,
     * and bind uses it to choose the highlight.
     */
    public int selectedIndex = 0;

    public VideoLessonFragment() {
        // ACCEPT_ORIGINAL_SERVER accepts a cookie only when its domain matches the server that
        // sent it.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Maps every playback error to the same generic text, whatever its type, for PlayerView to
     * show.
     */
    public class PlaybackErrorMessages implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = "Error";
            return Pair.create(0, errorString);
        }
    }
    /**
     * Takes no arguments; the data comes from the host activity's intent, which setupView reads.
     */
    public static VideoLessonFragment newInstance() {
        VideoLessonFragment fragment = new VideoLessonFragment();
        return fragment;
    }
    /**
     * Runs the whole view setup; the order matters because recordedSessions must be final, after
     * any restore from the bundle, before setupLists builds the adapters from it.
     */
    @Override
    public void setupView(View view, Bundle bundle) {
        view.findViewById(R.id.btn_back);

        viewHolders = new ArrayList<>();

        AppUtils.setupToolbar(
                getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);
        fullscreenButton = view.findViewById(R.id.exo_full);
        fullscreenButton.setOnClickListener(this);

        exitFullscreenButton = view.findViewById(R.id.exo_full_exit);
        exitFullscreenButton.setOnClickListener(this);

        // The intent extra "object" defaults to 0 and keys the SavingsBank lookup; the result must
        // be non-null, since chapter_name is read from it right after.
        int id = getBaseActivity().getIntent().getIntExtra("object", 0);
        recordedSessions = SavingsBank.loadParcelById(id, MAPIRespSoalOnlineRecordedSessions.class);

        chapterTitle = view.findViewById(R.id.txt_chapter);
        chapterTitle.setText(recordedSessions.chapter_name);
        // A marquee only scrolls on a single-line TextView in the selected state, hence the next
        // lines; a repeat limit of -1 repeats it indefinitely.
        chapterTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chapterTitle.setMarqueeRepeatLimit(-1);
        chapterTitle.setSingleLine(true);
        chapterTitle.setSelected(true);

        headerView = view.findViewById(R.id.junjungan);
        view.findViewById(R.id.junjungan2);

        playerView = view.findViewById(R.id.player_view);
        horizontalList = view.findViewById(R.id.list_horizontal);
        verticalList = view.findViewById(R.id.list_vertical);

        // 15 dp in pixels (30 px at density 2.0); used as the collapsed list height and as the
        // matching upward lift of the controller.
        dragOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15f, getResources().getDisplayMetrics());

        toolbarContainer = view.findViewById(R.id.container_toolbar);
        actionBarView = view.findViewById(R.id.view_actionbar);
        listContainer =  view.findViewById(R.id.container_list);

        // The overlay's touch listener decides which touches reach this detector and which pass
        // through to the views below.
        gestureDetector = new GestureDetectorCompat(getActivity(), gestureListener);

        View viewOverlay = view.findViewById(R.id.overlay);
        viewOverlay.setOnTouchListener(touchListener);

        String userAgent = Util.getUserAgent(getBaseActivity(), getBaseActivity().getString(R.string.app_name));
        // Connect and read timeouts are 8000 ms each; the last argument lets redirects switch
        // between http and https.
        httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null /* listener */,
                8000,
                8000,
                true /* allowCrossProtocolRedirects */);
        // Wraps the HTTP factory so the player can also open local file, asset and content URIs
        // besides http ones.
        dataSourceFactory = new DefaultDataSourceFactory(getBaseActivity(), null, httpDataSourceFactory);
        CookieHandler cookieHandler = CookieHandler.getDefault();
        // The reference check keeps an already installed cookieManager in place instead of setting
        // it again.
        if (cookieHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // A timeout of 0 stops the controller from hiding on its own, so only taps, the gesture
        // listener and explicit hideController calls change it.
        playerView.setControllerShowTimeoutMs(0);

        controllerContainer = playerView.findViewById(R.id.container_controller);
        controlButtons = controllerContainer.findViewById(R.id.exo_buttons);
        seekbarView = controllerContainer.findViewById(R.id.exo_seekbar);
        playerView.findViewById(R.id.btn_drag);
        // Controller visibility changes reach onVisibilityChange, which shows or hides the list
        // container along with the controls.
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlaybackErrorMessages());
        playerView.requestFocus();

        // Restoring: the keys match those written in onSaveInstanceState, and the saved JSON
        // replaces the session loaded from SavingsBank above.
        if (bundle != null) {
            trackSelectorParameters = bundle.getParcelable("track_selector_parameters");
            startAutoPlay = bundle.getBoolean("auto_play");
            startWindow = bundle.getInt("window");
            startPosition = bundle.getLong("position");
            recordedSessions = new Gson().fromJson(bundle.getString("keyapi"), MAPIRespSoalOnlineRecordedSessions.class);
        } else {
            // Fresh start: tunneling is read from the intent and enabled only on API 21 and up;
            // clearSavedPosition makes the first prepare start at the default position with
            // auto-play on.
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(getBaseActivity());
            boolean tunneling = getActivity().getIntent().getBooleanExtra("tunneling", false);

            if (Util.SDK_INT >= 21 && tunneling) {
                builder.setTunnelingEnabled(true);
            }
            trackSelectorParameters = builder.build();
            clearSavedPosition();
        }

        // The cast requires playerView's parent to be a RelativeLayout; the BELOW rule is added to
        // these existing params, so it survives in portrait, while the landscape branch replaces
        // the params and drops it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)playerView.getLayoutParams();


        params.addRule(RelativeLayout.BELOW, R.id.view_actionbar);

        // Draws the action bar spacer above its siblings in the same parent.
        actionBarView.bringToFront();

        // Applies the same orientation layout as onConfigurationChanged so the first layout is
        // right without a configuration change: landscape hides the toolbar, collapses the list to
        // dragOffset, lifts the controller by the same amount and lets the player fill its parent.
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        switch (currentOrientation){
            case Configuration.ORIENTATION_LANDSCAPE:
                hideToolbar();
                setListHeight(dragOffset);
                controllerContainer.setTranslationY(-dragOffset);
                playerView.hideController();

                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(params);
                break;
            // Portrait shows the toolbar, gives the list no height, leaves the controller
            // unshifted and aligns the player to all four edges of junjungan2.
            case Configuration.ORIENTATION_PORTRAIT:
                showToolbar();
                setListHeight(0);
                controllerContainer.setTranslationY(0);
                playerView.hideController();

                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.junjungan2);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.junjungan2);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.junjungan2);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.junjungan2);
                playerView.setLayoutParams(params);
                break;
        }

        setupLists();
    }

    /**
     * The float height is rounded to whole pixels, so 29.6 becomes 30; the panel methods, the
     * scroll handler and the orientation layouts all size the list through this method.
     */
    public void setListHeight(float height){
        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        Log.d("NPLOG", "HLIST:"+height);
        params.height = Math.round(height);
        listContainer.setLayoutParams(params);
    }

    /**
     * isExtensionRenderingEnabled returns true here, so the mode is PREFER when
     * preferExtensionDecoders is true and ON otherwise; initializePlayer passes false, so
     * extension renderers are ordered after the built-in ones of the same type.
     */
    public RenderersFactory buildRenderersFactory(boolean preferExtensionDecoders) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        if (isExtensionRenderingEnabled()) {
            extensionRendererMode =
                    preferExtensionDecoders
                            ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                            : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        }
        return new DefaultRenderersFactory(getActivity())
                .setExtensionRendererMode(extensionRendererMode);
    }

    /**
     * INDEX_UNSET makes initializePlayer skip the seek and ask prepare to reset the position, and
     * auto-play goes back to on.
     */
    public final void clearSavedPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }
    /**
     * Hooks called from initializePlayer and the player listener; both are empty here.
     */
    public void onPlaybackUpdated() {
    }
    public void onPlaybackEnded() {
    }
    /**
     * Builds a single-file progressive source over dataSourceFactory; the default extractors
     * detect the container format by reading the data.
     */
    public MediaSource buildMediaSource(String uri) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(new DefaultExtractorsFactory())
                .createMediaSource(Uri.parse(uri));
    }
    public boolean isExtensionRenderingEnabled() {
        return true;
    }

    /**
     * A new player starts on the video at selectedIndex and sends the tracker
     * event. chapter_video must hold an entry at selectedIndex, or get throws. If a player already
     * exists, only the seek and prepare below run, using the stored mediaSource.
     */
    public void initializePlayer() {
        Log.d("NPLOG", "initializePlayer");
        if (player == null) {
            HashMap<String, String> value = new HashMap<>();
            value.put("kc_id", recordedSessions.chapter_video.get(selectedIndex).video_id);
            sendTrackerEvent("geifki", value);
            mediaSource = buildMediaSource( recordedSessions.chapter_video.get(selectedIndex).video_path );
            if (mediaSource == null) {
                return;
            }
            RenderersFactory renderersFactory = buildRenderersFactory(false);
            trackSelector = new DefaultTrackSelector(getActivity());
            trackSelector.setParameters(trackSelectorParameters);
            // Cleared so the first onTracksChanged of the new player treats its tracks as new.
            lastSeenTrackGroupArray = null;
            player =
                    new SimpleExoPlayer.Builder(getActivity(), renderersFactory).
                            setTrackSelector(trackSelector).
                            build();
            player.addListener(new PlaybackEventListener());
            // True on a fresh start; after a release or a restore it is the play state saved from
            // the previous player.
            player.setPlayWhenReady(startAutoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);
            // Lets the controller call preparePlayback, which retries the player, when play is
            // pressed while the player is idle after an error.
            playerView.setPlaybackPreparer(this);
        }
        // Example: a saved window 0 and position 42000 ms seek there, and prepare is then called
        // with resetPosition false so the seek is kept; with no saved window, prepare resets to
        // the default position.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
        onPlaybackUpdated();
    }

    /**
     * Only source errors are considered; the loop walks the whole cause chain, so a
     * BehindLiveWindowException wrapped at any depth is found.
     */
    public boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
    /**
     * Set in setupView before any layout or gesture code reads it.
     */
    public float dragOffset;

    /**
     * Giving the spacer a height of 0 collapses the space that the player sits BELOW in portrait,
     * so the player can reach the top.
     */
    public void hideToolbar(){
        toolbarContainer.setBackgroundResource(R.color.semitransparent_aa00);


        ViewGroup.LayoutParams params = actionBarView.getLayoutParams();
        params.height = 0;
        actionBarView.setLayoutParams(params);
        toolbarContainer.setVisibility(View.GONE);

    }
    /**
     * Resolves the theme's actionBarSize to pixels; if the theme lacks the attribute, the spacer
     * keeps its previous height.
     */
    public void showToolbar(){
        toolbarContainer.setBackgroundResource(R.drawable.gradient_diagonal_blue);
        ViewGroup.LayoutParams params = actionBarView.getLayoutParams();
        TypedValue tv = new TypedValue();
        if (getBaseActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            params.height = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        actionBarView.setLayoutParams(params);
        toolbarContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Only requests an orientation and swaps the two buttons so just the opposite one shows; the
     * layout switch itself happens in onConfigurationChanged, or in setupView when the view is
     * rebuilt.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.exo_full:
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreenButton.setVisibility(View.GONE);
                exitFullscreenButton.setVisibility(View.VISIBLE);
                break;
            case R.id.exo_full_exit:
                getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullscreenButton.setVisibility(View.VISIBLE);
                exitFullscreenButton.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Receives only the touches that touchListener passes on, which happens in landscape over the
     * player area.
     */
    public class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {

        public float lastTranslationY = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            // Records the controller's translation at the start of each gesture; onScroll measures
            // the drag relative to it.
            lastTranslationY = controllerContainer.getTranslationY();
            Log.d("NPLOG", "onDown."+"MotionEvent:"+e.getAction());
            return super.onDown(e);
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("NPLOG", "onFling");

            boolean result = false;
            try {

                // Gestures that move more than 250 px sideways are ignored, so horizontal swipes
                // never resize the panel.
                if (Math.abs(e1.getX() - e2.getX()) > 250) {
                    return false;
                }

                // An upward fling of more than 120 px at over 200 px/s opens the full panel, and
                // the same downward collapses it; example: down at y 600, up at y 450 moves 150 px
                // up, so showFullPanel runs.
                if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 200) {
                    showFullPanel();
                    result = true;
                }

                else if (e2.getY()-e1.getY() > 120 && Math.abs(velocityY) > 200 )
                {
                   showPartialPanel();
                    result = true;
                }

            } catch (Exception exception) {
            }
            return result;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            try {

                if (Math.abs(e1.getX() - e2.getX()) > 250) {
                    return false;
                }
                // Upward drag distance in raw screen pixels; lastTranslationY is zero or negative,
                // so subtracting it adds the lift that already existed when the gesture began.
                float translation = e1.getRawY()-e2.getRawY();

                Log.d("NPLOG", "E1YE2Y:"+ e1.getY()+":"+ e2.getY()+":"+e2.getAction()+":"+ lastTranslationY);
                // Example with dragOffset 30 from the partial panel (lastTranslationY -30):
                // dragging up 100 px gives 130 > 30, so the list becomes 130 px tall and the
                // controller translation becomes -130, keeping the controller right on top of the
                // list.
                if(translation - lastTranslationY > dragOffset) {
                    Log.d("NPLOG", "onScroll:" + translation + ":");
                    setListHeight(translation - lastTranslationY);
                    controllerContainer.setTranslationY(-translation + lastTranslationY);
                }

                // Once the finger moves more than 120 px vertically, the panel snaps to full or
                // partial, so the finger-following resize above is only seen on shorter drags.
                if (e1.getY() - e2.getY() > 120){
                    showFullPanel();
                    result = true;
                }

                else if (e2.getY()-e1.getY() > 120)
                {
                    showPartialPanel();
                    result = true;
                }

            } catch (Exception exception) {
            }
            return result;
        }

        /**
         * Toggling the controller also fires onVisibilityChange, which shows or hides the video
         * list with it.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
           if(playerView.isControllerVisible()){
                playerView.hideController();
            }else{
               playerView.showController();
            }
            return super.onSingleTapConfirmed(e);

        }
    }

    /**
     * Sets the list height and the controller lift to the same value, so the controller bar sits
     * directly above the visible strip of the list.
     */
    public final void showPartialPanel() {
        setListHeight(dragOffset);
        controllerContainer.setTranslationY(-dragOffset);
    }

    /**
     * Uses the header's laid-out height for both values, so the full panel is as tall as
     * headerView.
     */
    public final void showFullPanel() {
        setListHeight(headerView.getHeight());
        controllerContainer.setTranslationY(-headerView.getHeight());
    }

    /**
     * Needs a live player; with resetPosition and resetState both true the new file starts from
     * its beginning. The source is local, while the mediaSource field keeps the one
     * initializePlayer built.
     */
    public void playVideo(MAPIRespSoalOnlineRecordedSessions.ChapterVideo data){
        MediaSource mediaSource = buildMediaSource( data.video_path );
        player.prepare(mediaSource, true, true);
    }
    public PanelGestureListener gestureListener = new PanelGestureListener();



    /**
     * Returning false lets a touch fall through to the views under the overlay, and returning true
     * consumes it. In portrait, touches over the toolbar and touches on the controls all fall
     * through.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int currentOrientation = getActivity().getResources().getConfiguration().orientation;
            if(currentOrientation == Configuration.ORIENTATION_PORTRAIT  ){

                return false;
            }

            if(event.getY() <= toolbarContainer.getHeight()){

                return false;
            }

            // Touches on the control buttons or the seekbar go to the player controller
            if(event.getX() >= controlButtons.getLeft() && event.getX() <= controlButtons.getRight() &&
                event.getY() >= (playerView.getHeight()-controllerContainer.getHeight()+ controlButtons.getTop()) + controllerContainer.getTranslationY() &&
                        event.getY() <= (playerView.getHeight()-controllerContainer.getHeight()+ controlButtons.getTop() + controlButtons.getHeight())  + controllerContainer.getTranslationY() ){

                return false;
            }

            // The seekbar band ends at the controller's shifted bottom edge; with a player height
            // of 1080 and a translation of -30 it is the seekbar's height above y 1050.
            if(event.getX() >= seekbarView.getLeft() && event.getX() <= seekbarView.getRight() &&
                    event.getY() >= (playerView.getHeight()  + controllerContainer.getTranslationY() - seekbarView.getHeight()) &&
                    event.getY() <= (playerView.getHeight()  + controllerContainer.getTranslationY() )
            ){

                return false;
            }

            // Touches below the controller land on the list area and fall through, so the list can
            // scroll and take taps.
            if( event.getY() > playerView.getHeight()  + controllerContainer.getTranslationY() ) return false;

            Log.d("NPLOG", "TOUCH."+controlButtons.getLeft()+":"+controlButtons.getRight()+":"+controlButtons.getTop()+":"+controlButtons.getBottom() +
                    ":"+controlButtons.getWidth()+":"+controlButtons.getHeight()+":"+headerView.getHeight()+":"+controllerContainer.getTranslationY());
            // On release the panel snaps by how far it is lifted: with a header of 400 px the cut
            // is 400*3/4 = 300 in integer math, so a 250 px lift goes to partial.
            if(event.getAction() == MotionEvent.ACTION_UP){

                if(-1 * controllerContainer.getTranslationY() < (headerView.getHeight() * 3/4)){
                    showPartialPanel();
                }else{
                    showFullPanel();
                }
            }

            // The detector sees the event after the snap above, so a fling recognised on this
            // ACTION_UP can override the snap's result.
            gestureDetector.onTouchEvent(event);
            return true;
        }

    };

    /**
     * Both adapters are built over the same chapter_video list; each RecyclerView gets its own
     * LinearLayoutManager because a layout manager can serve only one RecyclerView.
     */
    public final void setupLists() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        horizontalList.setLayoutManager(layoutManager);
        horizontalList.setHasFixedSize(false);
        landscapeAdapter = new LandscapeVideoAdapter(recordedSessions.chapter_video);
        horizontalList.setAdapter(landscapeAdapter);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        verticalList.setLayoutManager(layoutManager);
        verticalList.setHasFixedSize(false);
        portraitAdapter =  new PortraitVideoAdapter(recordedSessions.chapter_video);
        verticalList.setAdapter(portraitAdapter);

    }

    /**
     * Inflates one row layout for every item; getItemCount reads the list's current size.
     */
    public class LandscapeVideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        public ArrayList<MAPIRespSoalOnlineRecordedSessions.ChapterVideo> videos;
        public int itemCount = 0;

        public LandscapeVideoAdapter(ArrayList<MAPIRespSoalOnlineRecordedSessions.ChapterVideo> videos) {
            this.videos = videos;
            itemCount = videos.size();

        }
        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            MAPIRespSoalOnlineRecordedSessions.ChapterVideo data = videos.get(position);
            holder.bind(data, position);
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_lplearn_video_landscape, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }

    /**
     * lastPosition is fixed at construction as size - 1, so only the last row gets view type 2 and
     * its own layout; an empty list gives -1, which no position matches.
     */
    public class PortraitVideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        public ArrayList<MAPIRespSoalOnlineRecordedSessions.ChapterVideo> videos;
        public int itemCount = 0;
        public int lastPosition = 0;

        public PortraitVideoAdapter(ArrayList<MAPIRespSoalOnlineRecordedSessions.ChapterVideo> videos) {
            this.videos = videos;
            itemCount = videos.size();
            lastPosition = itemCount-1;
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
            MAPIRespSoalOnlineRecordedSessions.ChapterVideo data = videos.get(position);
            holder.bind(data, position);
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 is the normal row; every other type, only 2 here, gets the last-row layout.
            if(viewType == 1){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soal_lptlearn_video, parent, false);
                return new VideoViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlast_soal_lptlearn_video, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == lastPosition ? 2 : 1;
        }

    }

    /**
     * Shared by both adapters; topic, imgPlay and circleImg are null-checked before use because
     * the row layouts do not all contain them. Each holder registers with EventBus and joins
     * viewHolders as soon as it is created.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView topic;
        public TextView title;
        public ImageView img;
        public ImageView imgPlay;
        public ImageView circleImg;
        public View btn;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);

            topic = itemView.findViewById(R.id.txt_topic);
            title = itemView.findViewById(R.id.txt_title);
            img = itemView.findViewById(R.id.img);
            imgPlay = itemView.findViewById(R.id.img_play);
            circleImg = itemView.findViewById(R.id.junjungan2);
            btn = itemView.findViewById(R.id.btn);
            btn.setOnClickListener(this);

            EventBus.getDefault().register(this);
            viewHolders.add(this);
        }

        public void bind(MAPIRespSoalOnlineRecordedSessions.ChapterVideo data, int position) {
            // Stores the position in the data object itself; onClick and onEvent read it back
            // through the tag set on btn below. Position 0 shows as "Topik 1".
            data.position = position;
            if (topic != null) topic.setText("Topik " + (position + 1));
            title.setText(data.title + "");

            AppUtils.setParentTag(btn, data);
            AppUtils.loadImageSimple(getBaseActivity(), data.mob_file_path, img, R.drawable.placeholder_lpt);

            // The selected row shows the play icon, the orange circle and the orange background,
            // and every other row gets the gray and white styling.
            if(position == selectedIndex){
                if (imgPlay != null) imgPlay.setVisibility(View.VISIBLE);
                if (circleImg != null) circleImg.setImageResource(R.drawable.circle_orange);
                btn.setBackgroundResource(R.color.orange2);
            }else{
                if (imgPlay != null) imgPlay.setVisibility(View.GONE);
                if (circleImg != null) circleImg.setImageResource(R.drawable.circle_gray);
                btn.setBackgroundResource(R.color.white);
            }

            AppUtils.logDebug("updateAsset:"+selectedIndex+":"+position);
        }

        /**
         * Sends the same tracker event as initializePlayer, sets selectedIndex before playing, so
         * a later rebuild of the player resumes this video, then posts the position so every
         * registered row, this one included, restyles itself.
         */
        @Override
        public void onClick(View view) {
            MAPIRespSoalOnlineRecordedSessions.ChapterVideo data = AppUtils.getParentTag(view);
            HashMap<String, String> value = new HashMap<>();
            value.put("kc_id", data.video_id);
            sendTrackerEvent("geifki", value);
            selectedIndex = data.position;
            playVideo(data);
            EventBus.getDefault().post(new EventPageChange(data.position));
        }

        /**
         * Compares the position of the data this row is bound to with the posted page; EventBus's
         * default thread mode runs this on the posting thread, the main thread for a click.
         */
        @Subscribe
        public void onEvent(EventPageChange p){
          if(((MAPIRespSoalOnlineRecordedSessions.ChapterVideo)AppUtils.getParentTag(btn)).position != p.page){
              if (imgPlay != null) imgPlay.setVisibility(View.GONE);
              if (circleImg != null) circleImg.setImageResource(R.drawable.circle_gray);
              btn.setBackgroundResource(R.color.white);
          }else{
              if (imgPlay != null) imgPlay.setVisibility(View.VISIBLE);
              if (circleImg != null) circleImg.setImageResource(R.drawable.circle_orange);
              btn.setBackgroundResource(R.color.orange2);
          }

        }
    }



    /**
     * State is saved before release because the getters need a live player; clearing the fields
     * makes the next initializePlayer build a new player and a new source from selectedIndex.
     */
    public void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            savePlayerState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    /**
     * A negative content position is clamped to 0 so the seek on the next start stays in range.
     */
    public void savePlayerState() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    public void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }
    /**
     * Lays out the same two orientations as setupView; hiding the controller first also hides the
     * list through onVisibilityChange. In portrait the current params are reused, so after
     * landscape they lack the BELOW rule and rely on the ALIGN rules.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerView.hideController();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)playerView.getLayoutParams();
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideToolbar();
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            playerView.setLayoutParams(params);
            setListHeight( dragOffset);
            controllerContainer.setTranslationY(-dragOffset);
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            showToolbar();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.junjungan2);
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.junjungan2);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.junjungan2);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.junjungan2);
            playerView.setLayoutParams(params);
            setListHeight(0);
            controllerContainer.setTranslationY(0);

        }


    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_soal_lptlearn_video;
    }

    /**
     * Enabling the options menu lets onOptionsItemSelected receive the toolbar's home button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        MAPIRespSoalChapterAndTopicList saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespSoalChapterAndTopicList.class);

    }

    /**
     * The home item, the back arrow that setupToolbar puts on the toolbar, acts as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every holder is unregistered so no page events arrive while paused. Up to API 23 the player
     * is released here; on later APIs it lives from onStart to onStop, since a paused activity can
     * still be visible in multi-window mode.
     */
    @Override
    public void onPause() {
        for( VideoViewHolder v : viewHolders){
            EventBus.getDefault().unregister(v);
        }
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Above API 23 onStart has usually built the player already, so the null check makes this a
     * no-op then. isRegistered guards the loop because EventBus throws when an object registers
     * twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }

        for( VideoViewHolder v : viewHolders){
            if (!EventBus.getDefault().isRegistered(v)) {
                EventBus.getDefault().register(v);
            }
        }
    }
    /**
     * These keys are the ones setupView reads back when the bundle is not null; the session is
     * stored as Gson JSON.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);
        saveTrackSelectorParameters();
        savePlayerState();
        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", startAutoPlay);
        outState.putInt("window", startWindow);
        outState.putLong("position", startPosition);
        outState.putString("keyapi", new Gson().toJson(recordedSessions));
    }

    /**
     * hideController runs on every API level, so each start begins with the controller and the
     * list hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
        playerView.hideController();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * The list container follows the controller's visibility; on show, the horizontal list is
     * resized to the header height, and the toolbar follows only in landscape.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        Log.d("NPLOG", "CONTROLLERVISIBILITY:"+visibility);
        switch (visibility){
            case View.GONE:
                listContainer.setVisibility(View.GONE);
                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    toolbarContainer.setVisibility(View.GONE);
                }
                break;
            case View.VISIBLE:
                ViewGroup.LayoutParams params = horizontalList.getLayoutParams();
                params.height = headerView.getHeight();
                horizontalList.setLayoutParams(params);
                listContainer.setVisibility(View.VISIBLE);
                if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    toolbarContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Player events are routed to the onPlaybackUpdated and onPlaybackEnded hooks.
     */
    public class PlaybackEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                onPlaybackEnded();
            }
            onPlaybackUpdated();
        }

        /**
         * When the playback position has fallen behind a live window, the saved position is
         * cleared and the existing player is prepared again from the default position; any other
         * error goes to the hooks.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindow(e)) {
                clearSavedPosition();
                initializePlayer();
            } else {
                onPlaybackUpdated();
                onPlaybackEnded();
            }
        }

        /**
         * The check compares references, so any new array instance counts as a change and is
         * stored as the last one seen.
         */
        @Override
        @SuppressWarnings("ReferenceEquality")
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            onPlaybackUpdated();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
                    mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO);
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * Key events go to PlayerView so its controller can handle media and navigation keys.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        Log.d("NPLOG", "dispatchKeyEvent");
        return playerView.dispatchKeyEvent(event);
    }

    /**
     * Called by PlayerView's controller; retry prepares the current source again after an error.
     */
    @Override
    public void preparePlayback() {
        player.retry();
    }
}
