/*
 * Hosts a two-page challenge screen: a friend list page and a history page, switched either by
 * swiping the ViewPager or by tapping the two tab TextViews. The ModelLayoutChallengeFriend it
 * shows is read from a parcel store by the int "object" extra of the host activity's intent, and
 * is also saved to and restored from the instance state bundle as JSON. The inner pager adapter
 * reads that model when it builds each page, so challengeFriend must be set before the adapter is
 * attached. Changing the page by either route goes through pageChangeListener, which swaps the
 * colors of the two tabs.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutChallengeFriend;

import app.content.TrackerFragment;

public class ChallengeFriendFragment extends TrackerFragment implements View.OnClickListener
{

    public static ChallengeFriendFragment newInstance()
    {
        ChallengeFriendFragment fragment = new ChallengeFriendFragment();
        return fragment;
    }


    public ViewPager pager;
    public ChallengePagerAdapter pagerAdapter;
    public TextView friendTab;
    public TextView historyTab;

    public ModelLayoutChallengeFriend challengeFriend;

    @Override public void inflated( View parent )
    {
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) parent.findViewById(R.id.toolbar), R.drawable.back);

        // The id defaults to 0 when the intent carries no "object" extra, and that id is what
        // loadParcelById is then asked for.
        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        challengeFriend = SavingsBank.loadParcelById(objectId, ModelLayoutChallengeFriend.class);

        AppUtils.logLong("modelLayoutChallengeFriend", new Gson().toJson(challengeFriend));

        friendTab = parent.findViewById(R.id.btn_friend);
        historyTab = parent.findViewById(R.id.btn_history);
        friendTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);

        pager = parent.findViewById(R.id.pager);
        // A limit of 2 covers both pages, so neither page fragment is torn down while the other is
        // shown.
        pager.setOffscreenPageLimit( 2 );
        pagerAdapter = new ChallengePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The listener is registered before the setCurrentItem call below, so a start on the
        // history tab also recolors the tabs through onPageSelected.
        pager.addOnPageChangeListener(pageChangeListener);

        // Only a defaultTab of 1 moves the pager; 0 or any other value leaves it on the friend
        // list page.
        if (challengeFriend.defaultTab == 1) {
            pager.setCurrentItem(challengeFriend.defaultTab, true);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
        {
        }

        // Each case gives the chosen tab text_orange text on white and the other tab text_98 text
        // on grayee; positions other than 0 and 1 change nothing.
        @Override public void onPageSelected( int position )
        {
            switch (position) {
                case 0:
                    friendTab.setTextColor(
                        ContextCompat.getColor(getBaseActivity(), R.color.text_orange) );
                    friendTab.setBackgroundResource(R.color.white);

                    historyTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                    historyTab.setBackgroundResource(R.color.grayee);
                    break;
                case 1:
                    historyTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_orange));
                    historyTab.setBackgroundResource(R.color.white);

                    friendTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.text_98));
                    friendTab.setBackgroundResource(R.color.grayee);
                    break;
            }
        }

        @Override public void onPageScrollStateChanged( int state )
        {
        }
    };


    public class ChallengePagerAdapter extends FragmentPagerAdapter
    {

        public ChallengePagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        /**
         * Position 0 builds the friend list page; every other position, which with a count of 2
         * can only be 1, builds the history page from the history and challenge list parts of the
         * model.
         */
        @Override public Fragment getItem( int position )
        {
            switch (position) {
                case 0:
                    return ChallengeFriendListFragment.newInstance(challengeFriend.mapiRespQuizFriendList);
                default:
                    return ChallengeHistoryFragment.newInstance(challengeFriend.mapiRespQuizChallengeHistory, challengeFriend.mapiRespChallengeList);
            }
        }

        @Override public int getCount()
        {
            return 2;
        }
    }


    @Override public void onClick( View v )
    {
        switch (v.getId()) {
            case R.id.btn_friend:
                pager.setCurrentItem(0, true);
                break;
            case R.id.btn_history:
                pager.setCurrentItem(1, true);
                break;
        }
    }



    @Override public void onCreate( @Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Without this the fragment is not offered onOptionsItemSelected, so the toolbar home
        // button would do nothing here.
        setHasOptionsMenu(true);

        // A null result leaves challengeFriend as it was.
        ModelLayoutChallengeFriend saved =
            AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key_saved", ModelLayoutChallengeFriend.class);
        if (saved != null) {
            challengeFriend = saved;
        }
    }


    @Override public void onSaveInstanceState( @NonNull Bundle outState )
    {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key_saved", challengeFriend);
        super.onSaveInstanceState( outState );
    }


    @Override public boolean onOptionsItemSelected( MenuItem item )
    {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the system back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected( item );
    }


    @Override public int getLayoutResId()
    {
        return R.layout.fragment_quiz_challengefriend;
    }
}
