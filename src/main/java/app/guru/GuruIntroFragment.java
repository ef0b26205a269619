/*
 * Presents an intro screen for the GURU feature: a horizontal card carousel of the four fixed
 * entries in introItems, a row of dots marking the settled card, and a looping swipe-hint image
 * over an optional tutorial overlay. inflated wires the views, but the adapters are only attached
 * once the first global layout gives the reference view a size, because every card takes that
 * size. While the fragment is resumed, three animation listeners pass control around a fade-in,
 * slide and fade-out cycle, and the shared resumed flag stops it. The confirm button requests
 * batch details and, on success, opens the next screen with the response.
 */
package app.guru;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqSAHBatchDetails;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;

import java.util.ArrayList;
import java.util.Arrays;

public class GuruIntroFragment extends TrackerFragment implements View.OnClickListener
{
	/**
	 * Shared, static content for both lists; the carousel shows these in order and the indicator
	 * only uses their count, so there are always four dots for four cards.
	 */
	public static final ArrayList<IntroItem> introItems = new ArrayList<>(
		Arrays.asList(
			new IntroItem(
				R.drawable.intro_kelas,
				"Kelas",
				"Diajarkan oleh guru - guru ahli dari Kelas Pintar sesuai kurikulum Indonesia"
			),
			new IntroItem(
				R.drawable.intro_jadwal_kelas,
				"PR & Project",
				"Mengerjakan PR dan Project dari guru - guru ahli dibidangnya untuk memperdalam materi"
			),
			new IntroItem(
				R.drawable.intro_pr_project,
				"Ujian",
				"Latihan soal dari Guru ahli Kelas Pintar untuk mengasah pemahaman materi pelajaran"
			),
			new IntroItem(
				R.drawable.intro_ujian,
				"Rapor & Analisa",
				"Dapatkan laporan dan pembahasan secara lengkap untuk setiap latihan soal yang telah dikerjakan"
			)
		)
	);

	public ImageView swipeImage;
	public View container;
	public RecyclerView carouselList, indicatorList;
	public LinearLayoutManager indicatorLayoutManager, carouselLayoutManager;
	public CarouselAdapter carouselAdapter;
	public IndicatorAdapter indicatorAdapter;
	/**
	 * Updates the selected dot only when scrolling comes to rest, not on every scroll frame.
	 */
	public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
		{

		}

		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
		{
			switch (newState)
			{
				case RecyclerView.SCROLL_STATE_IDLE:
					int position = carouselLayoutManager.findFirstCompletelyVisibleItemPosition();
					// If no card is fully on screen, for example when the swipe stops with cards 1
					// and 2 each half visible, the first partly visible card (1) is selected
					// instead.
					position = position == RecyclerView.NO_POSITION ? carouselLayoutManager.findFirstVisibleItemPosition() : position;
					// Rebinding every dot is skipped when the settled card is unchanged.
					if (position != selectedPosition)
					{
						selectedPosition = position;
						indicatorAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
	public View referenceView;
	/**
	 * Stay 0 until the reference view has been measured; IntroViewHolder copies these into each
	 * card's layout params.
	 */
	public int cardWidth = 0, cardHeight = 0;
	public int selectedPosition = 0;
	/**
	 * Runs after each layout pass, but the size guard lets the adapters be built once; if the
	 * reference view still measures 0 by 0, this repeats on the next pass.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{
		@Override
		public void onGlobalLayout()
		{
			if (cardWidth == 0 && cardHeight == 0)
			{
				cardWidth = referenceView.getMeasuredWidth();
				cardHeight = referenceView.getMeasuredHeight();
				carouselAdapter = new CarouselAdapter(introItems);
				carouselList.setAdapter(carouselAdapter);
				indicatorAdapter = new IndicatorAdapter(introItems);
				indicatorList.setAdapter(indicatorAdapter);
			}
		}
	};
	/**
	 * Ends the slide stage: if still resumed it starts the fade-out, otherwise it hides the hint.
	 */
	public Animator.AnimatorListener slideListener = new Animator.AnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{

		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			if (!resumed)
				swipeImage.setVisibility(View.INVISIBLE);
			else
				animateSwipeOut();
		}

		@Override
		public void onAnimationCancel(Animator animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animator animation)
		{

		}
	};
	public Animation.AnimationListener fadeInListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			// Every stage checks resumed so the loop stops after onPause and leaves the hint
			// hidden.
			if (!resumed)
				swipeImage.setVisibility(View.INVISIBLE);
			else {
				swipeImage.setVisibility(View.VISIBLE);
				// Slides from the +100 start set in animateSwipeIn to -100 over 750 ms; its end
				// goes to slideListener.
				swipeImage.animate().translationX(-100).setListener(slideListener).setDuration(750);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}
	};
	public Animation.AnimationListener fadeOutListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{

		}

		@Override
		public void onAnimationEnd(Animation animation)
		{
			if (!resumed)
				swipeImage.setVisibility(View.INVISIBLE);
			else {
				// Hides the hint before restarting the cycle so it does not show at the right edge
				// before the fade-in starts.
				swipeImage.setVisibility(View.INVISIBLE);
				animateSwipeIn();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{

		}
	};
	/**
	 * Set in onResume and cleared in onPause; all three animation listeners read it to decide
	 * whether to continue the loop.
	 */
	public boolean resumed = false;
	/**
	 * On success the response goes to the next screen; on failure only the loading state is
	 * cleared.
	 */
	public ApiRequests.ApiCallback<MAPIRespSAHBatchDetails> batchCallback = new ApiRequests.ApiCallback<MAPIRespSAHBatchDetails>()
	{
		@Override
		public boolean shouldIgnoreStatus()
		{
			return false;
		}

		@Override
		public void onFailure2(String errorTag, String errorMessage)
		{
			setLoading(false);
		}

		@Override
		public void onSuccess(MAPIRespSAHBatchDetails response)
		{
			onBatchDetailsLoaded(response);
		}
	};

	public static GuruIntroFragment newInstance()
	{
		return new GuruIntroFragment();
	}

	/**
	 * Third stage of the loop; fadeOutListener then calls animateSwipeIn again.
	 */
	public void animateSwipeOut()
	{
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		animation.setAnimationListener(fadeOutListener);
		swipeImage.startAnimation(animation);
	}

	/**
	 * Blocks the request for the three listed class ids with a dialog whose confirm does nothing;
	 * every other class posts a demo batch request.
	 */
	public void requestBatchDetails()
	{
		MAPIRespAuthLogin user = SavingsBank.getUser();
		// class ids of grades 1 - 3, which get no free trial
		if(user.content.classId.contentEquals("525369") || user.content.classId.contentEquals("525410") || user.content.classId.contentEquals("525451"))
			AppUtils.showOkDialogWithCallback(getBaseActivity(), "Free trial GURU tidak tersedia untuk kelas 1 - 3", new AppUtils.OnConfirmListener()
			{
				@Override
				public void onConfirm()
				{
				}
			});
		else
		{
			MAPIReqSAHBatchDetails request = new MAPIReqSAHBatchDetails("demo");
			enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/getdashboarddata", request, MAPIRespSAHBatchDetails.class, batchCallback));
		}
	}

	/**
	 * Hands the full batch response to AppUtils.startBlank with screen code 120.
	 */
	public void onBatchDetailsLoaded(MAPIRespSAHBatchDetails response)
	{
		AppUtils.startBlank(getBaseActivity(), 120, response);
	}

	@Override
	public void inflated(View root)
	{
		AppUtils.setupToolbar(getBaseActivity(), (Toolbar) root.findViewById(R.id.toolbar), R.drawable.back);

		root.findViewById(R.id.btn_confirm).setOnClickListener(this);
		container = root.findViewById(R.id.container_swipe);
		swipeImage = root.findViewById(R.id.img_swipe);
		// Its measured size becomes the card size for every carousel item.
		referenceView = root.findViewById(R.id.reference_2);

		container.setOnClickListener(this);
		carouselList = root.findViewById(R.id.list_carousel);
		carouselList.setHasFixedSize(true);
		indicatorList = root.findViewById(R.id.list_indicator);
		indicatorLayoutManager = new LinearLayoutManager(getBaseActivity(), RecyclerView.HORIZONTAL, false);
		carouselLayoutManager = new LinearLayoutManager(getBaseActivity(), RecyclerView.HORIZONTAL, false);
		indicatorList.setLayoutManager(indicatorLayoutManager);
		carouselList.setLayoutManager(carouselLayoutManager);

		// Reset before attaching the layout listener so the size guard lets it measure again when
		// the view is inflated again.
		cardWidth = 0;
		cardHeight = 0;
		referenceView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		carouselList.addOnScrollListener(scrollListener);

		// consumeTutorialGuru1 decides whether the tap-to-dismiss overlay with the swipe hint is
		// shown.
		if (SavingsBank.consumeTutorialGuru1())
			container.setVisibility(View.VISIBLE);
		else
			container.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_confirm:
				requestBatchDetails();
				break;
			case R.id.container_swipe:
				// Tapping the overlay hides it for the rest of this view's life.
				container.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The toolbar's back icon acts like the system back button.
				getActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		// Cleared before stopping the animation so the end callbacks that still fire see the
		// fragment as paused and only hide the hint.
		resumed = false;
		swipeImage.clearAnimation();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		resumed = true;
		// Starts the hint loop each time the fragment becomes visible again.
		animateSwipeIn();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	public void animateSwipeIn()
	{
		// Places the hint 100 px to the right before it fades in, so the slide to -100 covers 200
		// px.
		swipeImage.setTranslationX(100);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
		animation.setAnimationListener(fadeInListener);
		swipeImage.startAnimation(animation);
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_guru_intro;
	}

	/**
	 * One carousel card: drawable resource, heading and description.
	 */
	public static class IntroItem
	{
		public int iconRes;

		public String title, body;

		public IntroItem(int iconRes, String title, String body)
		{
			this.iconRes = iconRes;
			this.title = title;
			this.body = body;
		}
	}
	/**
	 * Inner class because it reads the fragment's cardWidth and cardHeight; it must only be
	 * created after the layout listener has set them.
	 */
	public class IntroViewHolder extends RecyclerView.ViewHolder
	{
		public TextView title, body;

		public ImageView icon;

		public IntroViewHolder(@NonNull View view)
		{
			super(view);
			View container = view.findViewById(R.id.container);
			title = view.findViewById(R.id.txt_title);
			body = view.findViewById(R.id.txt_body);
			icon = view.findViewById(R.id.img);

			// Forces the card container to the reference view's size so every card matches it
			// regardless of the item layout.
			ViewGroup.LayoutParams params = container.getLayoutParams();
			params.width = cardWidth;
			params.height = cardHeight;
			container.setLayoutParams(params);
		}

		public void bind(IntroItem item)
		{
			icon.setImageResource(item.iconRes);
			// Appending an empty string turns a null title or body into the text null instead of
			// passing null to setText.
			title.setText(item.title + "");
			body.setText(item.body + "");
		}
	}
	public class CarouselAdapter extends RecyclerView.Adapter<IntroViewHolder>
	{
		public ArrayList<IntroItem> items;

		public CarouselAdapter(ArrayList<IntroItem> items)
		{
			this.items = items;
		}

		@Override
		public void onBindViewHolder(@NonNull IntroViewHolder holder, int position)
		{
			holder.bind(items.get(position));
		}

		@NonNull
		@Override
		public IntroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_guru_intro_item, parent, false);

			return new IntroViewHolder(view);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}
	}
	public class IndicatorViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView icon;

		public IndicatorViewHolder(@NonNull View itemView)
		{
			super(itemView);
			icon = itemView.findViewById(R.id.img_indicator);
		}
	}
	public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorViewHolder>
	{
		/**
		 * Only its size is used; each dot's colour comes from the fragment's selectedPosition, not
		 * from the item.
		 */
		public ArrayList items;

		public IndicatorAdapter(ArrayList items)
		{
			this.items = items;
		}

		@Override
		public void onBindViewHolder(@NonNull IndicatorViewHolder holder, int position)
		{
			// The dot for the settled card is tinted orange and all other dots grey.
			if (selectedPosition != position)
				AppUtils.tintImage(holder.icon, getBaseActivity(), R.color.text_cc);
			else
				AppUtils.tintImage(holder.icon, getBaseActivity(), R.color.text_orange);
		}

		@NonNull
		@Override
		public IndicatorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_guru_intro_indicator, parent, false);

			return new IndicatorViewHolder(view);
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}
	}
}
