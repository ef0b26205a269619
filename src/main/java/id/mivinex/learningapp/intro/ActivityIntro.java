/*
 * Runs a five-page onboarding carousel, then fetches the board list and opens registration when
 * the user leaves it. onCreate binds the views, attaches pageChangeListener, sets the
 * IntroPagerAdapter and paints page 0's look by hand. Each page change repaints the five circle
 * indicators and the next/skip text colours. On the last page it also swaps the bottom bar for a
 * separate next button. Leaving goes through goToNextPage, which shows loading and sends the board
 * request. boardListCallback then caches the result in SavingsBank and opens ActivityRegister, or
 * only clears loading on failure.
 */
package id.mivinex.learningapp.intro;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityRegister;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAllBoardList;
import ui.intro.IntroFragment;

import java.util.ArrayList;

public class ActivityIntro extends ActivityBase implements View.OnClickListener {

    public IntroPagerAdapter pagerAdapter;
    public ViewPager pager;
    public ImageView circleIndicator1;
    public ImageView circleIndicator2;
    public ImageView circleIndicator3;
    public ImageView circleIndicator4;
    public ImageView circleIndicator5;
    public TextView nextText;
    public TextView skipText;
    public TextView enterText;
    public View bottomContainer;

    public View skipButton;
    public View nextButton;
    public View nextSecondaryButton;

    /**
     * Pages 0 and 3 use a blue theme: a solid blue dot for the current page, semi-transparent blue
     * for the others, and blue text. Pages 1, 2 and 4 use white dots on semi-transparent circles
     * with white text. Each case sets all five indicators, so no highlight is left over from the
     * previous page. Only onPageSelected does work; the scroll callbacks are empty.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));
                    skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));

                    circleIndicator1.setImageResource(R.drawable.circle_blue);
                    circleIndicator2.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator3.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator4.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator5.setImageResource(R.drawable.circle_semitransparent_blue);
                    break;
                case 1:
                    circleIndicator1.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator2.setImageResource(R.drawable.circle_white);
                    circleIndicator3.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator4.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator5.setImageResource(R.drawable.circle_semitransparent);

                    nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    break;
                case 2:
                    circleIndicator1.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator2.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator3.setImageResource(R.drawable.circle_white);
                    circleIndicator4.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator5.setImageResource(R.drawable.circle_semitransparent);

                    nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    break;
                case 3:
                    circleIndicator1.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator2.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator3.setImageResource(R.drawable.circle_semitransparent_blue);
                    circleIndicator4.setImageResource(R.drawable.circle_blue);
                    circleIndicator5.setImageResource(R.drawable.circle_semitransparent_blue);

                    nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));
                    skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));

                    break;
                case 4:
                    circleIndicator1.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator2.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator3.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator4.setImageResource(R.drawable.circle_semitransparent);
                    circleIndicator5.setImageResource(R.drawable.circle_white);

                    nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    break;
            }
            // On index 4, the last page, the whole next/skip bar is hidden and btn_next2 is shown.
            // Every other index reverses this, so swiping back from the last page brings the bar
            // back. INVISIBLE keeps each view's layout space instead of collapsing it.
            if(position==4) {
                bottomContainer.setVisibility(View.INVISIBLE);
                nextSecondaryButton.setVisibility(View.VISIBLE);
            } else {
                nextSecondaryButton.setVisibility(View.INVISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        }
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override public void onPageScrollStateChanged(int state) {}
    };

    /**
     * On failure it only clears the loading state set by goToNextPage, which leaves the user on
     * the intro to try again. On success it stores the list in SavingsBank before opening
     * ActivityRegister through AppUtils.openActivityClearTop, so the next screen can read it from
     * there.
     */
    public ApiRequests.ApiCallback<MAPIRespAllBoardList> boardListCallback = new ApiRequests.ApiCallback<MAPIRespAllBoardList>() {
        @Override
        public void onFailure2(String status, String error) {
            setLoading(false);
        }

        @Override
        public void onSuccess(final MAPIRespAllBoardList mapiRespAllBoardList) {
            SavingsBank.setAllBoard(mapiRespAllBoardList);

            AppUtils.openActivityClearTop(getActivity(), ActivityRegister.class);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }
    };

    /**
     * Asks for entries with parent_id "0" and parent "board" under all_board_id "1", with start
     * "0" and offset "99". The TypeToken makes the response parse into MAPIRespAllBoardList, which
     * is handed to boardListCallback.
     */
    public void requestBoardClassList() {
        ArrayList<MAPIReqBase> param = new ArrayList<>();
        param.add(new MAPIReqBase("all_board_id", "1"));
        param.add(new MAPIReqBase("parent_id", "0"));
        param.add(new MAPIReqBase("parent", "board"));
        param.add(new MAPIReqBase("start", "0"));
        param.add(new MAPIReqBase("offset", "99"));

        sendRequestInternal(this.getClass(), ApiRequests.requestApiWithoutServer(getActivity(),
                "/api/v1.1/boardclasslists", param,
                new TypeToken<MAPIRespAllBoardList>() {}.getType(), boardListCallback));
    }

    /**
     * Loading is switched on before the request is sent, and only boardListCallback's failure path
     * switches it off again. The method is final, so a subclass cannot replace this exit path.
     */
    public final void goToNextPage() {
        setLoading(true);
        AppUtils.logDebug("goToNextPage");

        requestBoardClassList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Moving the pager forward by one item fires pageChangeListener, which repaints
                // the indicators for the new page.
                int currentPage = pager.getCurrentItem();
                if(currentPage < 5) {
                    pager.setCurrentItem(++currentPage);
                } else {
                    goToNextPage();
                }
                break;
            // Skip and the last-page button both leave the intro at once, whichever page is
            // showing.
            case R.id.btn_skip:
                goToNextPage();
                break;


            case R.id.btn_next2:
                goToNextPage();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        circleIndicator1 = findViewById(R.id.img_circle1);
        circleIndicator2 = findViewById(R.id.img_circle2);
        circleIndicator3 = findViewById(R.id.img_circle3);
        circleIndicator4 = findViewById(R.id.img_circle4);
        circleIndicator5 = findViewById(R.id.img_circle5);

        pager = findViewById(R.id.pager);

        bottomContainer = findViewById(R.id.container_bottom);
        nextButton = findViewById(R.id.btn_next);
        nextSecondaryButton = findViewById(R.id.btn_next2);

        skipButton = findViewById(R.id.btn_skip);

        pagerAdapter = new IntroPagerAdapter(getActivity().getSupportFragmentManager());
        // ViewPager does not call onPageSelected for the starting item. That is why the page-0
        // look is painted by hand at the end of onCreate.
        pager.addOnPageChangeListener(pageChangeListener);

        pager.setAdapter(pagerAdapter);

        nextButton.setOnClickListener(this);
        nextSecondaryButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        nextText = findViewById(R.id.txt_next);
        skipText = findViewById(R.id.txt_skip);
        enterText = findViewById(R.id.txt_ayo_masuk);

        // Mirrors case 0 of pageChangeListener; if page 0's look changes there, it must change
        // here too.
        circleIndicator1.setImageResource(R.drawable.circle_blue);
        circleIndicator2.setImageResource(R.drawable.circle_semitransparent_blue);
        circleIndicator3.setImageResource(R.drawable.circle_semitransparent_blue);
        circleIndicator4.setImageResource(R.drawable.circle_semitransparent_blue);
        circleIndicator5.setImageResource(R.drawable.circle_semitransparent_blue);

        nextText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));
        skipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_blue));
    }


    /**
     * @see IntroFragment
     */
    public static class IntroPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * FragmentStatePagerAdapter keeps only saved state for pages far from the current one and
         * builds their fragments again through getItem when they are needed.
         */
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override public CharSequence getPageTitle(int position) {
            // The title is just the page index as text, so the third page is titled "2".
            return "" + position;
        }

        @Override public int getCount() {
            // The fixed count of five must match the cases in getItem, the five indicator views
            // and the position-4 checks in pageChangeListener.
            return 5;
        }

        /**
         * Every page gets a white background. Page 0 passes 0 as the third argument, while pages 1
         * to 4 pass onboarding_kp. The null after the switch is reached only for a position
         * outside 0 to 4, and getCount never yields one.
         */
        @Override public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return IntroFragment.newInstance(R.color.white, R.drawable.onboarding_1, 0);

                case 1:
                    return IntroFragment.newInstance(R.color.white, R.drawable.onboarding_2, R.drawable.onboarding_kp);

                case 2:
                    return IntroFragment.newInstance(R.color.white, R.drawable.onboarding_3, R.drawable.onboarding_kp);

                case 3:
                    return IntroFragment.newInstance(R.color.white, R.drawable.onboarding_4, R.drawable.onboarding_kp);

                case 4:
                    return IntroFragment.newInstance(R.color.white, R.drawable.onboarding_5, R.drawable.onboarding_kp);
            }

            return null;
        }
    }
}
