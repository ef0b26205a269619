/*
 * Shows the chapters of one subject as a list under a header that collapses into a compact
 * toolbar. In inflated, the fragment loads the subject layout model keyed by the intent's "object"
 * extra and derives the gradient end colour from the subject colour. It then finds its views,
 * scans the cached subscription list to set hasAccess, and finally binds the subject header and
 * gives its chapters to the adapter. An app-bar offset listener swaps the large header and the
 * toolbar with fade animations and keeps isHeaderCollapsed in step. Each row holder reads
 * colorStart, colorEnd and hasAccess from the fragment, so these must be set before rows are
 * created or bound. A tap opens a chapter only if bind marked it enabled.
 */
package app.lpt.chapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationLPTChapter;
import id.mivinex.learningapp.model.ModelLayoutLPTList;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect;
import id.mivinex.learningapp.modelapi.MAPIRespLPTSubjectSelect.Content.Chapter;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentLptList extends TrackerFragment
{
    /**
     * Subject plus API response for this screen; assigned in inflated and read by header binding,
     * page tracking, analytics and chapter opening.
     */
    public            ModelLayoutLPTList lptLayout;
    public            RecyclerView       list;
    public ChapterAdapter adapter;
    public View subjectHeaderContainer;
    public TextView videoCountText;
    public TextView questionCountText;
    public TextView subjectName1, subjectName2;
    public View toolbarContainer, headerContainer;
    public ImageView subjectHeaderImage;
    public AppBarLayout appBar;
    /**
     * Placeholder until inflated replaces it with the subject colour; each row holder passes it to
     * Color.parseColor, so it must be a colour string that method accepts.
     */
    public String colorStart = "#2807f7";
    public String colorEnd = "#6847f7";

    /**
     * Each of these five helpers returns the same base activity; the row holder uses them as the
     * Context for the locked dialog, chapter start, card colours and dp conversion.
     */
    public static ActivityBase activityForLocked(FragmentLptList fragmentLptList)
    {
        return fragmentLptList.getBaseActivity();
    }

    public static ActivityBase activityForChapterOpen(FragmentLptList fragmentLptList)
    {
        return fragmentLptList.getBaseActivity();
    }

    public static ActivityBase activityForGray(FragmentLptList fragmentLptList)
    {
        return fragmentLptList.getBaseActivity();
    }

    public static ActivityBase activityForWhite(FragmentLptList fragmentLptList)
    {
        return fragmentLptList.getBaseActivity();
    }

    public static ActivityBase activityForDimen(FragmentLptList fragmentLptList)
    {
        return fragmentLptList.getBaseActivity();
    }
    /**
     * Sets the final state from isHeaderCollapsed, so a fade that ends after the flag has flipped
     * again still leaves the views matching the flag.
     */
    public void updateHeaderVisibility()
    {
        if(isHeaderCollapsed)
        {
            headerContainer.setVisibility(View.INVISIBLE);
            toolbarContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbarContainer.setVisibility(View.INVISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only while the app bar sits at full collapse; attachOffsetListener resets it to false.
     */
    public boolean isHeaderCollapsed;
    /**
     * Both collapse fades share this listener, so its callbacks run twice per collapse; the
     * toolbar is made visible at the start so its fade-in can be seen.
     */
    public Animation.AnimationListener collapseAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            toolbarContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            headerContainer.setVisibility(View.INVISIBLE);
            updateHeaderVisibility();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    /**
     * Mirror of the collapse listener: the header becomes visible before it fades in, and the
     * toolbar is hidden once the fades end.
     */
    public Animation.AnimationListener expandAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationStart(Animation animation)
        {
            headerContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            toolbarContainer.setVisibility(View.INVISIBLE);
            updateHeaderVisibility();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    };
    /**
     * Needs appBar, headerContainer and toolbarContainer already found, so inflated calls it only
     * after those lookups.
     */
    public final void attachOffsetListener()
    {

        isHeaderCollapsed = false;
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // -1 marks "not read yet"; the range from the first callback is kept for every later
            // offset.
            public int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                AppUtils.logDebug("appBarLayout.getTotalScrollRange():" + appBarLayout.getTotalScrollRange() + ":verticalOffset:" + verticalOffset);
                if(totalScrollRange == -1)
                {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                // The collapsed state is reached when the offset equals minus the scroll range,
                // e.g. range 300 and offset -300. Callbacks at full collapse while already
                // collapsed leave the running fades untouched.
                if(totalScrollRange + verticalOffset == 0)
                {
                    if(isHeaderCollapsed)
                    {
                        return;
                    }
                    isHeaderCollapsed = true;
                    // Stops any fade still running in the opposite direction before the new pair
                    // starts.
                    headerContainer.clearAnimation();
                    toolbarContainer.clearAnimation();
                    Animation toolbarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    toolbarAnimation.setAnimationListener(collapseAnimationListener);
                    toolbarContainer.startAnimation(toolbarAnimation);
                    Animation headerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    headerAnimation.setAnimationListener(collapseAnimationListener);
                    headerContainer.startAnimation(headerAnimation);
                }
                else if(isHeaderCollapsed)
                {
                    isHeaderCollapsed = false;
                    headerContainer.clearAnimation();
                    toolbarContainer.clearAnimation();
                    Animation toolbarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                    toolbarAnimation.setAnimationListener(expandAnimationListener);
                    toolbarContainer.startAnimation(toolbarAnimation);
                    Animation headerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
                    headerAnimation.setAnimationListener(expandAnimationListener);
                    headerContainer.startAnimation(headerAnimation);
                }
            }
        });
    }
    /**
     * Takes no arguments; the fragment gets its data from the host activity's intent in inflated.
     */
    public static FragmentLptList newInstance()
    {
        AppUtils.logDebug("FragmentLPTList newInstance");
        return new FragmentLptList();
    }
    /**
     * Requires lptLayout with at least one content entry and uses only the first, keeping it in
     * content for the chapter-open step; the header container is shown only after every field is
     * filled.
     */
    public void bindSubject()
    {
        subjectName1.setText(""+lptLayout.subject.subject_name);
        subjectName2.setText(""+lptLayout.subject.subject_name);
        content = lptLayout.mapiRespLPTSubjectSelect
                .content.get(0);
        // The count is prefixed to a fixed label, e.g. 12 becomes "12 Video".
        videoCountText.setText(content.animation_count+" Video");
        questionCountText.setText(content.test_count+" Latihan Soal");
        // The same placeholder is passed for both the loading image and the error image.
        AppUtils.loadImageWithError(getBaseActivity(), AppUtils.fixIconUrls(content.header_bg), subjectHeaderImage, R.drawable.subjectheader_placeholder, R.drawable.subjectheader_placeholder);
        adapter.updateChapters(content.chapter);
        subjectHeaderContainer.setVisibility(View.VISIBLE);
    }
    @Override
    public void inflated(View view)
    {
        super.inflated(view);
        AppUtils.logDebug("FragmentLPTList inflated");
        AppUtils.attachDebugToast(view.findViewById(R.id.list), "FragmentLPTList");
        subjectHeaderContainer = view.findViewById(R.id.container_header_subject);
        SavingsBank.getUser();
        // The intent's int extra "object" (0 if absent) is the key for loading this screen's model
        // from SavingsBank.
        lptLayout = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelLayoutLPTList.class);
        colorStart = lptLayout.subject.color;
        // colorEnd is the second stop of each row's active gradient, derived from the subject
        // colour with adjustColor and 4.
        colorEnd = AppUtils.adjustColor(colorStart, 4);
        videoCountText = view.findViewById(R.id.txt_video);
        questionCountText = view.findViewById(R.id.txt_soal);
        subjectName1 = view.findViewById(R.id.txt_subject1);
        subjectName2 = view.findViewById(R.id.txt_subject2);
        headerContainer = view.findViewById(R.id.container_header);
        toolbarContainer = view.findViewById(R.id.container_toolbar);
        subjectHeaderImage = view.findViewById(R.id.img_subjectheader);
        AppUtils.setupToolbar(getBaseActivity(), view.findViewById(R.id.toolbar), R.drawable.back);
        list = view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
        list.setLayoutManager(linearLayoutManager);
        // The adapter starts empty, with a count of 0; bindSubject supplies the chapters at the
        // end of inflated.
        ArrayList<Chapter> oldList = new ArrayList<>();
        adapter = new ChapterAdapter(oldList);
        list.setAdapter(adapter);
        appBar = view.findViewById(R.id.app_bar);
        attachOffsetListener();
        // The subject id is turned into text with "" so it can be passed as the page identifier.
        getBaseActivity().trackPageView(""+lptLayout.subject.subject_id, "main_subject", "page");

        MAPIRespSubscriptionList mapiRespSubscriptionList = CacheHelper.getSubscriptionList();
        AppUtils.logDebug("FragmentLPTList before for");
        String userClass = SavingsBank.getUser().content.classId;
        // Chapters after the first are unlocked when a subscription covers all classes, or this class with all subjects or this subject
        for (MAPIRespSubscriptionList.List list : mapiRespSubscriptionList.lists)
        {
            AppUtils.logDebug("CLASSANALYSIS:" + list.class_id + ":" + userClass);
            if(list.class_id.equalsIgnoreCase("all"))
            {
                hasAccess = true;
            }
            else if(list.class_id.equalsIgnoreCase(userClass))
            {
                // A null list becomes "", which splits into a single empty string that matches
                // neither "all" nor a non-empty subject id.
                if(list.subject_ids == null)
                {
                    list.subject_ids = "";
                }

                for (String subjectId : list.subject_ids.split(","))
                {
                    AppUtils.logDebug("CLASSANALYSIS:SUBJECT:" + lptLayout.subject.subject_id + ":" + subjectId);
                    if(subjectId.equalsIgnoreCase("all"))
                    {
                        hasAccess = true;
                    }
                    else if(subjectId.equalsIgnoreCase(lptLayout.subject.subject_id+""))
                    {
                        hasAccess = true;
                    }
                }
            }
        }
        AppUtils.logDebug("FragmentLPTList after for");
        // Runs after the scan so rows bound from here on see the final hasAccess.
        bindSubject();
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.fragment_lpt_list;
    }

    /**
     * One chapter row. Its colours and gradients are computed once in the constructor from the
     * fragment's colour strings and are reused on every bind.
     */
    public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public View chapterContainer;
        public CardView card;
        public TextView titleText;
        public ImageView arrowIcon;
        public TextView percentText;
        public View progressLeft;
        public View progressRight;
        public LinearLayout.LayoutParams leftParams;
        public LinearLayout.LayoutParams rightParams;
        public int activeColor;
        public int inactiveColor;
        public GradientDrawable activeGradient;
        public GradientDrawable inactiveGradient;

        public ChapterViewHolder(@NonNull View itemView)
        {
            super(itemView);
            chapterContainer = itemView.findViewById(R.id.container_chapter);
            card = itemView.findViewById(R.id.card);
            titleText = itemView.findViewById(R.id.txt_title);
            arrowIcon = itemView.findViewById(R.id.img_right);
            percentText = itemView.findViewById(R.id.txt_percent);
            itemView.findViewById(R.id.container_progress);
            progressLeft = itemView.findViewById(R.id.progress_left);
            progressRight = itemView.findViewById(R.id.progress_right);
            // These params are kept and changed on each bind, so the progress split is set by
            // weight without new layout objects.
            leftParams = (LinearLayout.LayoutParams)progressLeft.getLayoutParams();
            rightParams = (LinearLayout.LayoutParams)progressRight.getLayoutParams();
            activeColor = Color.parseColor(colorStart);
            inactiveColor = Color.parseColor("#404040");
            int colorEndInt = Color.parseColor(colorEnd);
            activeGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {activeColor, colorEndInt});
            // Two equal stops give a flat gray bar; only the active gradient gets rounded corners.
            inactiveGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] {inactiveColor, inactiveColor});
            // 5 dp converted to pixels for the active bar's corner radius.
            float radius = AppUtils.dpToPx(activityForDimen(FragmentLptList.this), 5);
            activeGradient.setCornerRadius(radius);
            chapterContainer.setOnClickListener(this);
        }
        /**
         * The tag lets onClick recover the chapter from the tapped view, and the enable flag
         * written here is what onClick checks.
         */
        public void bind(Chapter chapter, int position)
        {
            AppUtils.setParentTag(chapterContainer,chapter);
            AppUtils.logDebug("chapter "+chapter.chapter_name);
            titleText.setText(""+chapter.chapter_name);
            // The weights always add up to 100; e.g. progress 40 gives the filled bar 40 units and
            // the rest 60.
            leftParams.weight = chapter.chapter_progress;
            progressLeft.setLayoutParams(leftParams);
            rightParams.weight = 100 - chapter.chapter_progress;
            progressRight.setLayoutParams(rightParams);
            percentText.setText(chapter.chapter_progress+"%");
            // The first chapter is always open; the others need a matching subscription
            if(position == 0 || position > 0 && hasAccess)
            {
                chapter.enable = 1;
                percentText.setTextColor(activeColor);
                arrowIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                card.setCardBackgroundColor(ContextCompat.getColor(activityForWhite(FragmentLptList.this), R.color.white));
                progressLeft.setBackground(activeGradient);
            }
            else
            {
                chapter.enable = 0;
                percentText.setTextColor(inactiveColor);
                arrowIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                card.setCardBackgroundColor(ContextCompat.getColor(activityForGray(FragmentLptList.this), R.color.grayee));
                progressLeft.setBackground(inactiveGradient);
            }
        }
        /**
         * Only the chapter container is registered, and the chapter comes from the tag that bind
         * set, so it reflects the most recent bind.
         */
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.container_chapter)
            {
                Chapter chapter = (Chapter) AppUtils.getParentTag(view);
                AppUtils.logDebug("Media data " + chapter.topic.size());
                AppUtils.logDebug("ke learn " + chapter.title.substring(chapter.title.indexOf(".") + 1));
                if (chapter.enable == 1)
                {
                    HashMap<String, String> trackerProps = new HashMap<>();
                    trackerProps.put("kc_id", chapter.id+"");
                    trackAdjustEvent("y6cx6e", trackerProps);
                    // Passes the subject, the first content entry and the tapped chapter, together
                    // with the code 29, to startBlank.
                    AppUtils.startBlank(activityForChapterOpen(FragmentLptList.this), 29, new ModelExpectationLPTChapter(lptLayout.subject, content, chapter));
                }
                else
                {
                    AppUtils.showChapterLockedDialog(activityForLocked(FragmentLptList.this), 1);
                }
            }
        }
    }

    /**
     * getItemCount reports chapterCount rather than chapters.size(), so the two must be kept equal
     * on every update.
     */
    public class ChapterAdapter extends RecyclerView.Adapter<ChapterViewHolder>
    {
        public ArrayList<Chapter> chapters;
        public int chapterCount;

        public ChapterAdapter(ArrayList<Chapter> chapters)
        {
            this.chapters = chapters;
            this.chapterCount = this.chapters.size();
        }

        /**
         * Both branches end with the new list stored, chapterCount equal to its size, and a full
         * refresh; e.g. the first call goes from 0 rows to 8 chapters through the first branch.
         */
        public void updateChapters(ArrayList<Chapter> chapters)
        {
            AppUtils.logDebug(new Gson().toJson(chapters));
            if(chapters.size() > this.chapterCount)
            {
                this.chapters = chapters;
                this.chapterCount = chapters.size();
            }
            else
            {
                this.chapterCount = chapters.size();
                notifyDataSetChanged();
                this.chapters = chapters;
            }
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public FragmentLptList.ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflated without attaching to the parent; the RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lpt_list, parent, false);
            return new FragmentLptList.ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FragmentLptList.ChapterViewHolder holder, int position)
        {
            Chapter chapter = chapters.get(position);
            // The position is passed through because row 0 is always enabled regardless of access.
            holder.bind(chapter, position);
        }
        @Override
        public int getItemCount()
        {
            return this.chapterCount;
        }
    }
    /**
     * Turns on options-menu callbacks so the toolbar's home button reaches onOptionsItemSelected,
     * and reads back the model saved under "subject" when that string is non-empty.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if(savedInstanceState != null)
        {
            String subjectJson = savedInstanceState.getString("subject");
            if (subjectJson != null && !subjectJson.equals(""))
            {
                this.lptLayout = new Gson().fromJson(subjectJson, ModelLayoutLPTList.class);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the system back press.
        if(id == android.R.id.home)
        {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First content entry of the API response, set in bindSubject and passed along when a chapter
     * opens.
     */
    public MAPIRespLPTSubjectSelect.Content content;
    /**
     * Makes the subject-view event fire once per fragment instance instead of on every resume.
     */
    public boolean analyticsSent = false;
    /**
     * Stays false until the subscription scan in inflated finds a matching entry.
     */
    public boolean hasAccess = false;
    @Override
    public void onResume()
    {
        super.onResume();
        if(!analyticsSent)
        {
            analyticsSent = true;
            HashMap<String, String> trackerProps = new HashMap<>();
            trackerProps.put("kc_id", lptLayout.subject.subject_id+"");
            trackAdjustEvent("h1a7va", trackerProps);
        }
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Stored under "subject", the key that onCreate reads back.
        outState.putString("subject", new Gson().toJson(this.lptLayout));
        super.onSaveInstanceState(outState);
    }
}
