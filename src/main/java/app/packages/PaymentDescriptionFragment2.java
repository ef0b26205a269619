/*
 * Shows the details of a pending payment and lets the user check whether it has been paid. The
 * payment comes from a parcel stored under an id passed in the host activity's intent. inflated
 * fills in the order id, the expiry date with an Indonesian day name, a layout chosen by payment
 * method, the vendor logo, the payment code, the total and an HTML payment guide. The check button
 * calls loadTransactionDetail, whose callback shows a success dialog or a toast; both history
 * buttons call loadPaymentHistory, which opens the next screen with the fetched history.
 * paymentHistoryDetail is shared by all these steps and is saved to, and restored from, the
 * instance state as JSON.
 */
package app.packages;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelPaymentHistoryDetail;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespTransactionDetail;

import im.delight.android.webview.AdvancedWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PaymentDescriptionFragment2 extends TrackerFragment implements View.OnClickListener{

    /**
     * Restored in onCreate from the saved bundle only while still null, then replaced in inflated
     * by the parcel named in the intent's "object" extra. Every view setup step and both server
     * requests read it.
     */
    public ModelPaymentHistoryDetail paymentHistoryDetail;
    public TextView orderIdText;
    public TextView validUntilText;
    public TextView totalAmountText;
    public ImageView vendorImage;
    public TextView vendorText;
    public RecyclerView paymentList;
    public TextView ewalletButton;
    public LinearLayout nonEwalletLayout;
    public TextView ovoText;
    public TextView seeDetailText;
    public AdvancedWebView guideWebView;
    public TextView virtualAccountText;
    /**
     * Current user, read in inflated; its class_name decides whether the curriculum label carries
     * a class number.
     */
    public MAPIRespAuthLogin authLogin;


    public static PaymentDescriptionFragment2 newInstance() {
        PaymentDescriptionFragment2 fragment = new PaymentDescriptionFragment2();
        return fragment;
    }

    public PaymentDescriptionFragment2() {
        new ArrayList<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_payment_description;
    }
    /**
     * Asks the server for this order's transaction status, with the order id in the path and
     * json=1 as the only parameter. The answer is handled by transactionCallback.
     */
    public void loadTransactionDetail()  {
        ArrayList<MAPIReqBase> apiReqBases = new ArrayList<>();
        apiReqBases.add(new MAPIReqBase("json", "1"));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/transactiondetails/" + paymentHistoryDetail.paymentDetail.order_id, apiReqBases, MAPIRespTransactionDetail.class, transactionCallback));
    }
    /**
     * Parses the history's transaction_amount string, so "150000" gives 150000.0, which inflated
     * formats as Rupiah. A non-numeric string makes parseDouble throw NumberFormatException.
     */
    public double getPaidAmount() {
        return Double.parseDouble(paymentHistoryDetail.mapiRespPaymentHistory.transaction_amount);
    }

    /**
     * Handles the status check. Every outcome clears the loading state; only a successful response
     * separates a paid order from an unpaid one.
     */
    public ApiRequests.ApiCallback<MAPIRespTransactionDetail> transactionCallback = new ApiRequests.ApiCallback<MAPIRespTransactionDetail>() {

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onSuccess(MAPIRespTransactionDetail response) {
            // Only the status "processed", in any letter case, counts as paid and opens the
            // success dialog. Any other value, such as "pending", shows the Indonesian toast
            // asking the user to finish paying.
            if (response.usertransaction.pkg_payment_details.equalsIgnoreCase("processed")) {
                setLoading(false);
                showPaymentSuccessDialog();

            } else{
                setLoading(false);
                AppUtils.showStyledToast(getBaseActivity(), "Pembayaran belum diterima. Selesaikan pembayaran sesuai dengan instruksi pembayaran.");

            }
        }

        @Override
        public void onFailure2(String errorCode, String errorMessage) {
            setLoading(false);

        }
    };


    /**
     * Fetches the user's payment history, sending the current user id and version 1. On success
     * the whole response goes to AppUtils.startBlank with code 193 to open the next screen.
     */
    public final void loadPaymentHistory() {

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + SavingsBank.getUser().content.user_id);
        params.put("version", "1");

        enqueueRequest(getClass(), ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "https://learning.example:443/api/mobile/ipg/transactionhistory", params, MAPIRespPaymentHistory.class, new ApiRequests.ResultCallback2<MAPIRespPaymentHistory>() {
            @Override
            public void onSuccess(MAPIRespPaymentHistory response) {
                AppUtils.startBlank(getBaseActivity(), 193, response);
            }

            @Override
            public void onFailure2(String errorCode, String errorMessage) {
                setLoading(false);
            }
        }));
    }

    /**
     * Shows a success dialog that can't be cancelled by back or by touching outside, so the user
     * must press one of its two buttons. Start reopens the main activity with the back stack
     * cleared. History dismisses the dialog first, then loads the payment history.
     */
    public void showPaymentSuccessDialog() {
        final View dialogView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_payment_success, null);
        final MaterialDialog mDialog = new MaterialDialog.Builder(getBaseActivity())
                .customView(dialogView, false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();

        dialogView.findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openActivityClearTop(getBaseActivity(), ActivityMainNew.class);
            }
        });
        dialogView.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                loadPaymentHistory();
            }
        });

        // A transparent window background lets only the custom layout draw, and the dialog is
        // centered on screen.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void inflated(View rootView) {
        // The intent's "object" extra is an id into SavingsBank's parcel store; 0 is used when the
        // extra is missing.
        paymentHistoryDetail = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelPaymentHistoryDetail.class);
        AppUtils.logDebug("DEBUGmodelPaymentDetail:" + new Gson().toJson(paymentHistoryDetail));
        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) rootView.findViewById(R.id.toolbar), R.drawable.back);
        TextView txtPaymentDetail=rootView.findViewById(R.id.txt_payment_invoice_detail);


        orderIdText=rootView.findViewById(R.id.txt_payment_orderid_detail);
        orderIdText.setText("Order id: "+paymentHistoryDetail.paymentDetail.order_id);

        validUntilText=rootView.findViewById(R.id.txt_valid_detail);
        ovoText=rootView.findViewById(R.id.pay_ovo);
        TextView txtMatpel=rootView.findViewById(R.id.txt_matpel);
        // Without an expiry date the validity line is hidden.
        if (paymentHistoryDetail.paymentDetail.getExpDatePayment() != null) {
            // The expiry is read back as a string in the same timestamp pattern that is used to
            // parse it. It is then reformatted as weekday name, dd-MM-yyyy and HH:mm.
            SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = null;
            try {
                date = original.parse("" + paymentHistoryDetail.paymentDetail.getExpDatePayment("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat target = new SimpleDateFormat("EEEE, dd-MM-yyyy HH:mm");
            String postDate = target.format(date);
            AppUtils.logDebug("hari : " + postDate);
            // Show the day name in Indonesian
            if (postDate.contains("Sunday")) {
                // The weekday name comes from the device's default locale, so these English checks
                // only match when that locale yields English names. Otherwise the final branch
                // shows the formatted text unchanged.
                validUntilText.setText("" + postDate.replace("Sunday", "Mingggu"));
            } else if (postDate.contains("Monday")) {
                validUntilText.setText("" + postDate.replace("Monday", "Senin"));
            } else if (postDate.contains("Tuesday")) {
                validUntilText.setText("" + postDate.replace("Tuesday", "Selasa"));
            } else if (postDate.contains("Wednesday")) {
                validUntilText.setText("" + postDate.replace("Wednesday", "Rabu"));
            } else if (postDate.contains("Thursday")) {
                validUntilText.setText("" + postDate.replace("Thursday", "Kamis"));
            } else if (postDate.contains("Friday")) {
                validUntilText.setText("" + postDate.replace("Friday", "Jumat"));
            } else if (postDate.contains("Saturday")) {
                validUntilText.setText("" + postDate.replace("Saturday", "Sabtu"));
            } else {
                validUntilText.setText("" + postDate);
            }
        } else {
            validUntilText.setVisibility(View.GONE);
        }

        ewalletButton=rootView.findViewById(R.id.txt_pay_ewallet);
        ewalletButton.setOnClickListener(this);
        nonEwalletLayout=rootView.findViewById(R.id.linear_non_ewallet);

        // A null remark is checked before any contentEquals call on it, both here and in the
        // vendor label below.
        String paymentMethodRemark = paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark;

        // A remark of "ewallet" or "loan" shows the e-wallet button and hides the other layout.
        // The exception is one specific method code, which instead shows its own text with the
        // non-e-wallet layout. Any other or missing remark hides the button and shows the
        // non-e-wallet layout.
        if(paymentMethodRemark!=null&&(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark.contentEquals("ewallet")||paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark.contentEquals("loan"))){
            if(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method.contentEquals("ovo")){
                ovoText.setVisibility(View.VISIBLE);
                ewalletButton.setVisibility(View.GONE);
                nonEwalletLayout.setVisibility(View.VISIBLE);

            }else {
                ewalletButton.setVisibility(View.VISIBLE);
                nonEwalletLayout.setVisibility(View.GONE);

            }
        }else {
            ewalletButton.setVisibility(View.GONE);
            nonEwalletLayout.setVisibility(View.VISIBLE);
        }

        vendorImage=rootView.findViewById(R.id.img_vendor_payment_detail);
        AppUtils.logDebug("code: "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method);
        // Two hard-coded bank method codes get bundled logos. Any other method loads the method's
        // picture field, passing a default drawable.
        if(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method.contentEquals("bni")){
            AppUtils.logDebug("code new bni! "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), "", vendorImage, R.drawable.bni_2);
        }else if(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method.contentEquals("bca")){
            AppUtils.logDebug("code new bca! "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method);
            AppUtils.loadImageNoPlaceholder(getBaseActivity(), "", vendorImage, R.drawable.bca_2);
        }else {
            AppUtils.logDebug("code else new bni! "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method);

            AppUtils.loadImageNoPlaceholder(getBaseActivity(), paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.picture, vendorImage, R.drawable.about_kelaspintar);
        }

        vendorText=rootView.findViewById(R.id.txt_vendor_detail);
        // For a "transfer" remark the label starts with "Bank", so a method "x" gives "Bank x -
        // transfer". Otherwise method and remark are joined, and a missing remark shows as "null".
        if(paymentMethodRemark!=null&&paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark.contentEquals("transfer")){
            vendorText.setText("Bank "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method+" - "+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark);
        }
        else {
            vendorText.setText(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method + " - " + paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_method_remark);
        }
        View button=rootView.findViewById(R.id.btn_check);
        button.setOnClickListener(this);

        TextView txtPackage=rootView.findViewById(R.id.txt_payment_package_detail);
        TextView txtClassDetail=rootView.findViewById(R.id.txt_class_detail);
        authLogin = SavingsBank.getUser();
        AppUtils.logDebug("USER " + authLogin.content.class_name);
        TextView wordingPayment = rootView.findViewById(R.id.wording_payment);
        // The class number is appended only for a user with a class name other than "-NA-" and no
        // parent-child id set. For class "7" that gives "Kurikulum 2013 Revisi - Kelas 7".
        if (authLogin != null && authLogin.content.class_name != null && !authLogin.content.class_name.contentEquals("-NA-") && SavingsBank.getParentChildId() == null) {
            txtClassDetail.setText("Kurikulum 2013 Revisi - Kelas " + authLogin.content.class_name);
        } else {
            txtClassDetail.setText("Kurikulum 2013 Revisi");
        }

        TextView txtValid=rootView.findViewById(R.id.txt_valid);
        virtualAccountText=rootView.findViewById(R.id.text_virtual_account_number);
        // Without a payment code, both the number and its wording label are hidden.
        if(paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_code!=null){
            virtualAccountText.setText(""+paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.payment_code);
        }else {
            virtualAccountText.setVisibility(View.GONE);
            wordingPayment.setVisibility(View.GONE);
        }

        seeDetailText=rootView.findViewById(R.id.txt_see_detail);
        seeDetailText.setOnClickListener(this);


        final ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        TextView txtHowToPay=rootView.findViewById(R.id.txt_how_to_payment_detail);
        paymentList=rootView.findViewById(R.id.list);
        // Nested scrolling is turned off so the list moves with the enclosing ScrollView instead
        // of scrolling on its own.
        paymentList.setNestedScrollingEnabled(false);
        TextView subjectList=rootView.findViewById(R.id.txt_subject_list);

        LinearLayoutManager llm=new LinearLayoutManager(getBaseActivity());

        paymentList.setLayoutManager(llm);

        // Adds 10 px above the first item and 10 px below the last; middle items get no offset. A
        // one-item list gets only the top gap, because the first branch wins.
        paymentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);

                // Views without an adapter position, such as ones being removed, keep zero
                // offsets.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                int bottom = 10;
                int itemCount = state.getItemCount();

                if (pos == 0) {
                    outRect.set(0, 10, 0, 0);
                } else if (itemCount > 0 && pos == (itemCount - 1)) {
                    outRect.set(0, 0, 0, bottom);
                }
            }
        });


        CardView cardView=rootView.findViewById(R.id.card_detail_payment);
        totalAmountText=rootView.findViewById(R.id.txt_total_payment_card);
        // The amount comes from getPaidAmount and is formatted as Rupiah with its prefix.
        totalAmountText.setText("" + AppUtils.formatRupiahWithPrefix(getPaidAmount()));

        guideWebView=rootView.findViewById(R.id.txt_tata_cara_pembayaran);
        // The guide is HTML from the payment method, rendered as UTF-8 text/html with no base URL.
        guideWebView.loadDataWithBaseURL(null, paymentHistoryDetail.mapiRespPaymentHistoryDetail.paymentmethod.user_guide, "text/html", "utf-8", null);

        View history=rootView.findViewById(R.id.btn_history);
        history.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Only fills the field when it is still null; inflated later replaces it from the intent
        // either way.
        if (paymentHistoryDetail == null) paymentHistoryDetail = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelPaymentHistoryDetail.class);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Check loads the transaction status, history loads the payment
        // history, and see-detail scrolls to the guide by asking its parent to give it focus.
        switch (v.getId()){
            case R.id.btn_check:
                loadTransactionDetail();
                break;
            case R.id.btn_history:
                loadPaymentHistory();
                break;
            case R.id.txt_see_detail:
                ViewParent parent = guideWebView.getParent();
                parent.requestChildFocus(guideWebView, guideWebView);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored as JSON under "key", the same key onCreate reads back.
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", paymentHistoryDetail);

        super.onSaveInstanceState(outState);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
