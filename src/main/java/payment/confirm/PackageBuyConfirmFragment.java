/*
 * Runs the confirmation screen for buying a coin package: it loads the pending purchase from
 * SavingsBank, shows the package, totals, coupon and payment method, and then checks out. The
 * shared state is `parcelable.mapiReqPaymentTransactionOrder`, which holds the amount, the
 * discount and the coupon id and code, together with `mapiRespCoupon` and `selectedPaymentMethod`,
 * which are also kept in SavingsBank so other screens can set them. A coupon picked on another
 * screen comes back through `onActivityResult` into `applyCoupon`, which writes the discount and
 * refreshes the labels. `onResume` re-reads the payment method and checks again any coupon already
 * stored. Checkout must run in order: `createTransactionOrder` returns an order id,
 * `requestPayment` sends it with the contact fields, and the reply opens the payment detail
 * screen, the coin success dialog or an error dialog.
 */
package payment.confirm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;

import api.ApiRequests;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelCoinPackage;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.model.ModelLayoutCoupon;
import id.mivinex.learningapp.model.ModelPaymentDetail;
import id.mivinex.learningapp.model.ModelPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentDetails;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;
import id.mivinex.learningapp.modelapi.ModelAPITanyaResp;
import id.mivinex.learningapp.modelapi.form.FormCoupon;
import id.mivinex.learningapp.modelapi.form.FormRequestMobileIPG;
import id.mivinex.learningapp.modelapi.form.FormTransactionOrder;

import app.remote.api.CoinApiRequests;
import app.remote.api.PaymentRequests;

import java.util.HashMap;

import app.content.TrackerFragment;

/**
 * Acts as the click listener for three views: the next button, the use-coupon row and the
 * payment-method row, all dispatched in `onClick`.
 */
public class PackageBuyConfirmFragment extends TrackerFragment implements View.OnClickListener {

    public LinearLayout paymentMethodLayout;
    public View nextButton;
    public TextView totalText;
    public TextView couponText;
    public TextView totalAmountText, discountText;
    public TextView promoAvailableText;
    public LinearLayout useCouponLayout;
    public CardView paymentMethodCard;
    @SuppressLint("StaticFieldLeak")
    public MAPIRespCoupon mapiRespCoupon;
    /**
     * Null means no method is chosen. It is re-read from SavingsBank on every resume, and its
     * `category_code`, `vendor` and `code` go into the payment request.
     */
    public MAPIRespListPaymentMethod.Available.Detail selectedPaymentMethod;
    public MAPIRespAuthLogin user;
    public TextView paymentMethodText; //label de method nya aja, bukan icon dan nomornya
    public  TextView totalCoinText;
    public  TextView validText;

    @SuppressLint("StaticFieldLeak")
    public ModelExpectationPackageBuyConfirm parcelable;

    //START Mulai digunakan untuk input form
    public EditText emailInput;
    public EditText phoneInput;
    public EditText nameInput;
    public EditText postalCodeInput;
    public TextView labelText;

    // FOCUS LISTENER UNTUK EDIT TEXT
    public View.OnFocusChangeListener phonefocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                labelText.setVisibility(View.VISIBLE);
            } else {
                if (!phoneInput.getText().toString().equals("")) {
                    labelText.setVisibility(View.VISIBLE);
                } else {
                    labelText.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    // FORM VALIDATOR
    public TextWatcher formTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (phoneInput.getText().toString().equals("") || nameInput.getText().toString().equals("") || emailInput.getText().toString().equals("")) {
                nextButton.setSelected(false);
            } else {

                // Sets the selected state only when it actually changes.
                if (!nextButton.isSelected()) {
                    nextButton.setSelected(true);
                }
            }
        }
    };
    // FORM VALIDATOR END

    public static PackageBuyConfirmFragment newInstance() {
        return new PackageBuyConfirmFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_buyconfirm_poin;
    }

    /**
     * Re-checks the coupon code already stored in the order request. On success the reply goes
     * through `applyCoupon`, which may still reject it on the minimum cart rule. On failure the
     * coupon id, code and discount are cleared, so the payable amount falls back to the full
     * `transaction_amount`.
     */
    public final void validateCoupon() {
        FormCoupon formCoupon = new FormCoupon(parcelable.mapiReqPaymentTransactionOrder.coupon_code);
        enqueueRequest(this.getClass(), transactionService.requestCouponCheck(getBaseActivity(), formCoupon, new ApiRequests.ResultCallback2<ModelAPITanyaResp<MAPIRespCoupon>>() {
            @Override
            public void onSuccess(ModelAPITanyaResp<MAPIRespCoupon> object) {
                setLoading(false);
                applyCoupon(object.data);
                updateTotals();
            }

            @Override
            public void onFailure2(String messageDesc, String messageMinimal) {
                setLoading(false);
                parcelable.mapiReqPaymentTransactionOrder.coupon_id = null;
                parcelable.mapiReqPaymentTransactionOrder.coupon_code = null;
                parcelable.mapiReqPaymentTransactionOrder.transaction_discount = 0;
                updateTotals();
            }
        }));
    }

    /**
     * Worked example: an amount of 50000 with a discount of 49500 gives 500. A nominal discount
     * larger than the amount makes this negative, and `onClick` rejects that case before checkout.
     */
    public long getPayableAmount() {
        return parcelable.mapiReqPaymentTransactionOrder.transaction_amount - parcelable.mapiReqPaymentTransactionOrder.transaction_discount;

    }

    /**
     * Marks the host activity `RESULT_OK`, then hands the payment reply, order, package and chosen
     * method to the next screen and finishes this one. `selectedPaymentMethod` must be non-null
     * here because its `description` and `category_code` are read.
     */
    public final void openPaymentDetail(MAPIRespPaymentProses mapiRespPaymentProses, String orderId) {

            trackEvent("rdt31l8");
            ModelAPIRespTransactionOrder modelAPIRespTransactionOrder = new ModelAPIRespTransactionOrder(orderId);
            getBaseActivity().setResult(Activity.RESULT_OK);
            MAPIRespPaymentDetails mapiRespPaymentDetails = new MAPIRespPaymentDetails();
            mapiRespPaymentDetails.payment_method = selectedPaymentMethod.description;
            mapiRespPaymentDetails.payment_method_remark = selectedPaymentMethod.category_code;
            AppUtils.startBlankAndFinish(getBaseActivity(), 312,
                new ModelPaymentDetail(mapiRespPaymentProses,parcelable,modelAPIRespTransactionOrder, selectedPaymentMethod, null, mapiRespPaymentDetails));

    }

    /**
     * Minimum cart rule: `minimum_cart_value` is parsed as an int. If it is positive and above
     * `coinPackage.amount`, a dialog is shown and nothing is applied; for example, a minimum of
     * 100000 against a package of 50000 is rejected. If parsing throws, the rule is skipped and
     * the coupon is applied.
     */
    public void applyCoupon(MAPIRespCoupon couponResp) {

        // RULE minimum cart Value
        try {
            int minimumCart = Integer.valueOf(couponResp.minimum_cart_value);
            if (minimumCart > 0) {
                if (minimumCart > parcelable.coinPackage.amount) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Kupon tidak dapat digunakan, diperlukan minimum pembayaran sejumlah " + AppUtils.formatRupiahWithPrefix(minimumCart), null);
                    return;
                }
            }
        } catch (Exception e) {
        }

        // The accepted coupon is also saved in SavingsBank, where `inflated` and
        // `bindPaymentMethod` read it back to show its code.
        this.mapiRespCoupon = couponResp;
        //set nilai dapet coupon
        if (mapiRespCoupon.code != null) {
            promoAvailableText.setVisibility(View.VISIBLE);
            promoAvailableText.setText("1 " + "Promo digunakan");
        } else {
            promoAvailableText.setVisibility(View.GONE);
        }
        //check coupon promo saving
        SavingsBank.setCouponPromo(mapiRespCoupon);

        couponText.setText(mapiRespCoupon.code+"");

        /*jenis percent 99% => potongan atau diskon
        jenis nominal=> 10r => potongan atau diskon not rp(tetep rp)

        cara kerja, pesanan sebesar 200rb, memiliki diskon 50% menjadi 100rb
        sebagai contoh kasus :
        misal diskon 99% dan pesanan Rp. 50.000
        50.000 X 99% / 100 => 49500
        harga akhir adalah pesanan sebesar Rp. 50.000 dikurangi diskon 99%  dari 50.000, jadi nominalnya 49500
        harga akhir 50000 - 49500 => 500
        Pelanggan hanya membayar Rp. 500

        misal diskon 10r dan pesanan Rp. 50.000
        50.000 - 10 => 49990
        harga akhir adalah pesanan sebesar Rp. 50.000 dikurangi 10 => 49990
        */

        parcelable.mapiReqPaymentTransactionOrder.coupon_id = "" + mapiRespCoupon.coupon_id+"";
        parcelable.mapiReqPaymentTransactionOrder.coupon_code = "" + mapiRespCoupon.code+"";


        // The match ignores case, so `coupon_type` must not be null. For the percent type the
        // discount is floor(`coinPackage.amount` × `coupon_amount` / 100); for example, 50000 at
        // 99 gives 49500. The result is then subtracted from `transaction_amount` in
        // `getPayableAmount`.
        if (mapiRespCoupon.coupon_type.equalsIgnoreCase("percent")) {

                long diskonby = mapiRespCoupon.coupon_amount;
                long finaldiskon= Math.round(Math.floor((parcelable.coinPackage.amount * diskonby) / 100.0));
                parcelable.mapiReqPaymentTransactionOrder.transaction_discount = finaldiskon;
                long saveamountint = Math.round(Math.ceil(((parcelable.mapiReqPaymentTransactionOrder.transaction_amount * (100 - mapiRespCoupon.coupon_amount)  / 100.0))));
        } else {

            // Any other coupon type is a fixed amount taken as is; for example, 10 turns 50000
            // into 49990.
            parcelable.mapiReqPaymentTransactionOrder.transaction_discount = mapiRespCoupon.coupon_amount;

                long saveamountint = (parcelable.coinPackage.amount - parcelable.coinPackage.amount);
        }
        updateTotals();
    }

    @SuppressLint("SetTextI18n")
    public final void updateTotals() {

        totalAmountText.setText(AppUtils.formatRupiahWithPrefix(parcelable.mapiReqPaymentTransactionOrder.transaction_amount)+"");
        discountText.setText(AppUtils.formatRupiahWithPrefix(parcelable.mapiReqPaymentTransactionOrder.transaction_discount)+"");
        totalText.setText(AppUtils.formatRupiahWithPrefix(getPayableAmount())+"");
    }

    /**
     * Builds the payment form from the package id, the payable amount, the order id and the name,
     * phone and email typed by the user. The method fields are sent as null when no method is
     * chosen, which `onClick` allows only when the payable amount is zero. The postal code is not
     * sent.
     */
    public void requestPayment(final String orderId) {
        MAPIRespAuthLogin.Content content = SavingsBank.getUser().content;
        String cost_prev = "" + parcelable.coinPackage.id;
        String pickup_curr = "1";//ini fix 1
        String cost_curr = String.valueOf(getPayableAmount());

        FormRequestMobileIPG orderDetail = new FormRequestMobileIPG(cost_prev, pickup_curr,
                selectedPaymentMethod == null ? null : selectedPaymentMethod.category_code,
                selectedPaymentMethod == null ? null : selectedPaymentMethod.vendor,
                selectedPaymentMethod == null ? null : selectedPaymentMethod.code,
                cost_curr, orderId, nameInput.getText().toString(), phoneInput.getText().toString(),
                emailInput.getText().toString(), "tanya");
     enqueueRequest(getClass(), new PaymentRequests().requestPayment(getBaseActivity(), orderDetail, new ApiRequests.ResultCallback2<MAPIRespPaymentProses>() {

            @Override
            public void onSuccess(MAPIRespPaymentProses object) {

                setLoading(false);
                // An empty message counts as success and opens the payment detail screen for this
                // order.
                if (object.message.contentEquals("")) {
                    AppUtils.logDebug("payment berhasil 2");
                    openPaymentDetail(object, orderId);
                } else {
                    if (mapiRespCoupon != null && object.message.contentEquals("")) {
                        AppUtils.logDebug("payment berhasil mapiRespCoupon !=null");
                        if (mapiRespCoupon.coupon_amount == 100) {
                            AppUtils.logDebug("payment berhasil mapiRespCoupon.coupon_amount== 100");
                            openCoinPage();
                        } else {
                            openPaymentDetail(object, orderId);
                            AppUtils.logDebug("payment berhasil 1");
                        }
                    } else {
                        // With a non-empty message, a coupon whose `coupon_amount` is exactly 100
                        // still shows the coin success dialog, whatever its type; without such a
                        // coupon an error dialog is shown.
                        if (mapiRespCoupon != null && mapiRespCoupon.coupon_amount == 100) {
                            openCoinPage();
                        } else {
                            AppUtils.showOkDialogWithCallback(getBaseActivity(), "Pembayaran tidak dapat diproses karena " +
                                    "nominal bayar tidak mencukupi, silahkan pilih outlet lainnya", null);
                        }
                    }
                }
                AppUtils.logDebug("payment berhasil");

            }

            @Override
            public void onFailure2(String messageDesc, String messageMinimal) {
                setLoading(false);
            }
        }));
    }

    /**
     * Used for both the coupon check and the top-up order request.
     */
    public final CoinApiRequests transactionService = new CoinApiRequests();

    /**
     * First step of checkout: sends the package id and the `coupon_id`, which is null when no
     * coupon is applied, and passes the returned `order_id` straight to `requestPayment`. On
     * failure only the loading state is cleared.
     */
    public void createTransactionOrder() {
        String couponIdopt = (parcelable.mapiReqPaymentTransactionOrder.coupon_id);
        FormTransactionOrder reqxxx = new FormTransactionOrder(
                parcelable.coinPackage.id,couponIdopt);
        enqueueRequest(this.getClass(), transactionService.requestTopUpOrder(getBaseActivity(), reqxxx, new ApiRequests.ResultCallback2<ModelAPITanyaResp<ModelAPIRespTransactionOrder>>() {
            @Override
            public void onSuccess(ModelAPITanyaResp<ModelAPIRespTransactionOrder> object) {
                setLoading(false);
                requestPayment(object.data.order_id);
            }

            @Override
            public void onFailure2(String messageDesc, String messageMinimal) {
                setLoading(false);
            }
        }));
    }

    /**
     * Re-reads both the method and the coupon from SavingsBank. A method whose category is "card"
     * is shown with the same placeholder label as no method, and its icon is hidden. Because
     * `onClick` compares this label text, a "card" method is treated as not chosen.
     */
    public final void bindPaymentMethod(final View view) {
        final ImageView paymentMethodImg = view.findViewById(R.id.img_payment_method_icon);

        selectedPaymentMethod = SavingsBank.getPaymentMethod();
        String tes1 = SavingsBank.getPaymentMethodRemark();

        if (selectedPaymentMethod != null) {

            if (selectedPaymentMethod.category_code.contentEquals("card")) {
                paymentMethodText.setText("Pilih Metode Pembayaran");
                paymentMethodImg.setVisibility(View.GONE);
                mapiRespCoupon=SavingsBank.getCouponPromo();
                if(mapiRespCoupon!=null){
                    couponText.setText(mapiRespCoupon.code);
                }else{
                    couponText.setText("Kode Promo / Referal" );
                }
            }else{
                String adsf=selectedPaymentMethod.description;
                paymentMethodText.setText(selectedPaymentMethod.description+"");
                paymentMethodImg.setVisibility(View.VISIBLE);
                mapiRespCoupon=SavingsBank.getCouponPromo();
                if(mapiRespCoupon!=null){
                    couponText.setText(mapiRespCoupon.code);
                }else{
                    couponText.setText("Kode Promo / Referal" );
                }
                // For any other category the description label is shown and the method picture is
                // loaded into the icon.
                AppUtils.loadImageNoPlaceholder(getBaseActivity(), selectedPaymentMethod.picture, paymentMethodImg, R.drawable.about_kelaspintar);
            }
        } else {
            paymentMethodText.setText("Pilih Metode Pembayaran");
            paymentMethodImg.setVisibility(View.GONE);
        }
  }

    /**
     * Wires the views, loads the purchase from SavingsBank using the int extra "object" (default
     * 0), and prefills the contact fields from the logged-in user, so `user.content` must be
     * non-null. The email is set before the watcher is attached, while the name and phone are set
     * after it, so those two calls run the form check with all three values in place.
     * `updateTotals` runs last because it needs both `parcelable` and the text views.
     */
    @Override
    public void inflated(final View rootView) {
        super.inflated(rootView);
        mapiRespCoupon=SavingsBank.getCouponPromo();

        couponText = rootView.findViewById(R.id.txt_coupon);
        if(mapiRespCoupon!=null){
            couponText.setText(mapiRespCoupon.code+"");
        }else{
            couponText.setText("Kode Promo / Referal" );
        }

        paymentMethodCard=rootView.findViewById(R.id.card_payment_method);

        discountText=rootView.findViewById(R.id.txt_discount);

        promoAvailableText = rootView.findViewById(R.id.txt_promo_available);
        paymentMethodLayout = rootView.findViewById(R.id.linear_payment_method);
        paymentMethodLayout.setOnClickListener(this);
        totalAmountText=rootView.findViewById(R.id.txt_totalamount);
        totalText = rootView.findViewById(R.id.txt_total);
        this.nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        user = SavingsBank.getUser();
        paymentMethodText = rootView.findViewById(R.id.txt_payment_method);
        totalCoinText = rootView.findViewById(R.id.tv_total_coin);
        validText=rootView.findViewById(R.id.txt_valid);

        // The assignment is unconditional, so it replaces any value `onCreate` restored from saved
        // state.
        parcelable = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelExpectationPackageBuyConfirm.class);

        // INIT START
        labelText = rootView.findViewById(R.id.txt_label);
        phoneInput = rootView.findViewById(R.id.input_phone);
        nameInput = rootView.findViewById(R.id.input_name);
        emailInput = rootView.findViewById(R.id.input_email);
            emailInput.setFocusable(true);
        if(user.content.email!=null){
            emailInput.setText(user.content.email+"");
        }
        postalCodeInput = rootView.findViewById(R.id.input_postalcode);

        phoneInput.addTextChangedListener(formTextWatcher);
        nameInput.addTextChangedListener(formTextWatcher);
        emailInput.addTextChangedListener(formTextWatcher);
        postalCodeInput.addTextChangedListener(formTextWatcher);

        nameInput.setText(user.content.firstName != null ? user.content.firstName : "");
        phoneInput.setText(user.content.mobile != null ? user.content.mobile : "");

        useCouponLayout = rootView.findViewById(R.id.linear_use_coupon);
        useCouponLayout.setOnClickListener(this);

        phoneInput.setOnFocusChangeListener(phonefocus);

        // INIT END

        AppUtils.setupToolbar(getBaseActivity(), (Toolbar) rootView.findViewById(R.id.toolbar), R.drawable.back);

        totalCoinText.setText(parcelable.coinPackage.getTitle());
        validText.setText("Berlaku hingga " + parcelable.coinPackage.timeExpired+"");

        updateTotals();

    }

    /**
     * Shown instead of the payment detail screen when a coupon with an amount of 100 covers the
     * order.
     */
    public final void openCoinPage() {
        AppUtils.showPaymentSuccessDialog(getBaseActivity(), "coin");
    }

    /**
     * Clears the stored coupon so the next visit to this screen starts without one.
     */
    @Override
    public boolean allowsBackNavigation() {
        AppUtils.showStyledToast(getBaseActivity(), "back deletee cupon");
        SavingsBank.clearCouponPromo();
        return super.allowsBackNavigation();
    }

    /**
     * Enables the options menu so the toolbar home button reaches `onOptionsItemSelected`. The
     * saved JSON under "key" is read only if `parcelable` has not been set yet.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (parcelable == null) {
            parcelable = AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelExpectationPackageBuyConfirm.class);
        }
    }

    /**
     * The stored coupon is cleared for every menu item. The home item is then turned into an
     * activity back press; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SavingsBank.clearCouponPromo();
        AppUtils.logDebug("onbackz");
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        SavingsBank.clearCouponPromo();
        AppUtils.logDebug("onback");
        getActivity().onBackPressed();
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", parcelable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        int amount = (int)getPayableAmount();
        if(amount==0){
            paymentMethodCard.setVisibility(View.GONE);
        }else{
            paymentMethodCard.setVisibility(View.VISIBLE);
        }
        selectedPaymentMethod = SavingsBank.getPaymentMethod();
        final View v = getView();

        if (v != null) {
            bindPaymentMethod(v);
        }

        // A non-empty stored `coupon_id` triggers a server check that rewrites the totals;
        // otherwise only the labels are refreshed.
        if(parcelable.mapiReqPaymentTransactionOrder.coupon_id!=null)
            if(!parcelable.mapiReqPaymentTransactionOrder.coupon_id.isEmpty()){
                validateCoupon();
            }else{
                updateTotals();
            }
        else{
            updateTotals();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 27) {
                mapiRespCoupon = new Gson().fromJson(data.getStringExtra("object"), MAPIRespCoupon.class);
                applyCoupon(mapiRespCoupon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if(phoneInput.getText().toString().equals("")){
                    trackEvent("tbs8bwj");
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi nomor telepon terlebih dahulu", null);
                    return;
                }else if(nameInput.getText().toString().equals("")){
                    trackEvent("tbs8bwj");
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Isi nama terlebih dahulu", null);
                    return;
                }else if(String.valueOf(getPayableAmount()).contains("-")){
                    trackEvent("tbs8bwj");
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Jumlah bayar anda tidak valid, silakan diulangi kembali", null);
                    return;
                }else if(getPayableAmount()>0){
                    if (selectedPaymentMethod == null || paymentMethodText.getText().toString().contentEquals("Pilih Metode Pembayaran")) {
                        trackEvent("tbs8bwj");
                        AppUtils.showOkDialogWithCallback(getBaseActivity(), "Metode pembayaran tidak boleh kosong", null);
                        }
                    else{
                        createTransactionOrder();
                    }
                }else{
                    createTransactionOrder();
                }
                break;

            // Opens the coupon picker with the package id, amount and COIN type, adding
            // `userIdChild` when present. Request code 27 matches the branch in
            // `onActivityResult`.
            case R.id.linear_use_coupon:

                ModelCoinPackage temppkt=parcelable.coinPackage;
                trackEvent("mxz3rnq");
                if(parcelable.userIdChild!=null){
                    AppUtils.startBlankActivityForResult(getBaseActivity(), 27, 27, new ModelLayoutCoupon(temppkt.id+"",temppkt.amount,
                            ModelLayoutCoupon.CouponPackage.COIN,parcelable.userIdChild));
                }else {
                    AppUtils.startBlankActivityForResult(getBaseActivity(), 27, 27, new ModelLayoutCoupon(temppkt.id+"",temppkt.amount,
                            ModelLayoutCoupon.CouponPackage.COIN));
                }
                break;
            // Fetches the payment method list from "/mobile/ipg" with source "app", then opens the
            // picker with that list, the purchase and the current payable amount. The chosen
            // method reaches this screen through SavingsBank.
            case R.id.linear_payment_method:
                trackEvent("3ulp9mv");
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("source", "app");
                enqueueRequest(getClass(), ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "/mobile/ipg", parameters,MAPIRespListPaymentMethod.class, new ApiRequests.ResultCallback2<MAPIRespListPaymentMethod>() {
                    @Override
                    public void onSuccess(MAPIRespListPaymentMethod object) {
                        AppUtils.startBlankForResult(getBaseActivity(), 310, new ModelPaymentMethod(object, parcelable,null,getPayableAmount()));
                        setLoading(false);
                    }

                    @Override
                    public void onFailure2(String messageDesc, String messageMinimal) {
                        setLoading(false);
                    }
                }));
        }
    }
}
