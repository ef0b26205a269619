/*
 * Shows a pending payment order and lets the user copy the payment code, start payment in an
 * e-wallet app or web view, check whether the order is paid, and open the purchase history. When
 * the view is inflated, a ModelPaymentDetail is loaded by the id in the host activity's "object"
 * extra and kept in paymentDetail, and every binding, click and request reads its nested fields.
 * The layout is filled in one pass: expiry time, payment method blocks, vendor logo and label,
 * then one of three product sections, then account number, subject list, total and HTML payment
 * guide. Button clicks send network requests whose results reach historyCallback or
 * transactionDetailCallback, which open the next screen or a dialog. The detail is also saved to
 * the instance state bundle as JSON and read back in onCreate when the field is still null.
 */
package app.packages;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.AppUtils.BundleJsonUtil;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.model.ModelPaymentDetail;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespTransactionDetail;

import im.delight.android.webview.AdvancedWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handles the clicks of the check, history, see-detail and e-wallet views through onClick; the
 * copy button gets its own anonymous listener in inflated.
 */
public class PaymentDescriptionFragment extends TrackerFragment implements View.OnClickListener {
    /**
     * Shared state for the whole fragment; almost every method dereferences its nested objects
     * without null checks, so it must be set before inflated's later steps, the click handlers or
     * the callbacks run.
     */
    public ModelPaymentDetail paymentDetail;
    public MAPIRespAuthLogin authLogin;
    public String userId;
    public TextView validTill, subjectList, txtValidDetail, txtVendorPayment, orderid, txtOvo, txtEwallet, virtualAccount, textMatPel;
    public TextView txtDetailPackage, totalPayment, txtSeeDetail;
    public AdvancedWebView tataCara;
    public RecyclerView list;
    public SubjectAdapter subjectAdapter;
    public LinearLayout imgViewCopy, linearNonEwallet;
    public ImageView imgVendor;

    public static PaymentDescriptionFragment newInstance() {
        return new PaymentDescriptionFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_payment_description;
    }

    /**
     * Binds every view from paymentDetail in a fixed order. The product section is bound before
     * the account number and the total, and the bind methods read authLogin, validTill,
     * subjectList, list and txtDetailPackage. Those fields must therefore be assigned first, as
     * they are above the branch at the coinPackage check.
     */
    @Override
    public void inflated(View rootView) {
        // Replaces any detail restored in onCreate with the parcel stored under the intent's
        // "object" id; a missing extra yields id 0.
        paymentDetail = SavingsBank.loadParcelById(
                getBaseActivity().getIntent().getIntExtra("object", 0),
                ModelPaymentDetail.class
        );
        AppUtils.logDebug("DEBUG" + "modelPaymentDetail:" + new Gson().toJson(paymentDetail));
        AppUtils.setupToolbar(getBaseActivity(), rootView.findViewById(R.id.toolbar), R.drawable.back);

        TextView invoice = rootView.findViewById(R.id.txt_payment_invoice_detail);
        orderid = rootView.findViewById(R.id.txt_payment_orderid_detail);
        orderid.setText("Order id: " + paymentDetail.modelAPIRespTransactionOrder.order_id);
        txtValidDetail = rootView.findViewById(R.id.txt_valid_detail);
        txtOvo = rootView.findViewById(R.id.pay_ovo);
        textMatPel = rootView.findViewById(R.id.txt_matpel);
        imgViewCopy = rootView.findViewById(R.id.img_copy);
        imgViewCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On devices older than API level M, this listener does nothing at all: nothing is
                // copied and no dialog appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ClipboardManager clipboard = (ClipboardManager) getActivityForClipboard(PaymentDescriptionFragment.this).getSystemService(Context.CLIPBOARD_SERVICE);
                    // The account number is prefixed with an empty string, so a null accnbr is
                    // copied as the text "null" rather than failing.
                    ClipData clip = ClipData.newPlainText("label", "" + paymentDetail.mapiRespPaymentProses.accnbr);
                    clipboard.setPrimaryClip(clip);
                    AppUtils.showOkDialogWithCallback(getActivityForCopyToast(PaymentDescriptionFragment.this)
                            ,"Kode pembayaran berhasil disimpan"
                            ,null);
                }
            }
        });

        // The expiry line is shown only when both the payment process response and its expired
        // value exist; otherwise the view is hidden.
        if (paymentDetail.mapiRespPaymentProses != null && paymentDetail.mapiRespPaymentProses.expired != null) {

            // Parses the value returned by AppUtils.convertTimezoneFormat, then reformats it as
            // full weekday name, day-month-year and 24-hour time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String hari = "";
            try {
                // If parsing fails, the exception is only printed and hari stays empty, so the
                // final else branch sets an empty text.
                Date date = simpleDateFormat.parse("" + AppUtils.convertTimezoneFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", paymentDetail.mapiRespPaymentProses.expired));
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE, dd-MM-yyyy HH:mm");
                hari = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            AppUtils.logDebug("hari : " + hari);

            // EEEE yields the weekday in the device's default locale, so only English names are
            // swapped for Indonesian ones. For example, "Monday, dd-MM-yyyy HH:mm" becomes "Senin,
            // dd-MM-yyyy HH:mm". Any other language falls through to the unchanged text.
            if (hari.contains("Sunday")) {
                txtValidDetail.setText("" + hari.replace("Sunday", "Minggu"));
            } else if (hari.contains("Monday")) {
                txtValidDetail.setText("" + hari.replace("Monday", "Senin"));

            } else if (hari.contains("Tuesday")) {
                txtValidDetail.setText("" + hari.replace("Tuesday", "Selasa"));

            } else if (hari.contains("Wednesday")) {
                txtValidDetail.setText("" + hari.replace("Wednesday", "Rabu"));

            } else if (hari.contains("Thursday")) {
                txtValidDetail.setText("" + hari.replace("Thursday", "Kamis"));

            } else if (hari.contains("Friday")) {
                txtValidDetail.setText("" + hari.replace("Friday", "Jumat"));

            } else if (hari.contains("Saturday")) {
                txtValidDetail.setText("" + hari.replace("Saturday", "Sabtu"));

            } else {
                txtValidDetail.setText("" + hari);
            }

        } else {

            txtValidDetail.setVisibility(View.GONE);
        }
        txtEwallet = rootView.findViewById(R.id.txt_pay_ewallet);
        txtEwallet.setOnClickListener(this);

        AppUtils.logDebug("payment remark: " + paymentDetail.mapiRespPaymentDetails.payment_method_remark);
        AppUtils.logDebug("payment remark method: " + paymentDetail.mapiRespPaymentDetails.payment_method);

        linearNonEwallet = rootView.findViewById(R.id.linear_non_ewallet);
        // For the remarks ewallet, loan or internet, the "ovo" method shows its own label and the
        // non-e-wallet block, and any other method shows only the e-wallet pay button. Every other
        // remark, including null, hides the button and shows the non-e-wallet block.
        // payment_method is read without a null check only inside this branch.
        if (paymentDetail.mapiRespPaymentDetails.payment_method_remark != null
                && (paymentDetail.mapiRespPaymentDetails.payment_method_remark.equalsIgnoreCase("ewallet")
                || paymentDetail.mapiRespPaymentDetails.payment_method_remark.equalsIgnoreCase("loan")
                || paymentDetail.mapiRespPaymentDetails.payment_method_remark.equalsIgnoreCase("internet"))) {

            if (paymentDetail.mapiRespPaymentDetails.payment_method.equalsIgnoreCase("ovo")) {
                txtOvo.setVisibility(View.VISIBLE);
                txtEwallet.setVisibility(View.GONE);
                linearNonEwallet.setVisibility(View.VISIBLE);

            } else {
                txtEwallet.setVisibility(View.VISIBLE);
                linearNonEwallet.setVisibility(View.GONE);

            }
        } else {
            txtEwallet.setVisibility(View.GONE);
            linearNonEwallet.setVisibility(View.VISIBLE);
        }


        imgVendor = rootView.findViewById(R.id.img_vendor_payment_detail);
        AppUtils.logDebug("code: " + paymentDetail.detail.code);
        // Two vendor codes use bundled logos and pass an empty image address. Every other code
        // loads detail.picture and passes a bundled drawable as the last argument.
        if (paymentDetail.detail.code.equalsIgnoreCase("bni")) {
            AppUtils.logDebug("code new bni! " + paymentDetail.detail.code);

            AppUtils.loadImageNoPlaceholder(getBaseActivity(), "", imgVendor, R.drawable.bni_2);


        } else if (paymentDetail.detail.code.equalsIgnoreCase("bca")) {
            AppUtils.logDebug("code new bca! " + paymentDetail.detail.code);

            AppUtils.loadImageNoPlaceholder(getBaseActivity(), "", imgVendor, R.drawable.bca_2);

        } else {
            AppUtils.logDebug("code else new bni! " + paymentDetail.detail.code);

            AppUtils.loadImageNoPlaceholder(getBaseActivity(), paymentDetail.detail.picture, imgVendor, R.drawable.about_kelaspintar);

        }


        txtVendorPayment = rootView.findViewById(R.id.txt_vendor_detail);
        // A "transfer" category is labelled as a bank. For example, a description of "X" gives
        // "Bank X - transfer", and other categories drop the "Bank " prefix.
        if (paymentDetail.detail.category_code.equalsIgnoreCase("transfer")) {
            txtVendorPayment.setText("Bank " + paymentDetail.detail.description + " - " + paymentDetail.detail.category_code);

        } else {
            txtVendorPayment.setText(paymentDetail.detail.description + " - " + paymentDetail.detail.category_code);

        }

        rootView.findViewById(R.id.btn_check).setOnClickListener(this);
        TextView wordingPayment = rootView.findViewById(R.id.wording_payment);

        // userId holds the parent's selected child id, which may be null; requestPaymentHistory
        // then falls back to the logged-in user's id.
        userId = SavingsBank.getParentChildId();
        txtDetailPackage = rootView.findViewById(R.id.txt_payment_package_detail);
        validTill = rootView.findViewById(R.id.txt_valid);
        txtSeeDetail = rootView.findViewById(R.id.txt_see_detail);
        ScrollView scrollView = rootView.findViewById(R.id.scrollView);
        TextView txtDetailDescription = rootView.findViewById(R.id.txt_how_to_payment_detail);


        list = rootView.findViewById(R.id.list);

        subjectList = rootView.findViewById(R.id.txt_subject_list);
        CardView cardView = rootView.findViewById(R.id.card_detail_payment);
        totalPayment = rootView.findViewById(R.id.txt_total_payment_card);

        authLogin = SavingsBank.getUser();
        AppUtils.logDebug("XXXXX:A");

        // A coin package takes precedence. Without one, package type 99 with subtype 5 uses the
        // voucher layout, and every other type/subtype pair uses the regular package layout.
        // openPackageOrCoinScreen repeats the same test, so both must change together.
        if (paymentDetail.modelExpectation.coinPackage == null) {
            AppUtils.logDebug("XXXXX:B");


            if (paymentDetail.modelExpectation.thePackage.package_type == 99) {

                if (paymentDetail.modelExpectation.thePackage.package_subtype == 5) {
                    bindVoucherPackageDetail(rootView);
                } else {
                    bindPackageDetail(rootView);
                }
            } else {
                bindPackageDetail(rootView);
            }


        } else {
            AppUtils.logDebug("XXXXX:C");

            bindCoinPackageDetail(rootView);
        }

        virtualAccount = rootView.findViewById(R.id.text_virtual_account_number);
        // Without an account number, the copy button, the number and its wording are all hidden,
        // so the copy action cannot be reached with a null number.
        if (paymentDetail.mapiRespPaymentProses != null && paymentDetail.mapiRespPaymentProses.accnbr != null) {
            virtualAccount.setText("" + paymentDetail.mapiRespPaymentProses.accnbr);
        } else {
            imgViewCopy.setVisibility(View.GONE);
            virtualAccount.setVisibility(View.GONE);
            wordingPayment.setVisibility(View.GONE);
        }


        txtSeeDetail.setOnClickListener(this);
        // Nested scrolling is turned off so the list scrolls with the enclosing ScrollView instead
        // of on its own.
        list.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        list.setLayoutManager(layoutManager);
        int SPACE = 10;
        // Adds SPACE pixels above the first subject and below the last one. With a single subject,
        // only the top gap is applied, because the first-item branch wins.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                // A view that is being removed has no adapter position; it keeps whatever offsets
                // the superclass call set.
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                int itemCount = state.getItemCount();
                if (itemPosition == 0) {
                    outRect.set(0, SPACE, 0, 0);
                } else if (itemCount > 0 && itemPosition == itemCount - 1) {
                    outRect.set(0, 0, 0, SPACE);
                }
            }
        };
        list.addItemDecoration(itemDecoration);

        // The total is the order amount minus its discount, as computed by getPayableAmount.
        totalPayment.setText("" + AppUtils.formatRupiahWithPrefix(getPayableAmount()));

        tataCara = rootView.findViewById(R.id.txt_tata_cara_pembayaran);

        // The payment guide is an HTML string rendered with a null base URL and UTF-8 encoding, so
        // any relative links in it have no base to resolve against.
        tataCara.loadDataWithBaseURL(null, paymentDetail.detail.user_guide
                , "text/html", "utf-8", null);
        rootView.findViewById(R.id.btn_history).setOnClickListener(this);
    }

    /**
     * Shows the subject section and fills in the class line, the package title, the validity text
     * and the subject list for a regular package.
     */
    public void bindPackageDetail(View view) {
        LinearLayout linearPackage = view.findViewById(R.id.linear_payment_matpel);
        linearPackage.setVisibility(View.VISIBLE);
        TextView txtClassDetail = view.findViewById(R.id.txt_class_detail);
        // Uses the logged-in user's class only when neither a child id nor a child class name is
        // stored; otherwise it uses the child's class name, which may still be null if only the id
        // was set.
        if (SavingsBank.getParentChildId() == null && SavingsBank.getParentChildClassName() == null) {
            txtClassDetail.setText("Kelas " + authLogin.content.class_name + " - Kurikulum 2013 Revisi");
        } else {
            txtClassDetail.setText("Kelas " + SavingsBank.getParentChildClassName() + " - Kurikulum 2013 Revisi");
        }

        // A non-empty group name is upper-cased inside brackets. For example, "sd" becomes "
        // (SD)".
        String grade = paymentDetail.modelExpectation.thePackage.group_name;
        String package_grade = "";
        if(grade !=null && !grade.equalsIgnoreCase("")){
            package_grade = " ("+grade.toUpperCase() +")";
        }
        String package_desc = "";
        try {

            // Only the first space-separated token of days is read as a number. For example, "90
            // hari" gives 90, which maps to " 3 Bulan". A null or non-numeric value, or a day
            // count not listed, leaves the duration suffix empty, because any exception is
            // swallowed.
            String dayParts[] = paymentDetail.modelExpectation.thePackage.days.split(" ");
            int day = Integer.valueOf(dayParts[0]);
            if(day == 30){
                package_desc  = " 1 Bulan";
            }else if(day == 90){
                package_desc  = " 3 Bulan";
            }else if(day == 180){
                package_desc  = " 6 Bulan";

            }else if(day == 360 || day == 365){
                package_desc  = " 1 Tahun";

            }else if(day == 545){
                package_desc  = " 18 Bulan";

            }

        }catch (Exception e){

        }

        AppUtils.logDebug("NPLOG modelPaymentDetail.modelExpectation.thePackage.package_type "+ paymentDetail.modelExpectation.thePackage.package_type+":"+paymentDetail.modelExpectation.thePackage.package_subtype);


        // Type 99 packages show their own name. Other types build a title from a fixed label per
        // type plus the grade and duration suffixes; for example, type 0 with grade "sd" and days
        // "180" gives "Ruang Belajar Regular (SD) 6 Bulan".
        if(paymentDetail.modelExpectation.thePackage.package_type== 99){

            txtDetailPackage.setText(""+paymentDetail.modelExpectation.thePackage.package_name);
        }else{

            switch (paymentDetail.modelExpectation.thePackage.package_type) {

                case 0:
                    txtDetailPackage.setText("Ruang Belajar Regular"+package_grade+package_desc);
                    break;

                case 1:
                    txtDetailPackage.setText("SOAL dari Ruang Belajar"+package_grade+package_desc);
                    break;

                case 2:
                    txtDetailPackage.setText("Garansi Uang Kembali"+package_grade+package_desc);
                    break;
                case 3:
                    txtDetailPackage.setText("Belajar bareng GURU"+package_grade+package_desc);
                    break;

                case 4:
                    txtDetailPackage.setText("Latihan bareng GURU"+package_grade+package_desc);
                    break;

                case 5:
                    txtDetailPackage.setText("Paket GURU"+package_grade+package_desc);
                    break;
                case 6:
                    txtDetailPackage.setText("Paket Extra Pintar"+package_grade+package_desc);
                    break;
                case 7:
                    txtDetailPackage.setText("Paket Extra SOAL"+package_grade+package_desc);

                    break;

                default:
                    txtDetailPackage.setText("Paket Ruang Belajar"+package_grade+package_desc);

                    break;
            }
        }

        validTill.setText("Berlaku hingga " + paymentDetail.modelExpectation.thePackage.valid_till);

        // Subject options from the package are listed in the RecyclerView and the plain text is
        // hidden. Without them, paymentDetail.subjectList is shown as text, and an empty string
        // hides both the heading and the text. A null subjectList would throw here.
        if (paymentDetail.modelExpectation.packageSubjectOptions != null && paymentDetail.modelExpectation.packageSubjectOptions.size() != 0) {
            subjectList.setVisibility(View.GONE);
            subjectAdapter = new SubjectAdapter(paymentDetail.modelExpectation.packageSubjectOptions);
            list.setAdapter(subjectAdapter);
        } else {
            textMatPel.setVisibility(View.VISIBLE);
            if (paymentDetail.subjectList.equalsIgnoreCase("")) {
                textMatPel.setVisibility(View.GONE);
                subjectList.setVisibility(View.GONE);
            } else {
                subjectList.setText("" + paymentDetail.subjectList);

            }
        }


    }

    /**
     * Voucher packages (type 99, subtype 5) hide the subject section and reuse the coin purchase
     * wording, showing the package name where the class line would be.
     */
    public void bindVoucherPackageDetail(View view) {
        LinearLayout linearPackage = view.findViewById(R.id.linear_payment_matpel);
        linearPackage.setVisibility(View.GONE);
        TextView txtClassDetail = view.findViewById(R.id.txt_class_detail);
        txtClassDetail.setText(paymentDetail.modelExpectation.thePackage.package_name);

        validTill.setText("Berlaku hingga " + paymentDetail.modelExpectation.thePackage.valid_till);

        TextView txtTitle = view.findViewById(R.id.tv_detail_title);
        txtTitle.setText("Terima kasih telah membeli Koin Ruang Belajar!");


        TextView txtDescription = view.findViewById(R.id.tv_detail_description);
        txtDescription.setText("Koin kamu akan diterima setelah melakukan pembayaran, harap selesaikan pembayaran sebelum");

        TextView txtDescriptionHave = view.findViewById(R.id.tv_detail_have_sent);
        txtDescriptionHave.setText("Kami telah mengirimkan rincian pesanan dan tata cara pembayaran ke email kamu. Kamu juga bisa melihat riwayat pembelian Koin Ruang Belajar di halaman subscription.");

    }

    /**
     * Same layout as the voucher case, but the title and expiry come from the coin package, and
     * validTill is made visible explicitly.
     */
    public void bindCoinPackageDetail(View view) {
        LinearLayout linearPackage = view.findViewById(R.id.linear_payment_matpel);
        linearPackage.setVisibility(View.GONE);
        TextView txtClassDetail = view.findViewById(R.id.txt_class_detail);
        txtClassDetail.setText(paymentDetail.modelExpectation.coinPackage.getTitle());

        validTill.setText("Berlaku hingga " + paymentDetail.modelExpectation.coinPackage.timeExpired);
        validTill.setVisibility(View.VISIBLE);
        TextView txtTitle = view.findViewById(R.id.tv_detail_title);
        txtTitle.setText("Terima kasih telah membeli Koin Ruang Belajar!");


        TextView txtDescription = view.findViewById(R.id.tv_detail_description);
        txtDescription.setText("Koin kamu akan diterima setelah melakukan pembayaran, harap selesaikan pembayaran sebelum");

        TextView txtDescriptionHave = view.findViewById(R.id.tv_detail_have_sent);
        txtDescriptionHave.setText("Kami telah mengirimkan rincian pesanan dan tata cara pembayaran ke email kamu. Kamu juga bisa melihat riwayat pembelian Koin Ruang Belajar di halaman subscription.");

    }

    @Override
    public void onResume() {
        super.onResume();
        // The history request runs on resume only when no payment detail was loaded.
        if (paymentDetail == null) {
            requestPaymentHistory();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Restores the detail saved by onSaveInstanceState under "key". inflated later overwrites
        // it with the parcel named by the intent extra.
        if (paymentDetail == null) {
            paymentDetail = BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelPaymentDetail.class);
        }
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

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the current detail as JSON under "key", the same key that onCreate reads back.
        BundleJsonUtil.putJsonInBundle(outState, "key", this.paymentDetail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks the server for this order's status; transactionDetailCallback shows either the
            // success dialog or a "payment not yet received" message.
            case R.id.btn_check:
                trackEvent("8x04p35");
                requestTransactionDetail();
                break;

            // This case copies the account number and shows a toast, unlike the copy listener set
            // in inflated, which shows a dialog.
            case R.id.img_copy:
                ClipboardManager clipboard = (ClipboardManager) getBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text", "" + paymentDetail.mapiRespPaymentProses.accnbr);
                clipboard.setPrimaryClip(clip);
                AppUtils.showStyledToast(getBaseActivity(), "Kode pembayaran berhasil disimpan");

                break;

            case R.id.btn_history:
                trackEvent("4lqwtl2");
                requestPaymentHistory();
                break;

            case R.id.txt_see_detail:
                trackEvent("qrad0lp");
                // Gives focus to the payment guide through its parent, so an enclosing ScrollView
                // scrolls the guide into view.
                ViewParent parent = tataCara.getParent();

                parent.requestChildFocus(tataCara, tataCara);

                break;
            case R.id.txt_pay_ewallet:
                trackEvent("o16xp0l");
                // For the two vendor codes handled here, a launch intent for the vendor's app
                // package means the app is installed. auth_url is then opened with ACTION_VIEW so
                // that app can take it; otherwise the app's store page is opened. auth_url is
                // prefixed with an empty string, so a null value turns into the text "null".
                if (paymentDetail.detail.code.equalsIgnoreCase("Gopay")) {
                    PackageManager pm = getBaseActivity().getPackageManager();

                    if (pm.getLaunchIntentForPackage("com.gojek.app") != null) {
                        String payment_url = "" + paymentDetail.mapiRespPaymentProses.auth_url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(payment_url));
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.gojek.app"));
                        getBaseActivity().startActivity(intent);
                    }
                } else if (paymentDetail.detail.code.equalsIgnoreCase("shopeepay")) {

                    PackageManager pm = getBaseActivity().getPackageManager();

                    if (pm.getLaunchIntentForPackage("com.shopee.id") != null) {
                        String payment_url = "" + paymentDetail.mapiRespPaymentProses.auth_url;
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(payment_url));
                        startActivity(i);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.shopee.id"));
                        getBaseActivity().startActivity(intent);
                    }


                } else {
                    // Every other e-wallet code opens auth_url inside the app's own web view
                    // screen, started through AppUtils.startBlankActivityForResult.
                    ModelLayoutWebView model = new ModelLayoutWebView(
                            paymentDetail.mapiRespPaymentProses.auth_url,
                            1,
                            false,
                            null);


                    AppUtils.logDebug("url: " + paymentDetail.mapiRespPaymentProses.auth_url + " " + paymentDetail.mapiRespPaymentProses.auth_qr);

                    AppUtils.startBlankActivityForResult(getBaseActivity(),
                            316,
                            316,
                            model
                    );


                }

        }
    }

    /**
     * Sends the order id together with json=1 to the transaction details endpoint; the response is
     * parsed as MAPIRespTransactionDetail and passed to transactionDetailCallback.
     */
    public void requestTransactionDetail() {
        ArrayList<MAPIReqBase> reqData = new ArrayList<>();
        reqData.add(new MAPIReqBase("order_id", paymentDetail.modelAPIRespTransactionOrder.order_id));
        reqData.add(new MAPIReqBase("json", "1"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "https://api.school.example:443/api/mobile/ipg/transactiondetails",
                reqData,
                MAPIRespTransactionDetail.class,
                transactionDetailCallback));
    }

    /**
     * The payable total is amount minus discount. For example, 150000 with a 25000 discount gives
     * 125000. No lower bound is applied, so a discount above the amount gives a negative total.
     */
    public double getPayableAmount() {
        AppUtils.logDebug("value of amount original detail: " + paymentDetail.modelExpectation.mapiReqPaymentTransactionOrder.transaction_amount);
        AppUtils.logDebug("value of amount disc detail: " + paymentDetail.modelExpectation.mapiReqPaymentTransactionOrder.transaction_discount);
        return paymentDetail.modelExpectation.mapiReqPaymentTransactionOrder.transaction_amount
                - paymentDetail.modelExpectation.mapiReqPaymentTransactionOrder.transaction_discount;
    }

    /**
     * Uses userId when inflated has set it; before that, or when no child id is stored, it sends
     * the logged-in user's id. The request also sends version=1 and passes the response to
     * historyCallback.
     */
    public final void requestPaymentHistory() {
        ArrayList<MAPIReqBase> reqData = new ArrayList<>();
        if (userId != null) {
            reqData.add(new MAPIReqBase("user_id", userId));
        } else {
            reqData.add(new MAPIReqBase("user_id", SavingsBank.getUser().content.user_id));
        }
        reqData.add(new MAPIReqBase("version", "1"));

        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(
                getBaseActivity(),
                "https://api.school.example:443/api/mobile/ipg/transactionhistory",
                reqData,
                MAPIRespPaymentHistory.class,
                historyCallback));
    }

    /**
     * On success, the whole history response is handed to the screen opened by AppUtils.startBlank
     * with 193; on failure, only the loading state is cleared.
     */
    public ApiRequests.ApiCallback<MAPIRespPaymentHistory> historyCallback = new ApiRequests.ApiCallback<MAPIRespPaymentHistory>() {
        @Override
        public void onSuccess(MAPIRespPaymentHistory modelObject) {
            AppUtils.startBlank(getActivityForHistory(PaymentDescriptionFragment.this), 193, modelObject);
        }

        @Override
        public void onFailure2(String code, String message) {
            setHistoryLoading(PaymentDescriptionFragment.this, false);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };


    /**
     * Decides the outcome from usertransaction.pkg_payment_details. The value "processed", in any
     * letter case, counts as paid; any other value shows the pending message. A null status would
     * throw here.
     */
    public ApiRequests.ApiCallback<MAPIRespTransactionDetail> transactionDetailCallback = new ApiRequests.ApiCallback<MAPIRespTransactionDetail>() {
        @Override
        public void onSuccess(MAPIRespTransactionDetail modelObject) {
            if (modelObject.usertransaction.pkg_payment_details.equalsIgnoreCase("processed")) {
                setProcessedLoading(PaymentDescriptionFragment.this, false);
                openPackageOrCoinScreen();
            } else {
                setTransactionPendingLoading(PaymentDescriptionFragment.this, false);

                AppUtils.showOkDialogWithCallback(getActivityforTransactionDetail(PaymentDescriptionFragment.this)
                        , "Pembayaran belum diterima. Selesaikan pembayaran sesuai dengan instruksi pembayaran.", null);

            }
        }

        @Override
        public void onFailure2(String errCode, String msgToShow) {
            setTransactionErrorLoading(PaymentDescriptionFragment.this, false);

        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }
    };

    /**
     * Chooses the "coin" success dialog for coin packages and voucher packages (type 99, subtype
     * 5) and the "package" dialog for all others, matching the layout choice made in inflated.
     */
    public void openPackageOrCoinScreen() {
        if (paymentDetail.modelExpectation.coinPackage != null
                || (paymentDetail.modelExpectation.thePackage.package_type == 99
                && paymentDetail.modelExpectation.thePackage.package_subtype == 5)) {
            AppUtils.showPaymentSuccessDialog(getBaseActivity(), "coin");

        } else {
            AppUtils.showPaymentSuccessDialog(getBaseActivity(), "package");

        }
    }


    /**
     * Returns the fragment's base activity, whose clipboard service the copy listener uses.
     */
    public static ActivityBase getActivityForClipboard(PaymentDescriptionFragment fragment) {
        return fragment.getBaseActivity();
    }

    public static ActivityBase getActivityForCopyToast(PaymentDescriptionFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Lists the package's subject options as numbered rows.
     */
    public class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> listSubject;
        /**
         * The item count is taken once from the list in the constructor, so items added to or
         * removed from listSubject later are not reflected in getItemCount.
         */
        public int size;

        public SubjectAdapter(ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> listSubject) {
            this.listSubject = listSubject;
            this.size = this.listSubject.size();
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_package_subjectdetail, parent, false);
            return new SubjectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder holder, int position) {
            holder.bind(listSubject.get(position), position);
        }

        @Override
        public int getItemCount() {
            return size;
        }
    }

    public class SubjectViewHolder extends RecyclerView.ViewHolder {

        public TextView textNumber;
        public TextView textContent;


        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            textNumber = itemView.findViewById(R.id.txt_number);
            textContent = itemView.findViewById(R.id.txt_content);
            View space = itemView.findViewById(R.id.view_space);
            View spaceTop = itemView.findViewById(R.id.view_space_top);
            LinearLayout linearLayout = itemView.findViewById(R.id.linearlayout_matpel);

        }

        /**
         * Numbers rows from one. For example, position 0 shows "1.", followed by the subject name.
         */
        public void bind(MAPIRespPackagesAll.Package.PackageSubjectOption subject, int position) {

            textNumber.setText((position + 1) + ".");
            textContent.setText("" + subject.subject_name);

        }
    }


    /**
     *  Getting instance of activity from its fragment for history callback
     * @param fragment - target fragment
     * @return - fragment's activity
     */
    public static ActivityBase getActivityForHistory(PaymentDescriptionFragment fragment) {
        return fragment.getBaseActivity();
    }

    /**
     * Show loading with supplied status
     * @param fragment - target fragment
     * @param isLoading - loading status
     */
    public static void setHistoryLoading(PaymentDescriptionFragment fragment, boolean isLoading) {
        // All four loading helpers forward to the same setLoading call; each callback branch calls
        // its own helper with false.
        fragment.setLoading(isLoading);
    }


    /**
     * Show loading with supplied status
     * @param fragment - target fragment
     * @param isLoading - loading status
     */
    public static void setProcessedLoading(PaymentDescriptionFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }


    /**
     * Show loading with supplied status
     * @param fragment - target fragment
     * @param isLoading - loading status
     */
    public static void setTransactionPendingLoading(PaymentDescriptionFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }


    /**
     *  Getting instance of activity from its fragment for transactionDetail callback
     * @param fragment - target fragment
     * @return - fragment's activity
     */
    public static ActivityBase getActivityforTransactionDetail(PaymentDescriptionFragment fragment) {
        return fragment.getBaseActivity();
    }


    /**
     * Show loading with supplied status
     * @param fragment - target fragment
     * @param isLoading - loading status
     */
    public static void setTransactionErrorLoading(PaymentDescriptionFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }
}
