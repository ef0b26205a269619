package app.packages;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import java.util.HashMap;

import api.ApiRequests;
import app.content.TrackerFragment;
import app.remote.api.CoinApiRequests;
import app.remote.api.PaymentRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.model.ModelPaymentDetail;
import id.mivinex.learningapp.model.ModelPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentDetails;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;
import id.mivinex.learningapp.modelapi.ModelAPITanyaResp;
import id.mivinex.learningapp.modelapi.form.FormRequestMobileIPG;
import id.mivinex.learningapp.modelapi.form.FormTransactionOrder;

/**
 * Screen 26: confirms a package purchase (ModelExpectationPackageBuyConfirm). It shows the package,
 * the chosen subjects and the amounts; the payment method comes from the method list (310), which
 * stores the choice and opens this screen again. "Bayar" places the order
 * (/api/v1.0/paymentprocess) and requests the payment (/mobile/ipg/request); the payment details
 * (312) follow. Whether the package is paid is decided by the server's transaction status only.
 */
public class PackageCheckoutFragment extends TrackerFragment implements View.OnClickListener {
    public ModelExpectationPackageBuyConfirm expectation;
    public MAPIRespListPaymentMethod.Available.Detail selectedMethod;
    public ModelAPIRespTransactionOrder order;
    public TextView paymentMethodText;

    public static PackageCheckoutFragment newInstance() {
        return new PackageCheckoutFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_package_checkout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void loadPayload() {
        expectation = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelExpectationPackageBuyConfirm.class);
        // Only a method chosen just now, in the method list that reopened this screen, counts.
        MAPIRespListPaymentMethod.Available.Detail stored = SavingsBank.getPaymentMethod();
        selectedMethod = stored != null && stored.fresh ? stored : null;
    }

    @Override
    public void inflated(View view) {
        super.inflated(view);
        loadPayload();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getBaseActivity(), toolbar, R.drawable.back);

        ((TextView) view.findViewById(R.id.txt_package)).setText("" + getPackageName());
        ((TextView) view.findViewById(R.id.txt_subjects)).setText(getSubjectNames());
        ((TextView) view.findViewById(R.id.txt_amount)).setText(AppUtils.formatRupiahWithPrefix(expectation.mapiReqPaymentTransactionOrder.transaction_amount));
        ((TextView) view.findViewById(R.id.txt_discount)).setText(AppUtils.formatRupiahWithPrefix(expectation.mapiReqPaymentTransactionOrder.transaction_discount));
        ((TextView) view.findViewById(R.id.txt_total)).setText(AppUtils.formatRupiahWithPrefix(getPayableAmount()));
        paymentMethodText = view.findViewById(R.id.txt_payment_method);
        paymentMethodText.setText(selectedMethod != null ? selectedMethod.description : "Pilih Metode Pembayaran");
        view.findViewById(R.id.linear_payment_method).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * A coin purchase reaches the card screen through the same method list, with coinPackage set
     * in place of thePackage.
     */
    public String getPackageId() {
        return expectation.coinPackage != null ? "" + expectation.coinPackage.id : expectation.thePackage.id;
    }

    public String getPackageName() {
        return expectation.coinPackage != null ? expectation.coinPackage.getTitle() : expectation.thePackage.package_name;
    }

    public String getSubjectNames() {
        StringBuilder names = new StringBuilder();
        for (MAPIRespPackagesAll.Package.PackageSubjectOption option : expectation.packageSubjectOptions) {
            if (names.length() > 0) names.append(", ");
            names.append(option.subject_name);
        }
        return names.toString();
    }

    public long getPayableAmount() {
        return expectation.mapiReqPaymentTransactionOrder.transaction_amount - expectation.mapiReqPaymentTransactionOrder.transaction_discount;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_payment_method:
                openPaymentMethods();
                break;
            case R.id.btn_next:
                if (getPayableAmount() < 0) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Jumlah bayar anda tidak valid, silakan diulangi kembali", null);
                } else if (selectedMethod == null) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Metode pembayaran tidak boleh kosong", null);
                } else {
                    createTransactionOrder();
                }
                break;
        }
    }

    public void openPaymentMethods() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("source", "app");
        enqueueRequest(getClass(), ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "/mobile/ipg", parameters, MAPIRespListPaymentMethod.class, new ApiRequests.ResultCallback2<MAPIRespListPaymentMethod>() {
            @Override
            public void onSuccess(MAPIRespListPaymentMethod methods) {
                setLoading(false);
                // The method list opens the next step itself (this screen again, or the card
                // screen), so this one closes.
                AppUtils.startBlank(getBaseActivity(), 310, new ModelPaymentMethod(methods, expectation, order, getPayableAmount()));
                getBaseActivity().finish();
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }
        }));
    }

    public void createTransactionOrder() {
        if (order != null && order.order_id != null) {
            requestPayment(order.order_id);
            return;
        }
        if (expectation.coinPackage != null) {
            // Coins are ordered on the coin host, as the coin checkout does.
            FormTransactionOrder form = new FormTransactionOrder(expectation.coinPackage.id, expectation.mapiReqPaymentTransactionOrder.coupon_id);
            enqueueRequest(getClass(), new CoinApiRequests().requestTopUpOrder(getBaseActivity(), form, new ApiRequests.ResultCallback2<ModelAPITanyaResp<ModelAPIRespTransactionOrder>>() {
                @Override
                public void onSuccess(ModelAPITanyaResp<ModelAPIRespTransactionOrder> response) {
                    setLoading(false);
                    order = response.data;
                    requestPayment(response.data.order_id);
                }

                @Override
                public void onFailure2(String message, String detail) {
                    setLoading(false);
                }
            }));
            return;
        }
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.0/paymentprocess", expectation.mapiReqPaymentTransactionOrder, ModelAPIRespTransactionOrder.class, new ApiRequests.ApiCallback<ModelAPIRespTransactionOrder>() {
            @Override
            public void onSuccess(ModelAPIRespTransactionOrder response) {
                setLoading(false);
                order = response;
                requestPayment(response.order_id);
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }

            @Override
            public boolean shouldIgnoreStatus() {
                return false;
            }
        }));
    }

    public FormRequestMobileIPG buildPaymentForm(String orderId) {
        MAPIRespAuthLogin.Content content = SavingsBank.getUser().content;
        return new FormRequestMobileIPG(getPackageId(), "1", selectedMethod.category_code, selectedMethod.vendor,
                selectedMethod.code, String.valueOf(getPayableAmount()), orderId, content.display_name, content.mobile,
                content.email, "tanya");
    }

    public void requestPayment(final String orderId) {
        enqueueRequest(getClass(), new PaymentRequests().requestPayment(getBaseActivity(), buildPaymentForm(orderId), new ApiRequests.ResultCallback2<MAPIRespPaymentProses>() {
            @Override
            public void onSuccess(MAPIRespPaymentProses response) {
                setLoading(false);
                // An empty message means the payment request was accepted.
                if (response.message == null || response.message.contentEquals("")) {
                    openPaymentDetail(response, orderId);
                } else {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), response.message, null);
                }
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }
        }));
    }

    public void openPaymentDetail(MAPIRespPaymentProses response, String orderId) {
        MAPIRespPaymentDetails details = new MAPIRespPaymentDetails();
        details.payment_method = selectedMethod.description;
        details.payment_method_remark = selectedMethod.category_code;
        getBaseActivity().setResult(Activity.RESULT_OK);
        AppUtils.startBlankAndFinish(getBaseActivity(), 312,
                new ModelPaymentDetail(response, expectation, new ModelAPIRespTransactionOrder(orderId), selectedMethod, getSubjectNames(), details));
    }
}
