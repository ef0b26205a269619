/*
 * Runs invisibly on each resume to pick the GURU screen the user should land on, then finishes the
 * host activity. It first posts an app-invoke log request and stores the returned school details;
 * the batch state and the home school and section fields then decide between screen 118, a
 * subscription offer and loading the dashboard. The dashboard path needs cached dashboard data,
 * fetches the weekly schedule, caches it and opens screen 122. Every failure finishes the
 * activity.
 */
package app.guru;

import android.view.View;

import api.ApiRequests;
import api.SchoolApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIReqLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

public class GuruSwitchFragment extends TrackerFragment
{
	/**
	 * Final step: on success the schedule is cached and handed to screen 122 before this activity
	 * closes.
	 */
	public ApiRequests.ApiCallback<MAPIRespGTSDashboard> dashboardCallback = new ApiRequests.ApiCallback<MAPIRespGTSDashboard>()
	{
		@Override
		public boolean shouldIgnoreStatus()
		{
			return false;
		}

		@Override
		public void onFailure2(String errorTag, String errorMessage)
		{
			AppUtils.logDebug("masuk gagal gts dashboard");
			getBaseActivity().finish();
		}

		@Override
		public void onSuccess(MAPIRespGTSDashboard response)
		{
			CacheHelper.cacheGtsDashboard(response);
			AppUtils.logDebug("masuk berhasil gts dashboard");
			AppUtils.startBlank(getBaseActivity(), 122, response);
			getBaseActivity().finish();
		}
	};

	public static GuruSwitchFragment newInstance()
	{
		return new GuruSwitchFragment();
	}

	/**
	 * Runs on every resume, so returning to this screen repeats the status check.
	 */
	public void checkUserLogStatus()
	{
		MAPIReqLogAppInvoke request = new MAPIReqLogAppInvoke(getActivity(), "app_invoke");
		setLoading(true);
		enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/userlogstatus", request, MAPIRespLogAppInvoke.class, new ApiRequests.ApiCallback<MAPIRespLogAppInvoke>()
		{

			@Override
			public boolean shouldIgnoreStatus()
			{
				return false;
			}

			@Override
			public void onFailure2(String errorTag, String errorMessage)
			{
				getBaseActivity().finish();
			}

			@Override
			public void onSuccess(MAPIRespLogAppInvoke response)
			{
				SavingsBank.setSchoolDetail(response);
				MAPIRespAuthLogin user = SavingsBank.getUser();
				trackEvent("4o5uk4");
				// A batch state of "1" goes straight to screen 118 without checking the home
				// school fields.
				if (response.school_at_home.batch_state.equalsIgnoreCase("1"))
				{
					AppUtils.startBlank(getBaseActivity(), 118, null);
					getBaseActivity().finish();
				}
				else
				{
					// Any of the three home school fields being null or empty counts as having no
					// active school; all three must be filled to go on to the dashboard.
					if (response.school_at_home.home_school_id == null || response.school_at_home.home_school_id.equalsIgnoreCase("") || response.school_at_home.home_section_id == null || response.school_at_home.home_section_id.equalsIgnoreCase("") || response.school_at_home.home_section_name == null || response.school_at_home.home_section_name.equalsIgnoreCase(""))
					{
						// Classes 1 to 3 without a school go to screen 118; other classes see the
						// expiry dialog.
						if (user.content.class_name.equalsIgnoreCase("1(I)") || user.content.class_name.equalsIgnoreCase("2(II)") || user.content.class_name.equalsIgnoreCase("3(III)"))
						{
							AppUtils.startBlank(getBaseActivity(), 118, null);
							getBaseActivity().finish();
						}
						else
							AppUtils.showOkDialogWithCallback(getBaseActivity(), "Masa berlaku Paket GURU telah berakhir. Kamu bisa berlangganan Paket GURU untuk tetap belajar bersama Guru Ahli dari Kelas Pintar", new AppUtils.OnConfirmListener()
							{
								@Override
								public void onConfirm()
								{
									// Opens screen 8 with package type 4 only after the user
									// confirms the dialog; until then the activity stays open.
									AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(4));
									getBaseActivity().finish();
								}
							});
					}
					else
						loadDashboard();
				}
			}
		}));
	}

	public void loadDashboard()
	{
		MAPIRespDashboarData dashboarData = CacheHelper.getDashboardData();
		// Without cached dashboard content the activity closes without making the request.
		if (dashboarData == null || dashboarData.content == null)
		{
			getBaseActivity().finish();
			return;
		}
		setLoading(true);
		enqueueRequestSafely(getClass(), SchoolApiRequests.getWeeklySchedule(getBaseActivity(), 1, dashboardCallback));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		checkUserLogStatus();
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.fragment_guru_switch;
	}

	@Override
	public void inflated(View view)
	{

	}
}
