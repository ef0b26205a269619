package app.remote.api;

import network.ApiRequest;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProsesCCV;
import id.mivinex.learningapp.modelapi.form.FormRequestMobileIPG;

/**
 * Both calls post the same form map to the same fixed-host path. They differ only in the class the
 * JSON response is parsed into.
 */
public class PaymentRequests {

    public ApiRequest requestPayment(ActivityBase act, FormRequestMobileIPG form, ApiRequests.ResultCallback2<MAPIRespPaymentProses> callback) {
        return ApiRequests.postJsonFixedHost(act, "/mobile/ipg/request", form.toMap(), MAPIRespPaymentProses.class, callback);
    }

    public ApiRequest requestPaymentCcv(ActivityBase act, FormRequestMobileIPG form, ApiRequests.ResultCallback2<MAPIRespPaymentProsesCCV> callback) {
        return ApiRequests.postJsonFixedHost(act, "/mobile/ipg/request", form.toMap(), MAPIRespPaymentProsesCCV.class, callback);
    }

}
