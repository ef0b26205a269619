/*
 * Builds the two mobile payment requests, each sending the form's map to the same
 * /mobile/ipg/request path through ApiRequests.postJsonFixedHost.
 */
package app.remote.api;

import com.android.volley.Request;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProsesCCV;
import id.mivinex.learningapp.modelapi.form.FormRequestMobileIPG;

public class PaymentRequests {

    public Request<?> requestPayment(ActivityBase act, FormRequestMobileIPG form, ApiRequests.ResultCallback2<MAPIRespPaymentProses> callback) {
        return ApiRequests.postJsonFixedHost(act, "/mobile/ipg/request", form.toMap(), MAPIRespPaymentProses.class, callback);
    }

    public Request<?> requestPaymentCcv(ActivityBase act, FormRequestMobileIPG form, ApiRequests.ResultCallback2<MAPIRespPaymentProsesCCV> callback) {
        // Same path and body as requestPayment; only the response class differs,
        // MAPIRespPaymentProsesCCV.
        return ApiRequests.postJsonFixedHost(act, "/mobile/ipg/request", form.toMap(), MAPIRespPaymentProsesCCV.class, callback);
    }

}
