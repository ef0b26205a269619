/*
 * Extends the GTS dashboard with a batch card whose text and buy button are set from the cached
 * school-at-home detail in SavingsBank. The card is hidden when a user package id exists, and
 * otherwise shows the days left before batch_validation. Clicking the card calls isEnabled, which
 * opens the no-package dialog when the batch has expired; otherwise it calls trySwitchBatch, which
 * checks the switch rules and posts a dashboard request whose reply opens another screen. The
 * dialog's confirm button leads to checkSubscriptionAccess, which chooses between two package
 * screens from cached subscription data. The buy button and swipe refresh only record tracking
 * events before their action.
 */
package app.guru;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import api.ApiRequests;
import api.ApiRequests.ApiCallback;
import app.content.CacheHelper;
import app.gts.GtsMainFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIReqSAHBatchDetails;
import id.mivinex.learningapp.modelapi.MAPIRespGTSDashboard;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespSAHBatchDetails;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionInformation;
import id.mivinex.learningapp.modelapi.MAPIRespSubscriptionList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SahDashboardFragment extends GtsMainFragment {
    /**
     * Plain factory: it sets no fields and no arguments bundle.
     */
    public static SahDashboardFragment newInstance2() {
        SahDashboardFragment fragment = new SahDashboardFragment();
        return fragment;
    }

    /**
     * Returns a fixed 1 in place of the inherited learner type.
     */
    @Override
    public int getLearnerType() {
        return 1;
    }

    /**
     * This has a side effect: when the batch has expired it shows the no-package dialog before
     * returning false, so any caller that tests it also triggers the dialog.
     */
    @Override
    public boolean isEnabled() {
        if (hasNoBatch()) {
            showNoGuruPackageDialog();

            return false;
        } else {
            return true;
        }
    }

    /**
     * These are bound in inflated, so onRefresh and the click paths assume inflated has already
     * run.
     */
    public TextView switchBatchText, buyPackageButton;
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void inflated(View view) {
        // batchCard is inherited and is used right after this call, so it must be available once
        // the base inflation returns.
        super.inflated(view);

        switchBatchText = view.findViewById(R.id.txt_switchbatch);
        batchCard.setVisibility(View.VISIBLE);
        batchCard.setOnClickListener(this);

        TextView txtHeader = view.findViewById(R.id.txt_header);

        buyPackageButton = view.findViewById(R.id.btn_ganti);
        buyPackageButton.setOnClickListener(this);

        swipeRefreshLayout = view.findViewById(R.id.swipe);
        swipeRefreshLayout.setOnRefreshListener(this);

        // There are three states: an expired batch shows the buy prompt, an active batch with a
        // user package id hides the card, and an active batch without one shows the days left.
        if (hasNoBatch()) {
            switchBatchText.setText("Beli Paket Berlangganan dulu yuk");

            buyPackageButton.setText("Beli Paket");
            buyPackageButton.setVisibility(View.VISIBLE);
        } else {
            MAPIRespLogAppInvoke schoolDetail = SavingsBank.getSchoolDetail();

            // A non-empty user_package_id hides the whole card, and the buy button keeps whatever
            // visibility the layout gives it.
            if (schoolDetail.school_at_home.user_package_id != null && !schoolDetail.school_at_home.user_package_id.equalsIgnoreCase("")) {
                batchCard.setVisibility(View.GONE);
            } else {
                // This is the fallback value: any exception while converting, parsing or computing
                // leaves the text at 1 day.
                long min = 1;

                try {
                    // The validity date gets an end-of-day time so the whole last day counts. It
                    // goes through AppUtils.convertTimezone before being parsed in the device's
                    // default time zone.
                    Date dtTgl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(AppUtils.convertTimezone(schoolDetail.school_at_home.batch_validation + " 23:59:59"));
                    Date currentTime = Calendar.getInstance().getTime();
                    // Example: 36 hours left gives 1.5 days, which rounds up to 2. A date already
                    // 12 hours past gives ceil(-0.5), which Math.round turns into 0.
                    long diff = dtTgl.getTime() - currentTime.getTime();

                    // remaining days, rounded up
                    min = (long) Math.round(Math.ceil((double) diff / (1000 * 60 * 60 * 24)));
                } catch (Exception ex) {
                }

                switchBatchText.setText("Paket gratis berlangganan selama " + min + " hari");

                buyPackageButton.setText("Beli Paket");
                buyPackageButton.setVisibility(View.VISIBLE);
            }
        }

        txtHeader.setText("Guru");

        ImageView imgBackground = view.findViewById(R.id.img_background_gts_guru);
        // With an empty model the load cannot succeed, so the placeholder drawable is what stays
        // in the image view.
        Glide.with(this).load("").placeholder(R.drawable.toolbar_dashboard).into(imgBackground);

        ImageView calendarBtn = view.findViewById(R.id.img_calender_gts);
        Glide.with(this).load("").placeholder(R.drawable.ic_mini_calender).into(calendarBtn);
    }

    @Override
    public void openCalendar() {
        AppUtils.logDebug("adjust track ADJUST_guru_calendar");
        trackEvent("vaszen");

        AppUtils.launchBlank(getBaseActivity(), 123);
    }

    @Override
    public void onClick(View v) {
        // The buy button always opens the package screen. The card only switches batches when
        // isEnabled passes, and any other view goes to the inherited handler.
        switch (v.getId()) {
            case R.id.btn_ganti:
                AppUtils.logDebug("adjust track ADJUST_guru_buy_package");
                trackEvent("63l994");

                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(6));
                break;

            case R.id.card_switchbatch:
                if (isEnabled()) {
                    trySwitchBatch();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);

        AppUtils.logDebug("adjust track ADJUST_guru_sync");
        trackEvent("xmj72z");
    }

    /**
     * True when AppUtils.isDateExpired reports the cached batch_validation as expired. It reads
     * SavingsBank on every call, so it always reflects the current cached detail.
     */
    public boolean hasNoBatch() {
        MAPIRespLogAppInvoke schoolDetail = SavingsBank.getSchoolDetail();
        return AppUtils.isDateExpired(schoolDetail.school_at_home.batch_validation);
    }

    /**
     * The rules run in order. An empty batch_validation opens ModelPackages(4), batch_state "1"
     * refuses the switch, and a zero, negative or unparsable switch count refuses it. Only then is
     * the batch detail request sent.
     */
    public void trySwitchBatch() {
        MAPIRespLogAppInvoke schoolDetail = SavingsBank.getSchoolDetail();

        if(schoolDetail.school_at_home.batch_validation.equalsIgnoreCase("")){
            AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(4));
        }else{
            int allowedSwitch = 0;

            try{
                // Stays 0 when total_allowed_switch is null or not a number, which the next check
                // treats as no switches left.
                allowedSwitch = Integer.valueOf(schoolDetail.school_at_home.total_allowed_switch);
            }catch(Exception e){}

            if(schoolDetail.school_at_home.batch_state.equalsIgnoreCase("1")){
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat melakukan switch batch", null);
            }else if(allowedSwitch <=0){
                AppUtils.showOkDialogWithCallback(getBaseActivity(), "Tidak dapat melakukan switch batch lagi", null);
            }else {
                MAPIReqSAHBatchDetails mapiReqSAHBatchDetails = new MAPIReqSAHBatchDetails("live");
                // The request is queued under this class, and its reply goes to
                // batchDetailsCallback.
                enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/getdashboarddata", mapiReqSAHBatchDetails, MAPIRespSAHBatchDetails.class, batchDetailsCallback));
            }
        }
    }

    /**
     * Looks for a cached subscription whose class_id matches the user's classId, ignoring case,
     * and whose subject_ids is non-empty. A match or an active soal package opens
     * ModelPackages(6); otherwise it opens ModelPackages(4).
     */
    public final void checkSubscriptionAccess() {
        MAPIRespSubscriptionList subscriptionList = CacheHelper.getSubscriptionList();
        MAPIRespSubscriptionInformation subscriptionInformation = CacheHelper.getSubscriptionInformation();

        // A null or empty list goes straight to ModelPackages(4), and subscriptionInformation is
        // only read when the list has entries.
        if (subscriptionList != null && subscriptionList.lists != null && subscriptionList.lists.size() > 0) {
            boolean isCustomActive = false;
            // The loop keeps scanning after a match, and the flag only ever moves from false to
            // true. Example: for a user in class 7, an entry with class_id "7" and empty
            // subject_ids, followed by "7" with subject_ids "3,4", sets the flag on the second
            // entry.
            for (int i = 0; i < subscriptionList.lists.size(); i++) {
                if (subscriptionList.lists.get(i) != null) {
                    if (subscriptionList.lists.get(i).class_id != null && !subscriptionList.lists.get(i).class_id.equalsIgnoreCase("")) {
                        if (subscriptionList.lists.get(i).class_id.equalsIgnoreCase(SavingsBank.getUser().content.classId)) {
                            if (subscriptionList.lists.get(i).subject_ids != null && !subscriptionList.lists.get(i).subject_ids.equalsIgnoreCase("")) {
                                isCustomActive = true;
                            }
                        }
                    }
                }
            }

            // Example: no matching entry with is_soal_packageActive 0 gives ModelPackages(4),
            // while no match with is_soal_packageActive 1 gives ModelPackages(6).
            if (!isCustomActive && subscriptionInformation.is_soal_packageActive != 1) {
                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(4));
            } else {
                AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(6));
            }
        } else {
            AppUtils.startBlank(getBaseActivity(), 8, new ModelPackages(4));
        }
    }

    /**
     * Success hands the response to onBatchDetailsLoaded. Failure only clears the loading state
     * and shows no message.
     */
    public ApiCallback<MAPIRespSAHBatchDetails> batchDetailsCallback = new ApiCallback<MAPIRespSAHBatchDetails>() {
        @Override
        public void onSuccess(MAPIRespSAHBatchDetails mapiRespSAHBatchDetails) {
            onBatchDetailsLoaded(mapiRespSAHBatchDetails);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }
    };

    public void onBatchDetailsLoaded(MAPIRespSAHBatchDetails mapiRespSAHBatchDetails) {
        // mode is set to 1 on the response itself before it is passed to the screen opened with
        // code 120, so that screen receives the flag together with the data.
        mapiRespSAHBatchDetails.mode = 1;

        AppUtils.startBlank(getBaseActivity(), 120, mapiRespSAHBatchDetails);
    }

    public void showNoGuruPackageDialog() {

        // Inflated without a parent because MaterialDialog hosts it as its custom view.
        View popupNotificationView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_package_noguru, null);

        MaterialDialog dialog = new MaterialDialog.Builder(getBaseActivity()).
                customView(popupNotificationView, false).show();

        // A transparent window background lets the layout's own background show in place of the
        // dialog's window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // dismiss runs before checkSubscriptionAccess, so the dialog is closed by the time the
        // package screen is started.
        popupNotificationView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                checkSubscriptionAccess();
            }
        });
    }

    /**
     * Caches the GTS dashboard through CacheHelper and clears loading. On failure, only loading is
     * cleared.
     */
    protected ApiCallback<MAPIRespGTSDashboard> onGtsDashboardResponse = new ApiCallback<MAPIRespGTSDashboard>() {
        @Override
        public void onSuccess(MAPIRespGTSDashboard mapiRespGTSDashboard) {
            CacheHelper.cacheGtsDashboard(mapiRespGTSDashboard);

            setLoading(false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String code, String message) {
            setLoading(false);
        }
    };
}
