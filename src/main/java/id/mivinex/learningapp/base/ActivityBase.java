package id.mivinex.learningapp.base;

import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import api.ApiRequests;
import app.content.TrackerFragment;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.model.EventOnBackPressed;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base activity: it owns a request queue and the loading dialog, tracks events the way
 * TrackerFragment does, and hands Back and key events to the fragment shown in R.id.container.
 */
public class ActivityBase extends AppCompatActivity {

    public RequestQueue mRqRequestQueue;
    public String requestTag = "";
    public boolean loading = false;
    public MaterialDialog progressDialog;

    public ActivityBase getActivity() {
        return this;
    }

    /**
     * The fragment in R.id.container, or null when there is none or it is no TrackerFragment.
     */
    public TrackerFragment getShownFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof TrackerFragment) {
            return (TrackerFragment) fragment;
        }
        return null;
    }

    /**
     * False once the activity is finishing or destroyed, when a dialog could no longer be shown.
     */
    public boolean canShowDialog() {
        return !isFinishing() && !isDestroyed();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            if (progressDialog == null) {
                progressDialog = AppUtils.createLoadingDialog(this);
            }
            if (canShowDialog()) {
                progressDialog.show();
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void initRequestQueue() {
        HurlStack stack = new HurlStack(null, AppUtils.getSslSocketFactory(this));
        mRqRequestQueue = Volley.newRequestQueue(this, stack);
    }

    /**
     * Like TrackerFragment.enqueueRequest: one request at a time, shown with the loading dialog;
     * further calls are ignored while loading.
     */
    public void sendRequest(Class clazz, Request request) {
        if (loading) return;
        setLoading(true);
        sendRequestInternal(clazz, request);
    }

    /**
     * Adds the request with no change to the loading state, e.g. for a second step of a chain.
     */
    public void sendRequestInternal(Class clazz, Request request) {
        requestTag = clazz.getSimpleName();
        request.setTag(requestTag);
        if (mRqRequestQueue == null)
            initRequestQueue();
        mRqRequestQueue.add(request);
    }

    @Override
    public void onStop() {
        // Pending tagged requests are cancelled and the dialog is hidden before the activity stops.
        if (mRqRequestQueue != null) {
            mRqRequestQueue.cancelAll(requestTag);
        }
        setLoading(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mRqRequestQueue != null) {
            mRqRequestQueue.stop();
            mRqRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        TrackerFragment fragment = getShownFragment();
        if (fragment instanceof EventOnBackPressed
                && ((EventOnBackPressed) fragment).isPreventOnBackPressedFromActivity()) {
            return;
        }
        if (fragment != null && !fragment.allowsBackNavigation()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TrackerFragment fragment = getShownFragment();
        if (fragment != null && fragment.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Simple Tracker *
     */
    public ApiRequests.ResultCallback2 trackerCallback = new ApiRequests.ResultCallback2<Object>() {
        @Override
        public void onFailure2(String requestName, String error) {
            AppUtils.logDebug("SIMPLE TRACKER FAILURE" + error);
        }

        @Override
        public void onSuccess(Object result) {
            AppUtils.logDebug("SIMPLE TRACKER SUCCESS" + new Gson().toJson(result));
        }
    };

    public void trackScreen(Class clazz, ModelTracker modelTracker) {
        HashMap<String, String> params = trackerParams();
        params.put("tracker_name", modelTracker.trackerName + "");
        AppUtils.logDebug("SIMPLE TRACKER : " + modelTracker.trackerName + " className : " + clazz);
        sendTracker(params);
    }

    /**
     * A page or content view, e.g. ("12", "main_subject_chapter", "page"), sent to the simple
     * tracker with the item name as the tracker name.
     */
    public void trackPageView(String itemId, String itemName, String contentType) {
        HashMap<String, String> params = trackerParams();
        params.put("tracker_name", itemName + "");
        params.put("item_id", itemId + "");
        params.put("content_type", contentType + "");
        sendTracker(params);
    }

    public HashMap<String, String> trackerParams() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        if (user != null) {
            params.put("user_id", user.content.user_id + "");
        }
        params.put("platform", "Android");
        return params;
    }

    public void sendTracker(HashMap<String, String> params) {
        sendRequestInternal(getClass(), ApiRequests.postJsonV2(new Gson(), this, "https://simple-tracker.example", "/tracker", params, Object.class, trackerCallback));
    }

    /**
     * Adjust Tracking *
     */
    public void setUserId(String userId) {
        // Every later Adjust event carries the user id; a null id (logout) removes it.
        if (userId == null) {
            Adjust.removeGlobalCallbackParameter("kp_userid");
        } else {
            Adjust.addGlobalCallbackParameter("kp_userid", userId);
        }
    }

    public void trackEvent(String eventToken) {
        trackAdjustEvent(eventToken, null);
    }

    /**
     * As in TrackerFragment, the entries of paramsMap are removed while they are copied.
     */
    public void trackAdjustEvent(String eventToken, HashMap<String, String> paramsMap) {
        AdjustEvent event = new AdjustEvent(eventToken);
        MAPIRespAuthLogin user = SavingsBank.getUser();
        if (user != null) {
            event.addCallbackParameter("kp_userid", user.content.user_id);
            event.addCallbackParameter("kp_classid", user.content.classId);
            event.addCallbackParameter("kp_devid", SavingsBank.getStoredImei());
        }
        if (paramsMap != null) {
            for (Iterator<Map.Entry<String, String>> ite = paramsMap.entrySet().iterator(); ite.hasNext(); ) {
                Map.Entry<String, String> entry = ite.next();
                event.addCallbackParameter(entry.getKey(), entry.getValue());
                ite.remove();
            }
        }
        Adjust.trackEvent(event);
    }
}
