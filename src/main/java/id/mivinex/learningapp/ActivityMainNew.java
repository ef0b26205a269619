package id.mivinex.learningapp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.banner.HomeBannerPagerAdapter;
import app.content.AppInfo;
import app.content.CacheHelper;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.model.ModelProfile;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespDashboarData;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDashboardMain;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home of a Student or Teacher. It fills the caches that the other screens read (the class's
 * subjects, the subscription information and list, the Soal service ids), shows the event banners, and opens the screens that start from
 * here.
 */
public class ActivityMainNew extends ActivityBase implements View.OnClickListener {

    public MAPIRespAuthLogin user;
    public ViewPager bannerPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        user = SavingsBank.getUser();

        bannerPager = findViewById(R.id.pager_banner);

        int[] entries = {R.id.btn_home_soal, R.id.btn_home_gts, R.id.btn_home_tanya, R.id.btn_home_guru,
                R.id.btn_home_profile, R.id.btn_home_notification, R.id.btn_home_package, R.id.btn_home_voucher,
                R.id.btn_home_promo, R.id.btn_home_coin, R.id.btn_home_payment_history, R.id.btn_home_about,
                R.id.btn_home_terms, R.id.btn_home_privacy, R.id.btn_home_contact, R.id.btn_home_callback,
                R.id.btn_home_demo, R.id.btn_home_report, R.id.btn_home_version, R.id.btn_home_voucher_list,
                R.id.btn_home_subscribe, R.id.btn_home_challenge, R.id.btn_home_coupon};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }

        requestDashboardData();
        requestSubscriptionInformation();
        requestSubscriptionList();
        requestSoalServices();
        requestEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_soal:
                AppUtils.launchBlank(this, 131);
                break;
            case R.id.btn_home_gts:
                AppUtils.launchBlank(this, 133);
                break;
            case R.id.btn_home_tanya:
                AppUtils.launchBlank(this, 9);
                break;
            case R.id.btn_home_guru:
                AppUtils.launchBlank(this, 124);
                break;
            case R.id.btn_home_profile:
                AppUtils.startBlank(this, 16, new ModelProfile());
                break;
            case R.id.btn_home_notification:
                AppUtils.launchBlank(this, 160);
                break;
            case R.id.btn_home_package:
                AppUtils.startBlank(this, 8, new ModelPackages());
                break;
            case R.id.btn_home_voucher:
                AppUtils.launchBlank(this, 7);
                break;
            case R.id.btn_home_promo:
                AppUtils.launchBlank(this, 401);
                break;
            case R.id.btn_home_coin:
                AppUtils.launchBlank(this, 197);
                break;
            case R.id.btn_home_payment_history:
                requestPaymentHistory();
                break;
            case R.id.btn_home_about:
                AppUtils.launchBlank(this, 1);
                break;
            case R.id.btn_home_terms:
                AppUtils.launchBlank(this, 2);
                break;
            case R.id.btn_home_privacy:
                AppUtils.launchBlank(this, 3);
                break;
            case R.id.btn_home_contact:
                AppUtils.launchBlank(this, 4);
                break;
            case R.id.btn_home_callback:
                AppUtils.launchBlank(this, 5);
                break;
            case R.id.btn_home_demo:
                AppUtils.launchBlank(this, 6);
                break;
            case R.id.btn_home_report:
                requestReport();
                break;
            case R.id.btn_home_version:
                AppUtils.launchTransparent(this, 20);
                break;
            case R.id.btn_home_voucher_list:
                AppUtils.launchBlank(this, 12);
                break;
            case R.id.btn_home_subscribe:
                AppUtils.launchBlank(this, 53);
                break;
            case R.id.btn_home_challenge:
                AppUtils.launchBlank(this, 75);
                break;
            case R.id.btn_home_coupon:
                AppUtils.launchBlank(this, 315);
                break;
        }
    }

    /**
     * The subjects of the user's class, which the GTS, guru, homework and notification screens
     * read from CacheHelper.getDashboardData().
     */
    public void requestDashboardData() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("all_board_id", "0"));
        params.add(new MAPIReqBase("parent_id", "" + user.content.classId));
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        params.add(new MAPIReqBase("parent", "class"));
        params.add(new MAPIReqBase("start", "0"));
        params.add(new MAPIReqBase("offset", "50"));
        params.add(new MAPIReqBase("type", "mcq"));
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.1/boardclasslists", params,
                new TypeToken<MAPIRespDashboarData>() {
                }.getType(), new ApiRequests.ApiCallback<MAPIRespDashboarData>() {
                    @Override
                    public void onSuccess(MAPIRespDashboarData response) {
                        CacheHelper.cacheDashboardData(response);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        AppUtils.logDebug("HOME:DASHBOARD:" + status);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }

    /**
     * The user's packages and their validity, which the entitlement checks (AppUtils), the
     * learning-path tabs, LiveBanner and the guru dashboard read.
     */
    public void requestSubscriptionInformation() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        params.add(new MAPIReqBase("board_id", user.content.customBoardId));
        params.add(new MAPIReqBase("class_id", user.content.classId));
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.0/subscriptioninformation", params,
                MAPIRespSubscriptionInformation.class, new ApiRequests.ApiCallback<MAPIRespSubscriptionInformation>() {
                    @Override
                    public void onSuccess(MAPIRespSubscriptionInformation response) {
                        CacheHelper.cacheSubscriptionInfo(response);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        AppUtils.logDebug("HOME:SUBSCRIPTIONINFO:" + status);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }

    /**
     * The classes and subjects that the user's packages open, which the learning-path list (28),
     * LiveBanner and the guru dashboard read.
     */
    public void requestSubscriptionList() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.0/subscriptionlist", params,
                MAPIRespSubscriptionList.class, new ApiRequests.ApiCallback<MAPIRespSubscriptionList>() {
                    @Override
                    public void onSuccess(MAPIRespSubscriptionList response) {
                        CacheHelper.cacheSubscriptionList(response);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        AppUtils.logDebug("HOME:SUBSCRIPTIONLIST:" + status);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }

    /**
     * The Soal services, whose ids CacheHelper.getSoalServiceId hands to the quiz and report screens.
     */
    public void requestSoalServices() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        params.add(new MAPIReqBase("action", "item_list"));
        params.add(new MAPIReqBase("board_id", user.content.customBoardId));
        params.add(new MAPIReqBase("class_id", user.content.classId));
        params.add(new MAPIReqBase("dashboard_version", "2", false));
        params.add(new MAPIReqBase("app_name", AppInfo.getAppName(this)));
        params.add(new MAPIReqBase("platform_type", AppInfo.getPlatformName()));
        sendRequestInternal(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.0/getdashboarddata", params,
                new TypeToken<MAPIRespSoalDashboardMain>() {
                }.getType(), new ApiRequests.ApiCallback<MAPIRespSoalDashboardMain>() {
                    @Override
                    public void onSuccess(MAPIRespSoalDashboardMain response) {
                        CacheHelper.cacheSoalServices(response.dashboard_component);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        AppUtils.logDebug("HOME:SOALSERVICES:" + status);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return true;
                    }
                }));
    }

    /**
     * The events of the user, whose home banners fill the carousel.
     */
    public void requestEvents() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id_user", user.content.user_id + "");
        params.put("phone", user.content.mobile + "");
        params.put("name", user.content.display_name + "");
        params.put("id_class", user.content.classId + "");
        params.put("name_class", user.content.class_name + "");
        params.put("city", user.content.city + "");
        params.put("state", user.content.state + "");
        sendRequestInternal(getClass(), ApiRequests.requestFixedHost(new Gson(), this, "/mobile/tp/events", params,
                MAPIRespTanyaPintarEvents.class, new ApiRequests.ResultCallback2<MAPIRespTanyaPintarEvents>() {
                    @Override
                    public void onSuccess(MAPIRespTanyaPintarEvents response) {
                        showBanners(response.home_banner);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        AppUtils.logDebug("HOME:EVENTS:" + status);
                    }
                }));
    }

    public void showBanners(ArrayList<MAPIRespTanyaPintarEvents.HomeBanner> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = bannerPager.getLayoutParams().height;
        bannerPager.setAdapter(new HomeBannerPagerAdapter(this, banners, height, width));
        bannerPager.setVisibility(View.VISIBLE);
    }

    /**
     * The learning report (18) shows the report it is handed, so it is fetched first, with the
     * parameters of a subject's progress (ProgressReportFragment) but for all subjects.
     */
    public void requestReport() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("apikey", "YOUR_API_KEY", true));
        params.add(new MAPIReqBase("board_id", user.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", user.content.classId + ""));
        params.add(new MAPIReqBase("is_new_app", "1"));
        params.add(new MAPIReqBase("user_id", user.content.user_id + ""));
        sendRequest(getClass(), ApiRequests.requestApiWithoutServer(this, "/api/v1.1/subjectwiseprogressreportindo", params,
                MAPIRespReport.class, new ApiRequests.ApiCallback<MAPIRespReport>() {
                    @Override
                    public void onSuccess(MAPIRespReport response) {
                        setLoading(false);
                        AppUtils.startBlank(ActivityMainNew.this, 18, response);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        setLoading(false);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }

    /**
     * The payment history screen shows the history it is handed, so it is fetched first.
     */
    public void requestPaymentHistory() {
        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("user_id", user.content.user_id));
        params.add(new MAPIReqBase("version", "1"));
        sendRequest(getClass(), ApiRequests.requestApiWithoutServer(this, "https://app.example:443/api/mobile/ipg/transactionhistory", params,
                new TypeToken<MAPIRespPaymentHistory>() {
                }.getType(), new ApiRequests.ApiCallback<MAPIRespPaymentHistory>() {
                    @Override
                    public void onSuccess(MAPIRespPaymentHistory response) {
                        setLoading(false);
                        AppUtils.startBlank(ActivityMainNew.this, 193, response);
                    }

                    @Override
                    public void onFailure2(String status, String message) {
                        setLoading(false);
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return true;
                    }
                }));
    }
}
