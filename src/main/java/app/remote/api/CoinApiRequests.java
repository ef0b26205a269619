/*
 * Builds the coin, coupon and auth requests, each a single ApiRequests.requestWithMethod call with
 * a method code, a path, optional form parameters from toMap(), the response type and the caller's
 * callback. Each method returns the Request that ApiRequests gives back.
 */
package app.remote.api;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Request;

import api.ApiRequests;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.model.ModelCoinPackage;
import id.mivinex.learningapp.modelapi.MAPIRespCoupon;
import id.mivinex.learningapp.modelapi.MAPIRespCurrentCoin;
import id.mivinex.learningapp.modelapi.MAPITanyaAuthKeyModel;
import id.mivinex.learningapp.modelapi.MAPITanyaAuthModel;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;
import id.mivinex.learningapp.modelapi.ModelAPITanyaResp;
import id.mivinex.learningapp.modelapi.form.FormCoupon;
import id.mivinex.learningapp.modelapi.form.FormGETCoinInquiry;
import id.mivinex.learningapp.modelapi.form.FormGetAuthToken;
import id.mivinex.learningapp.modelapi.form.FormTransactionOrder;

public class CoinApiRequests {

    /**
     * The anonymous TypeToken subclass keeps the full generic type
     * ModelAPITanyaResp<MAPIRespCoupon>, which a plain class literal would lose, so the wrapped
     * payload can be typed.
     */
    public Request<?> requestCouponCheck(ActivityBase act, FormCoupon form, ApiRequests.ResultCallback2<ModelAPITanyaResp<MAPIRespCoupon>> callback) {
        return ApiRequests.requestWithMethod(0, act, "/api/front/coupon/check", form.toMap(),
            new TypeToken<ModelAPITanyaResp<MAPIRespCoupon>>() {}.getType(), callback
        );
    }

    /**
     * Uses the same path as requestAuthToken, but passes method code 0 with no parameters, where
     * requestAuthToken passes code 2 and the form's map.
     */
    public Request<?> requestAuthKey(ActivityBase act, ApiRequests.ResultCallback2<MAPITanyaAuthKeyModel> callback) {
        // A plain class is enough here because the response type is not generic.
        return ApiRequests.requestWithMethod(0, act, "/api/front/auth", null, MAPITanyaAuthKeyModel.class, callback);
    }

    public Request<?> requestCoinInquiry(ActivityBase act, FormGETCoinInquiry form, ApiRequests.ResultCallback2<ModelAPITanyaResp<ModelCoinPackage>> callback) {
        return ApiRequests.requestWithMethod(0, act, "/api/front/coin/inquiry", form.toMap(),
                new TypeToken<ModelAPITanyaResp<ModelCoinPackage>>() {}.getType(), callback
        );
    }

    /**
     * Sends null parameters, so only the path and the caller's context go into the request.
     */
    public Request<?> requestCurrentCoin(ActivityBase act, ApiRequests.ResultCallback2<ModelAPITanyaResp<MAPIRespCurrentCoin>> callback) {
        return ApiRequests.requestWithMethod(0, act, "/api/front/coin", null,
                new TypeToken<ModelAPITanyaResp<MAPIRespCurrentCoin>>() {}.getType(), callback);
    }

    public Request<?> requestAuthToken(ActivityBase act, FormGetAuthToken form, ApiRequests.ResultCallback2<MAPITanyaAuthModel> callback) {
        // A TypeToken is used even though MAPITanyaAuthModel is not generic; it yields the same
        // type as the class literal.
        return ApiRequests.requestWithMethod(2, act, "/api/front/auth", form.toMap(),
                new TypeToken<MAPITanyaAuthModel>() {}.getType(), callback);
    }

    public Request<?> requestTopUpOrder(ActivityBase act, FormTransactionOrder formTransactionOrder, ApiRequests.ResultCallback2<ModelAPITanyaResp<ModelAPIRespTransactionOrder>> callback) {
        // Uses method code 2 like requestAuthToken, sending the order form's map and expecting an
        // order wrapped in ModelAPITanyaResp.
        return ApiRequests.requestWithMethod(2, act, "/api/front/coin/topup", formTransactionOrder.toMap(),
                new TypeToken<ModelAPITanyaResp<ModelAPIRespTransactionOrder>>() {}.getType()
                , callback);
    }

}
