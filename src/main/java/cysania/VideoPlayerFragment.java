/*
 * Plays a lesson video with ExoPlayer inside a layout that switches between a portrait mode, where
 * the player sits below a visible action bar, and a landscape mode, where it fills the screen and
 * a chapter panel can be dragged up from the bottom. setupView reads the video from SavingsBank or
 * the saved bundle and builds the views, data sources and starting layout. The player is built in
 * initializePlayer and torn down in releasePlayer, driven by onStart/onStop on API above 23 and by
 * onResume/onPause otherwise. The fields startAutoPlay, startWindow, startPosition and
 * trackSelectorParameters carry playback state across that release and across recreation. Chapter
 * rows replay the player and sync their highlight through EventBus.
 */
package cysania;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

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
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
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
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.EventPageChange;
import id.mivinex.learningapp.modelapi.MAPIRespGTSRecordedSessionList;
import id.mivinex.learningapp.modelapi.MAPIRespSoalOnlineRecordedSessions;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that is also the PlaybackPreparer for the player view's retry button, the listener for
 * the controller's visibility, and the click listener for the two fullscreen buttons.
 */
public class VideoPlayerFragment extends TrackerFragment implements PlaybackPreparer, PlayerControlView.VisibilityListener, View.OnClickListener {
	
	public View playerContainer;
	public PlayerView playerView;
	public View toolbarContainer;
	public View listContainer;
	public View controllerContainer;
	public View actionBarView;
	public View controlButtons;
	public View seekBarView;
	public View exitFullscreenButton;
	public View fullscreenButton;
	
	public TextView chapterTitle;
	
	public RecyclerView horizontalList;
	
	public DataSource.Factory dataSourceFactory;
	
	/**
	 * Height in pixels of the collapsed chapter strip, set from 15dp in setupView; the controller
	 * is lifted by the same amount so it sits above the strip.
	 */
	public float collapsedHeight;
	
	public SimpleExoPlayer player;
	public MediaSource mediaSource;
	public DefaultTrackSelector trackSelector;
	public DefaultTrackSelector.Parameters trackSelectorParameters;
	/**
	 * Track groups last seen by onTracksChanged; reset to null whenever a new player is built so
	 * the first track change is always treated as new.
	 */
	public TrackGroupArray lastTrackGroups;
	// Cookie
	public CookieManager cookieManager = new CookieManager();
	/**
	 * Playback state kept across releasePlayer and onSaveInstanceState; startWindow equal to
	 * C.INDEX_UNSET means initializePlayer will not seek and starts from the default position.
	 */
	public boolean startAutoPlay;
	public int startWindow;
	public long startPosition;
	public MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo video;
	public ArrayList<ChapterViewHolder> chapterHolders;
	/**
	 * Position of the chapter last clicked, written by ChapterViewHolder.onClick.
	 */
	public int selectedPosition;
	
	/**
	 * The policy accepts only cookies set by the host that was actually contacted; setupView
	 * installs this manager as the process-wide cookie handler.
	 */
	public VideoPlayerFragment() {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}
	
	public static VideoPlayerFragment newInstance() {
		VideoPlayerFragment fragment = new VideoPlayerFragment();
		return fragment;
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_gts_record_session_video;
	}
	
	@Override
	public void setupView(View rootView, Bundle savedInstanceState) {
		
		rootView.findViewById(R.id.btn_back);
		chapterHolders = new ArrayList<>();
		
		
		Toolbar toolbar = rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);
		
		fullscreenButton = rootView.findViewById(R.id.exo_full);
		fullscreenButton.setOnClickListener(this);
		exitFullscreenButton = rootView.findViewById(R.id.exo_full_exit);
		exitFullscreenButton.setOnClickListener(this);
		// Reads the SavingsBank id passed in the activity intent extra "object", with 0 when the
		// extra is absent, and loads the video from it.
		video = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class);
		chapterTitle = rootView.findViewById(R.id.txt_chapter);
		chapterTitle.setText(video.title);
		
		
		chapterTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		chapterTitle.setMarqueeRepeatLimit(-1);
		chapterTitle.setSingleLine(true);
		chapterTitle.setSelected(true);
		playerContainer = rootView.findViewById(R.id.junjungan);
		View junjungan2 = rootView.findViewById(R.id.junjungan2);
		playerView = rootView.findViewById(R.id.player_view);
		horizontalList = rootView.findViewById(R.id.list_horizontal);
		RecyclerView verticalList = rootView.findViewById(R.id.list_vertical);
		// Converts 15dp to pixels for the current display; at density 2.0 this gives 30.0.
		collapsedHeight = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		
		toolbarContainer = rootView.findViewById(R.id.container_toolbar);
		actionBarView = rootView.findViewById(R.id.view_actionbar);

		listContainer = rootView.findViewById(R.id.container_list);
		// Must be assigned before any touch reaches the overlay, because touchListener feeds every
		// consumed event into gestureDetector.
		gestureDetector = new GestureDetectorCompat(getActivity(), gestureListener);
		View overlay = rootView.findViewById(R.id.overlay);
		overlay.setOnTouchListener(touchListener);
		
		String userAgent = Util.getUserAgent(
				getBaseActivity(), getBaseActivity().getString(R.string.app_name));
		// HTTP requests send the app's user agent and may follow redirects between http and https.
		httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
				DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true /* allowCrossProtocolRedirects */);
		// DefaultDataSourceFactory handles local file, asset and content URIs itself and hands
		// http(s) URIs to httpDataSourceFactory.
		dataSourceFactory = new DefaultDataSourceFactory(getBaseActivity(), null, httpDataSourceFactory);
		// The default CookieHandler is shared by the whole process, so a new instance of this
		// fragment replaces the manager installed by an earlier one.
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}
		
		// A timeout of zero keeps the controller shown until it is hidden explicitly, here by taps
		// in onSingleTapConfirmed and by the hideController calls.
		playerView.setControllerShowTimeoutMs(0);
		controllerContainer = playerView.findViewById(R.id.container_controller);
		controlButtons = controllerContainer.findViewById(R.id.exo_buttons);
		seekBarView = controllerContainer.findViewById(R.id.exo_seekbar);
		View dragbar = playerView.findViewById(R.id.btn_drag);
		playerView.setControllerVisibilityListener(this);
		
		playerView.setErrorMessageProvider(new PlaybackErrorProvider());
		
		// Request focus for the player.
		playerView.requestFocus();
		
		// A fresh start builds track selector parameters, enabling tunneling only when the intent
		// asks for it and the API level is 21 or higher, and clears the start position so playback
		// begins at the default position.
		if (savedInstanceState == null) {
			DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder(getBaseActivity());
			boolean tunneling = getActivity().getIntent().getBooleanExtra("tunneling", false);
			if (Util.SDK_INT >= 21 && tunneling) {
				builder.setTunnelingEnabled(true);
			}
			
			trackSelectorParameters = builder.build();
			
			resetPlaybackPosition();
		} else {
			// Keys read here must match those written in onSaveInstanceState.
			trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
			startAutoPlay = savedInstanceState.getBoolean("auto_play");
			startWindow = savedInstanceState.getInt("window");
			startPosition = savedInstanceState.getLong("position");
			// Replaces the video loaded from SavingsBank above. The chapter title still shows the
			// earlier object's title.
			video = new Gson().fromJson(savedInstanceState.getString("keyapi"), MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class);
		}
		
		// Portrait edits the player's current layout params in place, keeping the BELOW rule added
		// below.
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
		
		
		
		// Portrait keeps this rule. Landscape swaps in fresh MATCH_PARENT params with no rules, as
		// onConfigurationChanged does, so the player fills its parent.
		r.addRule(RelativeLayout.BELOW, R.id.view_actionbar);
		
		// Keeps the action bar drawn above the player where the two overlap.
		actionBarView.bringToFront();
		switch (getActivity().getResources().getConfiguration().orientation) {
			case ORIENTATION_PORTRAIT:
				showActionBar();
				setPanelHeight(0);
				controllerContainer.setTranslationY(0);
				playerView.hideController();
				
				
				r.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				r.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				// The four ALIGN rules give the player the same bounds as junjungan2.
				r.addRule(RelativeLayout.ALIGN_LEFT, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_RIGHT, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_TOP, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.junjungan2);
				
				playerView.setLayoutParams(r);
				break;
			case ORIENTATION_LANDSCAPE:
				hideActionBar();
				// Landscape starts with the chapter panel collapsed to its strip and the
				// controller raised by the same height so it stays above it.
				setPanelHeight(collapsedHeight);
				controllerContainer.setTranslationY(-collapsedHeight);
				playerView.hideController();
				
				RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT
				);
				
				playerView.setLayoutParams(s);
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		playerView.hideController();
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
		switch (newConfig.orientation) {
			case ORIENTATION_LANDSCAPE:
				hideActionBar();
				RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT
				);
				
				playerView.setLayoutParams(s);
				setPanelHeight(collapsedHeight);
				controllerContainer.setTranslationY(-collapsedHeight);
				break;
			case ORIENTATION_PORTRAIT:
				showActionBar();
				r.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				r.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				
				r.addRule(RelativeLayout.ALIGN_LEFT, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_RIGHT, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_TOP, R.id.junjungan2);
				r.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.junjungan2);
				
				playerView.setLayoutParams(r);
				setPanelHeight(0);
				controllerContainer.setTranslationY(0);
			default:
				break;
		}
	}
	
	/**
	 * Sets the chapter list container's height in whole pixels, rounding the float; for example
	 * 30.6 becomes 31. Every collapse, expand and drag path goes through here.
	 */
	public void setPanelHeight(float amount) {
		ViewGroup.LayoutParams params = listContainer.getLayoutParams();
		Log.d("NPLOG","HLIST:"+ amount);
		params.height = Math.round(amount);
		listContainer.setLayoutParams(params);
	}
	
	/**
	 * One chapter row. onClick replays the player with the tapped chapter. onEvent sets the
	 * highlight when the holder is registered on EventBus, which happens in onResume, and the
	 * registration is removed in onPause. This class declares its own itemView field, which hides
	 * the one inherited from RecyclerView.ViewHolder, and onEvent reads this one.
	 */
	public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView iconView;
		public ImageView indicatorView;
		public View itemView;
		public VideoPlayerFragment owner;
		
		@Override
		public void onClick(View view) {
			// The chapter is taken from a tag found through AppUtils.getParentTag on the clicked
			// view and cast to ChapterVideo.
			MAPIRespSoalOnlineRecordedSessions.ChapterVideo video1 = (MAPIRespSoalOnlineRecordedSessions.ChapterVideo) AppUtils.getParentTag(view);
			HashMap<String, String> params1 = new HashMap<>();
			params1.put("kc_id", video1.video_id);
			owner.trackAdjustEvent("geifki", params1);
			
			// The order matters: the tracking event and the selected position are recorded before
			// the player is re-prepared, and the page change is posted last so every registered
			// holder, including this one, updates its highlight.
			owner.selectedPosition = video1.position;
			
			
			owner.playChapterVideo(video1);
			
			EventBus.getDefault().post(new EventPageChange(video1.position));
			
			
		}
		
		@Subscribe
		public void onEvent(EventPageChange evt) {
			// Only the holder whose chapter position equals the posted page shows the indicator,
			// an orange icon and an orange background; all others reset to gray and white. The
			// icon and indicator views may be null.
			if (((MAPIRespSoalOnlineRecordedSessions.ChapterVideo) AppUtils.getParentTag(this.itemView)).position == evt.page) {
				if (indicatorView != null) indicatorView.setVisibility(View.VISIBLE);
				if (iconView != null) iconView.setImageResource(R.drawable.circle_orange);
				itemView.setBackgroundResource(R.color.orange2);
			} else {
				if (indicatorView != null) indicatorView.setVisibility(View.GONE);
				if (iconView != null) iconView.setImageResource(R.drawable.circle_gray);
				itemView.setBackgroundResource(R.color.white);
			}
		}
		
		protected ChapterViewHolder() {
			super(null);
		}
		
	}
	
	/**
	 * Translates vertical drags on the landscape overlay into panel height. lastTranslationY is
	 * captured on each touch-down, so a drag grows the panel from the height it had when the
	 * finger went down.
	 */
	public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		public float lastTranslationY = 0;
		
		@Override
		public boolean onDown(MotionEvent evt) {
			// The controller translation is zero or negative, its magnitude being the panel
			// height; when collapsed at 30px it reads -30.
			lastTranslationY = controllerContainer.getTranslationY();
			Log.d("NPLOG", "onDown.MotionEvent:" + evt.getAction());
			return super.onDown(evt);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {
				// A horizontal drift of more than 250px means the gesture is not treated as a
				// panel drag.
				if (Math.abs(e1.getX() - e2.getX()) > 250.0F)
					return false;
				// delta is the upward distance in raw screen pixels since the touch-down.
				float delta = e1.getRawY() - e2.getRawY();
				
				Log.d("NPLOG", "E1YE2Y:" + e1.getY() + ":" + e2.getY() + ":" + e2.getAction() + ":" + lastTranslationY);
				// Subtracting the negative start translation adds the starting panel height. For
				// example, starting collapsed at -30 and dragging up 100 gives 130, which exceeds
				// 30, so the panel becomes 130px tall and the controller moves to -130.
				if ((delta - lastTranslationY) > collapsedHeight) {
					Log.d("NPLOG", "onScroll:" + delta + ":");
					setPanelHeight(delta - lastTranslationY);
					controllerContainer.setTranslationY(-delta + lastTranslationY);
					
				}
				// Once the finger has travelled more than 120px up or down, the panel snaps fully
				// open or shut, overriding the follow-the-finger height set above.
				if (e1.getY() - e2.getY() > 120.0F) {
					expandPanel();
					return true;
				} else if (e2.getY() - e1.getY() > 120.0F) {
					collapsePanel();
					return true;
				}
				
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.d("NPLOG", "onFling");
			try {
				if (Math.abs(e1.getX() - e2.getX()) > 250.0F)
					return false;
				// A fling counts only when it covers more than 120px vertically at more than 200px
				// per second; the direction picks expand or collapse.
				if (e1.getY() - e2.getY() > 120.0F && Math.abs(velocityY) > 200.0F) {
					expandPanel();
					return true;
				} else if (e2.getY() - e1.getY() > 120.0F && Math.abs(velocityY) > 200.0F) {
					collapsePanel();
					return true;
				}
			} catch (Exception e) {
				// nothing
			}
			return false;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap toggles the controller; because the show timeout is zero, it
			// otherwise stays in whatever state it has.
			if (playerView.isControllerVisible()) {
				playerView.hideController();
			} else {
				playerView.showController();
			}
			return super.onSingleTapConfirmed(e);
		}
	}
	
	/**
	 * Shrinks the panel to its strip and lifts the controller by that height so it rests just
	 * above the strip.
	 */
	public final void collapsePanel() {
		setPanelHeight(collapsedHeight);
		controllerContainer.setTranslationY(-collapsedHeight);
		
	}
	
	/**
	 * Opens the panel to the full height of the player container and lifts the controller by the
	 * same amount, moving it to the top.
	 */
	public final void expandPanel() {
		setPanelHeight(playerContainer.getHeight());
		
		controllerContainer.setTranslationY(-playerContainer.getHeight());
	}
	
	public VideoPlayerFragment.PlayerGestureListener gestureListener = new VideoPlayerFragment.PlayerGestureListener();
	
	/**
	 * Decides which overlay touches drive the panel. It returns false to let touches through in
	 * portrait, over the toolbar band, over the control buttons, over the seek bar and below the
	 * controller. All other touches are consumed.
	 */
	public View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (getActivity().getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
				return false;
			}
			
			if (motionEvent.getY() <= toolbarContainer.getHeight()) {
				
				
				return false;
			}
			// The controller's top inside the player is player height minus controller height plus
			// translation. For example, with a 1080px player, a 200px controller, translation -30,
			// buttons at top 40 and 80px tall, the buttons span y from 890 to 970.
			if (motionEvent.getX() >= (controlButtons.getLeft()) && motionEvent.getX() <= (controlButtons.getRight()) &&
					motionEvent.getY() >= (
							(playerView.getHeight() - controllerContainer.getHeight()) + controlButtons.getTop() + controllerContainer.getTranslationY())
					&& motionEvent.getY() <= ((playerView.getHeight() - controllerContainer.getHeight()) + controlButtons.getTop() + controlButtons.getHeight() + controllerContainer.getTranslationY())) {
				return false;
			}
			// The seek bar band ends at the controller's bottom, which is player height plus
			// translation. With 1080 and -30 that is 1050, so a 40px seek bar occupies 1010 to
			// 1050.
			if (motionEvent.getX() >= (seekBarView.getLeft()) && motionEvent.getX() <= (seekBarView.getRight()) &&
					motionEvent.getY() >= ((playerView.getHeight() + controllerContainer.getTranslationY()) - seekBarView.getHeight())
					&& motionEvent.getY() <= ((playerView.getHeight() + controllerContainer.getTranslationY()))) {
				return false;
			}
			// Touches below the controller's bottom fall on the open chapter list and are passed
			// to it.
			if (motionEvent.getY() > (playerView.getHeight() + controllerContainer.getTranslationY())) {
				return false;
			}
			Log.d("NPLOG",
					"TOUCH." + controlButtons.getLeft() + ":" + controlButtons.getRight() + ":" +
							controlButtons.getTop() + ":" + controlButtons.getBottom() + ":" +
							controlButtons.getWidth() + ":" + controlButtons.getHeight() + ":" +
							(playerContainer.getHeight()) + ":" + controllerContainer.getTranslationY());
			// On finger-up the panel snaps shut if it is open less than three quarters of the
			// player container, else fully open. With a 1000px container and translation -600, 600
			// is below 750, so it collapses. The UP event then reaches the detector, so a fling it
			// recognises overrides this snap.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if ((-1 * controllerContainer.getTranslationY()) < ((playerContainer.getHeight() * 3) / 4)) {
					setPanelHeight(collapsedHeight);
					controllerContainer.setTranslationY(-collapsedHeight);
				} else {
					setPanelHeight(playerContainer.getHeight());
					controllerContainer.setTranslationY(-playerContainer.getHeight());
				}
			}
			
			gestureDetector.onTouchEvent(motionEvent);
			return true;
		}
	};
	/**
	 * Assigned in setupView from gestureListener; touchListener uses it.
	 */
	public GestureDetectorCompat gestureDetector;
	public DefaultHttpDataSourceFactory httpDataSourceFactory;
	
	
	/**
	 * Shrinks the action bar spacer to zero height so the player, laid out below it, can take the
	 * full screen. The semi-transparent background applies when onVisibilityChange shows the
	 * toolbar again in landscape.
	 */
	public void hideActionBar() {
		toolbarContainer.setBackgroundResource(R.color.semitransparent_aa00);
		ViewGroup.LayoutParams params = actionBarView.getLayoutParams();
		params.height = 0;
		actionBarView.setLayoutParams(params);
		toolbarContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Restores the spacer to the theme's action bar height in pixels. If the attribute does not
	 * resolve, the spacer keeps its current height.
	 */
	public void showActionBar() {
		toolbarContainer.setBackgroundResource(R.drawable.gradient_diagonal_blue);
		ViewGroup.LayoutParams params = actionBarView.getLayoutParams();
		TypedValue tv = new TypedValue();
		if (getBaseActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			params.height = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
		}
		actionBarView.setLayoutParams(params);
		toolbarContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Re-prepares the existing player, which must not be null, with the chapter's source,
	 * resetting both position and state so it starts from the chapter's beginning. The mediaSource
	 * field is not updated, so a later initializePlayer after a release builds from
	 * video.video_path again.
	 */
	public void playChapterVideo(MAPIRespSoalOnlineRecordedSessions.ChapterVideo chapterVideo) {
		MediaSource mediaSource = buildMediaSource(chapterVideo.video_path);
		player.prepare(mediaSource, true, true);
	}
	
	
	/**
	 * Builds a progressive source, not an adaptive stream, using the shared data source factory so
	 * HTTP requests carry the user agent and cookies set up in setupView.
	 */
	public MediaSource buildMediaSource(String path) {
		return new ProgressiveMediaSource.Factory(dataSourceFactory)
				.setExtractorsFactory(new DefaultExtractorsFactory())
				.createMediaSource(Uri.parse(path));
		
	}
	
	
	public void updateButtonVisibility() {
	}
	
	/**
	 * Builds the player only when none exists; either way it applies any saved start position and
	 * prepares the source. When a start window is present it seeks first and prepares without
	 * resetting position, so the seek is kept. From onPlayerError the player still exists and the
	 * position was just reset, so it only re-prepares from the default position.
	 */
	public void initializePlayer() {
		Log.d("NPLOG", "initializePlayer");
		if (player == null) {
			HashMap<String, String> params = new HashMap<>();
			params.put("kc_id", video.video_id);
			trackAdjustEvent("geifki", params);
			
			mediaSource = buildMediaSource(video.video_path);
			if (mediaSource == null) {
				return;
			}
			
			// Passing false selects extension renderer mode ON, because usesExtensionRenderers
			// always returns true.
			RenderersFactory renderersFactory = buildRenderersFactory(false);
			trackSelector = new DefaultTrackSelector(getActivity());
			trackSelector.setParameters(trackSelectorParameters);
			lastTrackGroups = null;
			player = new SimpleExoPlayer.Builder(getActivity(), renderersFactory)
					.setTrackSelector(trackSelector).build();
			player.addListener(new PlayerEventListener());
			// playWhenReady follows the restored or reset startAutoPlay, which is true on a fresh
			// start.
			player.setPlayWhenReady(startAutoPlay);
			player.addAnalyticsListener(new EventLogger(trackSelector));
			playerView.setPlayer(player);
			// Lets the player view's retry action call preparePlayback.
			playerView.setPlaybackPreparer(this);
		}
		
		
		boolean haveStartPosition = startWindow != C.INDEX_UNSET;
		if (haveStartPosition) {
			player.seekTo(startWindow, startPosition);
		}
		player.prepare(mediaSource, !haveStartPosition, false);
		
		updateButtonVisibility();
	}
	
	public class PlayerEventListener implements Player.EventListener {
		
		@Override
		public void onPlayerError(ExoPlaybackException e) {
			// A stream that has fallen behind its live window restarts from the default position
			// on the same player. All other errors go to the onPlaybackEnded hook.
			if (isBehindLiveWindow(e)) {
				resetPlaybackPosition();
				initializePlayer();
			} else {
				updateButtonVisibility();
				onPlaybackEnded();
			}
		}
		
		
		
		
		@Override
		public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
			updateButtonVisibility();
			// Reacts only when the track groups object differs from the last one seen, then
			// remembers it.
			if (trackGroups != lastTrackGroups) {
				MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
				if (mappedTrackInfo != null) {
					mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO);
					mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO);
				}
				lastTrackGroups = trackGroups;
			}
		}
		
		// Implementing Player.EventListener
		@Override
		public void onPlayerStateChanged(boolean play, int state) {
			// Reaching STATE_ENDED calls the same onPlaybackEnded hook that non-recoverable errors
			// use.
			if (state == Player.STATE_ENDED) {
				onPlaybackEnded();
			}
			updateButtonVisibility();
		}
		
		/**
		 * The remaining overrides only forward to the interface's default implementations.
		 */
		@Override
		public void onTimelineChanged(Timeline timeline, int reason) {
			Player.EventListener.super.onTimelineChanged(timeline, reason);
		}
		
		@Override
		public void onTimelineChanged(Timeline timeline, @Nullable Object o, int i) {
			Player.EventListener.super.onTimelineChanged(timeline, o, i);
		}
		
		@Override
		public void onRepeatModeChanged(int i) {
			Player.EventListener.super.onRepeatModeChanged(i);
		}
		
		@Override
		public void onShuffleModeEnabledChanged(boolean b) {
			Player.EventListener.super.onShuffleModeEnabledChanged(b);
		}
		
		@Override
		public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
			Player.EventListener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
		}
		
		@Override
		public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
			Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
		}
		
		@Override
		public void onMediaItemTransition(@Nullable MediaItem mediaItem, int i) {
			Player.EventListener.super.onMediaItemTransition(mediaItem, i);
		}
		
		@Override
		public void onPositionDiscontinuity(int i) {
			Player.EventListener.super.onPositionDiscontinuity(i);
		}
		
		@Override
		public void onSeekProcessed() {
			Player.EventListener.super.onSeekProcessed();
		}
		
		@Override
		public void onIsLoadingChanged(boolean b) {
			Player.EventListener.super.onIsLoadingChanged(b);
		}
		
		@Override
		public void onLoadingChanged(boolean b) {
			Player.EventListener.super.onLoadingChanged(b);
		}
		
		@Override
		public void onPlaybackSuppressionReasonChanged(int i) {
			Player.EventListener.super.onPlaybackSuppressionReasonChanged(i);
		}
		
		@Override
		public void onIsPlayingChanged(boolean b) {
			Player.EventListener.super.onIsPlayingChanged(b);
		}
		
		@Override
		public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
			Player.EventListener.super.onMediaMetadataChanged(mediaMetadata);
		}
		
		@Override
		public void onStaticMetadataChanged(@NonNull List metadataList) {
			Player.EventListener.super.onStaticMetadataChanged(metadataList);
		}
		
		@Override
		public void onPlaybackStateChanged(int playbackState) {
			Player.EventListener.super.onPlaybackStateChanged(playbackState);
		}
		
		@Override
		public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
			Player.EventListener.super.onPlayWhenReadyChanged(playWhenReady, playbackState);
		}
		
		@Override
		public void onAvailableCommandsChanged(Player.Commands commands) {
			Player.EventListener.super.onAvailableCommandsChanged(commands);
		}
		
		@Override
		public void onEvents(Player player, Player.Events events) {
			Player.EventListener.super.onEvents(player, events);
		}
	}
	
	/**
	 * Chooses how extension decoders are used: PREFER when preferExtensionDecoders is true, ON
	 * when false, and OFF only if usesExtensionRenderers returns false.
	 */
	public RenderersFactory buildRenderersFactory(boolean preferExtensionDecoders) {
		@DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
				usesExtensionRenderers()
						? (preferExtensionDecoders ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
						: DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
						: DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
		return new DefaultRenderersFactory(getActivity()).setExtensionRendererMode(extensionRendererMode);
	}
	
	public boolean usesExtensionRenderers() {
		return true;
	}
	
	/**
	 * Track parameters and playback state are read before release because the player cannot be
	 * queried afterwards. Clearing the fields makes the next initializePlayer build a new player.
	 */
	public void releasePlayer() {
		if (player != null) {
			saveTrackParameters();
			updatePlayerState();
			player.release();
			player = null;
			mediaSource = null;
			trackSelector = null;
		}
	}
	
	public void updatePlayerState() {
		if (player != null) {
			startAutoPlay = player.getPlayWhenReady();
			startWindow = player.getCurrentWindowIndex();
			
			// Clamps a negative content position to 0 so a later seek never receives a negative
			// time.
			startPosition = Math.max(0, player.getContentPosition());
		}
	}
	
	public void saveTrackParameters() {
		if (trackSelector != null) {
			trackSelectorParameters = trackSelector.getParameters();
		}
	}
	
	/**
	 * Sets the start state used for a fresh start or a live-window restart: autoplay on and no
	 * start window, so initializePlayer skips the seek.
	 */
	public final void resetPlaybackPosition() {
		startAutoPlay = true;
		startWindow = C.INDEX_UNSET;
		startPosition = C.TIME_UNSET;
	}
	
	public boolean isBehindLiveWindow(ExoPlaybackException e) {
		// The type is checked first because getSourceException is only valid for source errors.
		// The loop then walks the cause chain, so a BehindLiveWindowException wrapped at any depth
		// is found.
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
	
	public void onPlaybackEnded() {
	}
	
	// PlaybackPreparer implementation
	
	@Override
	public void preparePlayback() {
		// Invoked by the player view's retry control; retry re-prepares the player after an error.
		player.retry();
	}
	
	@Override
	public void onClick(View v) {
		// Requesting an orientation triggers a configuration change, which re-applies the layout
		// through onConfigurationChanged or recreation, and the two buttons swap visibility so
		// only the matching one is shown.
		switch (v.getId()) {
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment would not receive onOptionsItemSelected for the toolbar's
		// home button.
		setHasOptionsMenu(true);
		MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo saved = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "SAVED", MAPIRespGTSRecordedSessionList.SubjectList.SubjectVideo.class);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The home item is the toolbar's up button set up in setupView; it acts as back.
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		// Unregistering here pairs with registering in onResume, since EventBus rejects
		// registering a subscriber twice.
		for (ChapterViewHolder holder : chapterHolders) {
			EventBus.getDefault().unregister(holder);
		}
		super.onPause();
		// On API 23 and below the player is released when paused; on newer APIs onStop does it, so
		// playback can continue while the fragment is visible but paused, as in multi-window.
		if (Util.SDK_INT <= 23) {
			if (playerView != null) {
				playerView.onPause();
			}
			releasePlayer();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Newer APIs build the player in onStart; onResume builds it here only if onStart left no
		// player.
		if ((Util.SDK_INT <= 23 || player == null)) {
			initializePlayer();
			if (playerView != null) {
				playerView.onResume();
			}
		}
		for (ChapterViewHolder holder : chapterHolders) {
			EventBus.getDefault().register(holder);
		}
	}
	
	@Override
	public boolean handleKeyEvent(KeyEvent keyEvent) {
		Log.d("NPLOG", "dispatchKeyEvent");
		// Forwards key events to the player view so media and navigation keys control playback and
		// the controller.
		return playerView.dispatchKeyEvent(keyEvent);
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// Refreshes the saved fields from the live player before writing them; the video object is
		// stored as JSON under "keyapi".
		saveTrackParameters();
		updatePlayerState();
		outState.putParcelable("track_selector_parameters", trackSelectorParameters);
		outState.putBoolean("auto_play", startAutoPlay);
		outState.putInt("window", startWindow);
		outState.putLong("position", startPosition);
		outState.putString("keyapi", new Gson().toJson(video));
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// On newer APIs the player is built at start; the controller is then hidden so it appears
		// only after a tap.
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
	
	@Override
	public void onVisibilityChange(int visibility) {
		Log.d("NPLOG", "CONTROLLERVISIBILITY:" + visibility);
		if (visibility == View.VISIBLE) {
			// Match the horizontal list to the player container while the controller is shown
			ViewGroup.LayoutParams params = horizontalList.getLayoutParams();
			params.height = playerContainer.getHeight();
			horizontalList.setLayoutParams(params);
			listContainer.setVisibility(View.VISIBLE);
			if (getActivity().getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
				toolbarContainer.setVisibility(View.VISIBLE);
			}
		} else if (visibility == View.GONE) {
			listContainer.setVisibility(View.GONE);
			if (getActivity().getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
				toolbarContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Maps every playback error to the pair of 0 and the text "Error", which the player view shows
	 * in its error message area.
	 */
	public class PlaybackErrorProvider implements ErrorMessageProvider<ExoPlaybackException> {
		@Override
		public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
			String errorString = "Error";
			return Pair.create(0, errorString);
		}
	}
	
}
