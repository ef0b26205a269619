/*
 * Hosts a two-page report screen. A ViewPager's adapter builds a summary page and a progress page,
 * each created with the MAPIRespReport loaded from SavingsBank using the intent extra "object".
 * Two text tabs move the pager. Every page selection goes through updateTabColors, which
 * highlights the active tab and its underline and sends a tracking event when the second page is
 * shown. The report is kept across recreation as JSON under "report".
 */
package app.report;

import android.content.Intent;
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
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespReport;

public class ReportPagerFragment extends TrackerFragment implements View.OnClickListener
{
	public ViewPager pager;
	public ReportPagerAdapter adapter;
	public TextView detailedTab;
	public TextView  overviewTab;
	public View detailedUnderline;
	public View overviewUnderline;

	public MAPIRespReport report;

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_report;
	}

	public static ReportPagerFragment newInstance() {
			return new ReportPagerFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Read without a null check on the field; inflated assigns it again from SavingsBank in
		// any case.
		report = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "report", MAPIRespReport.class);
	}

	@Override
	public void inflated(final View view) 
	{
		super.inflated(view);
		detailedTab = view.findViewById(R.id.txt_detailedanalysis);
		overviewTab = view.findViewById(R.id.txt_overview);
		overviewTab.setOnClickListener(this);
		detailedTab.setOnClickListener(this);
		detailedUnderline = view.findViewById(R.id.underline_detailedanalysis);
		overviewUnderline = view.findViewById(R.id.underline_overview);

		final Intent intent = getBaseActivity().getIntent();

		final int reportId = intent.getIntExtra("object", 0);

		// The id falls back to 0 when the intent lacks "object"; this value is what the pages
		// receive.
		report = SavingsBank.loadParcelById(reportId, MAPIRespReport.class);

		final Toolbar toolbar = view.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

		pager = view.findViewById(R.id.pager);
		// Pages are added through the child fragment manager of this fragment, not through the
		// activity's fragment manager.
		adapter = new ReportPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// Tab taps and swipes both end up here, so the tab colours follow the pager whichever way
		// the page changes.
		pager.addOnPageChangeListener(pageChangeListener);

		// Paints the tab state for page 0, where a freshly set adapter starts.
		updateTabColors(0);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		AppUtils.BundleJsonUtil.putJsonInBundle(outState,"report",report);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Created with the fragment, so it already exists when inflated registers it.
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() 
	{ 
		@Override public void onPageSelected(int page) { updateTabColors(page);	}
		@Override public void onPageScrolled(int pos, float delta, int pixels) {}
		@Override public void onPageScrollStateChanged(int changeState) {}
	};

	public class ReportPagerAdapter extends FragmentStatePagerAdapter
	{
		public ReportPagerAdapter(FragmentManager fm) { super(fm);	}

		/**
		 * Pages read the outer report field when they are created, so they get what inflated
		 * loaded; positions other than 0 and 1 return null, and getCount keeps the pager within
		 * those two.
		 */
		@Override
		public Fragment getItem(int position) 
		{
			switch(position)
			{
				case 0:
					return ReportSummaryFragment.newInstance(report);
				case 1:
					return ProgressReportFragment.newInstance(report);
				default:
					return null;
			}
		}

		@Override @Nullable
		public CharSequence getPageTitle(int position) 
		{
			// Titles are just the position as text, "0" or "1"; the visible tab labels are the
			// layout's own TextViews.
			return position+"";
		}

		@Override
		public int getCount()	
		{ 
			return 2; 
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		final int id = item.getItemId();

		if(id == android.R.id.home) 
		{
			getActivity().onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		if(id == R.id.txt_detailedanalysis) {
			// Tapping the tab of the page already shown does nothing; otherwise the pager scrolls
			// there with animation, and the page change listener recolours the tabs.
			if(pager.getCurrentItem() == 1)
				return;

			pager.setCurrentItem(1,true);
		}else if(id == R.id.txt_overview) {
			if(pager.getCurrentItem() == 0)
				return;
			pager.setCurrentItem(0,true);
		}
	}

	/**
	 * Only indexes 0 and 1 change anything: the active tab gets text_blue text and underline, and
	 * the other gets text_40 text and a transparent underline.
	 */
	public final void updateTabColors(final int selectedIndex) {
		switch (selectedIndex) {
			case 0:
				detailedTab.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_40));
				detailedUnderline.setBackgroundResource(R.color.transparent);

				overviewTab.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_blue));
				overviewUnderline.setBackgroundResource(R.color.text_blue);

				break;
			case 1:
				// Sent on every selection of the second page, whether by swipe or tab tap, because
				// onPageSelected routes here.
				trackEvent("wgq9ne");
				overviewTab.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_40));
				overviewUnderline.setBackgroundResource(R.color.transparent);

				detailedTab.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.text_blue));
				detailedUnderline.setBackgroundResource(R.color.text_blue);

				break;
		}
	}


}
