/*
 * Hosts a two-page pager under a tab strip. Page 0 is a NotificationFragment3 and page 1 a
 * NotificationFragment2, and each getItem call builds a new instance. Tabs and pages stay in step
 * both ways: TabLayoutOnPageChangeListener moves the tab on swipes, and tabSelectedListener moves
 * the pager on taps. Tabs are added by hand as custom views, so their order must match the pages.
 * Selecting page 1 sends a tracking event, and the toolbar's home button goes back.
 */
package notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;

public class NotificationTabFragment extends TrackerFragment {
    public ViewPager pager;
    public TabLayout tabLayout;

    public static class NotificationPagerAdapter extends FragmentStatePagerAdapter {

        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return NotificationFragment3.newInstance();
            }
            // Any position other than 0 gets the second fragment; getCount limits positions to 0
            // and 1.
            return NotificationFragment2.newInstance();

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text; the visible labels come from addTab.
            return position + "";
        }
    }

    public static NotificationTabFragment newInstance() {
        NotificationTabFragment fragment = new NotificationTabFragment();
        return fragment;
    }

    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            // Smooth-scrolls to the tapped tab's page. When the selection came from a swipe, the
            // pager is already on that page.
            pager.setCurrentItem(position, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    // Only page 1 is tracked; selecting page 0 does nothing here.
                    trackEvent("igcz3c");
                    break;
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Inflates item_tab with no parent and appends it as a custom tab view; the layout's root must
     * be a TextView, or the cast fails.
     */
    public final void addTab(String title) {
        TextView txtTab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        txtTab.setText(title);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(txtTab);
        tabLayout.addTab(tab);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets onOptionsItemSelected receive the toolbar's home tap.
        setHasOptionsMenu(true);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_notification_tab;
    }

    @Override
    public void inflated(View view) {

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        pager = view.findViewById(R.id.pager);
        // With only two pages, a limit of 3 keeps both alive, so switching tabs does not recreate
        // either fragment.
        pager.setOffscreenPageLimit(3);

        tabLayout = view.findViewById(R.id.tab);
        TabLayout.TabLayoutOnPageChangeListener tabLayoutPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        FragmentStatePagerAdapter pagerAdapter = new NotificationPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(tabLayoutPageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // Tab order must match getItem: the first tab is page 0 and the second is page 1.
        addTab("Notifikasi");
        addTab("Info");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
