/*
 * Decides, on each resume, whether the user may enter the school schedule screen. It first posts
 * an app-invoke log request whose response carries school details, stores them in SavingsBank, and
 * goes on only when school ID, section ID and section are all non-empty. The weekly schedule
 * request then needs cached dashboard data, and the fetching flag shared with dashboardCallback
 * keeps it to one request at a time. A successful schedule is cached and passed to a new screen
 * through AppUtils.startBlank, and the host activity is finished.
 */
package app.gts;

import android.os.Bundle;

import androidx.annotation.Nullable;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import api.SchoolApiRequests;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

import app.content.CacheHelper;
import app.content.TrackerFragment;

public class GtsEntry extends TrackerFragment
{
    //region Initialization
    public static GtsEntry newInstance()
    {
        GtsEntry fragment = new GtsEntry();
        return fragment;
    }
    //endregion

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first, so returning to this fragment re-checks
        // registration and may request the schedule again.
        checkSchoolRegistration();
        trackEvent("tqboo9h");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    //region API Log Status
    private void checkSchoolRegistration()
    {
        // Both callbacks clear loading; on success it is cleared before the registration check, so
        // requestDashboard turns it back on only if it really sends a request.
        setLoading(true);

        MAPIReqLogAppInvoke appInvoke = new MAPIReqLogAppInvoke(getActivity(), "app_invoke");
        enqueueRequestSafely(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/userlogstatus",
                appInvoke, MAPIRespLogAppInvoke.class, new ApiRequests.ApiCallback<MAPIRespLogAppInvoke>()
                {
                    @Override
                    public void onFailure2(String status, String message)
                    {
                        // Any failure of the log request, whatever its status or message, ends the
                        // same way: confirming the dialog finishes the host activity.
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat mengambil data", new AppUtils.OnConfirmListener() {
                            @Override
                            public void onConfirm()
                            {
                                getActivity().finish();
                            }
                        });
                        setLoading(false);
                    }

                    @Override
                    public void onSuccess(MAPIRespLogAppInvoke response)
                    {
                        // The detail is saved before the check below, so it is stored even for an
                        // unregistered user; LiveBanner.isBatchValidated later reads it back
                        // through SavingsBank.getSchoolDetail.
                        SavingsBank.setSchoolDetail(response);
                        setLoading(false);

                        // All three fields must be non-null and non-empty; a school_id with an
                        // empty section, for example, falls to the else branch, whose dialog
                        // closes the activity.
                        if (response.school_details.school_id != null && !response.school_details.school_id.equalsIgnoreCase("") && response.school_details.section_id != null && !response.school_details.section_id.equalsIgnoreCase("") && response.school_details.section != null && !response.school_details.section.equalsIgnoreCase("")) {
                            requestDashboard();
                        }
                        else
                        {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Anda belum terdaftar di fitur SEKOLAH. Untuk registrasi silahkan hubungi Sekolah Anda atau hubungi 021-5550199 untuk dapat menikmati fitur ini", new AppUtils.OnConfirmListener() {
                                @Override
                                public void onConfirm()
                                {
                                    getActivity().finish();
                                }
                            });
                        }
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }
    //endregion

    private boolean fetching = false;

    //region Dashboard
    private void requestDashboard()
    {
        // Without cached dashboard data that has content, the method returns quietly with no
        // request and no dialog.
        MAPIRespDashboarData dashboardData = CacheHelper.getDashboardData();

        if (dashboardData==null || dashboardData.content==null)
            return;

        // Stops a second schedule request from being queued while one is in flight, for example
        // after a quick pause and resume; dashboardCallback resets the flag on both outcomes.
        if(fetching)
            return;

        fetching = true;
        setLoading(true);

        enqueueRequestSafely(getClass(), SchoolApiRequests.getWeeklySchedule(getBaseActivity(),
                2, dashboardCallback));
    }

    private ApiCallback<MAPIRespGTSDashboard> dashboardCallback = new ApiCallback<MAPIRespGTSDashboard>()
    {
        @Override
        public void onFailure2(String status, String message)
        {
            AppUtils.logDebug("masuk gagal gts dashboard");
            setLoading(false);
            fetching = false;
        }

        @Override
        public void onSuccess(MAPIRespGTSDashboard response)
        {
            // The response is both cached and handed straight to the next screen; finishing the
            // activity afterwards closes this entry screen.
            CacheHelper.cacheGtsDashboard(response);
            AppUtils.logDebug("masuk berhasil gts dashboard");
            AppUtils.startBlank(getBaseActivity(), 300, response);
            getActivity().finish();
            fetching = false;
        }

        @Override
        public boolean shouldIgnoreStatus()
        {
            return false;
        }
    };

    //endregion
}
