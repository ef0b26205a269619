package app.packages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import api.ApiRequests;
import app.remote.api.PaymentRequests;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutWebView;
import id.mivinex.learningapp.model.ModelPaymentMethodCard;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProsesCCV;

/**
 * Screen 311: payment by card (ModelPaymentMethodCard). The same confirmation as 26 with the card
 * method fixed; the payment request returns the card page (auth_url), which opens in the in-app web
 * view (316). When that page finishes, the payment details (312) follow, where the status is
 * checked with the server.
 */
public class CardPaymentFragment extends PackageCheckoutFragment {
    public MAPIRespPaymentProsesCCV cardPayment;
    public String cardOrderId;

    public static CardPaymentFragment newInstance() {
        return new CardPaymentFragment();
    }

    @Override
    public void loadPayload() {
        ModelPaymentMethodCard card = SavingsBank.loadParcelById(getBaseActivity().getIntent().getIntExtra("object", 0), ModelPaymentMethodCard.class);
        expectation = card.modelExpectation;
        selectedMethod = card.mapiRespListPaymentMethod;
        order = card.modelAPIRespTransactionOrder;
    }

    @Override
    public void onClick(View v) {
        // The card is the chosen method here; only "Bayar" acts.
        if (v.getId() != id.mivinex.learningapp.R.id.linear_payment_method) {
            super.onClick(v);
        }
    }

    @Override
    public void requestPayment(final String orderId) {
        enqueueRequest(getClass(), new PaymentRequests().requestPaymentCcv(getBaseActivity(), buildPaymentForm(orderId), new ApiRequests.ResultCallback2<MAPIRespPaymentProsesCCV>() {
            @Override
            public void onSuccess(MAPIRespPaymentProsesCCV response) {
                setLoading(false);
                if (response.auth_url == null || response.auth_url.contentEquals("")) {
                    AppUtils.showOkDialogWithCallback(getBaseActivity(), "Pembayaran kartu tidak dapat diproses", null);
                    return;
                }
                cardPayment = response;
                cardOrderId = orderId;
                AppUtils.startBlankActivityForResult(getBaseActivity(), 316, 316, new ModelLayoutWebView(response.auth_url, 1, false, null));
            }

            @Override
            public void onFailure2(String message, String detail) {
                setLoading(false);
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 316 && resultCode == Activity.RESULT_OK && cardPayment != null) {
            MAPIRespPaymentProses proses = new MAPIRespPaymentProses();
            proses.auth_id = cardPayment.auth_id;
            proses.auth_url = cardPayment.auth_url;
            proses.message = "";
            openPaymentDetail(proses, cardOrderId);
        }
    }
}
