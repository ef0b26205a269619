/*
 * Base fragment that inflates the layout a subclass picks, passes the root to the inflated hook,
 * and runs network requests through a Volley queue behind a loading dialog. The queue is built in
 * onStart or on demand by enqueueRequestSafely. Every request is cancelled in onStop, and the
 * queue is stopped in onDestroy. onCreateView creates the dialog that setLoading shows and hides.
 * Analytics leave three ways: Adjust events, the optional tracker client through sendTrackerEvent,
 * and a JSON post to a simple tracker endpoint whose result is only logged.
 */
package app.content;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.nordalia.targetact.client.NordaliaClient;
import com.google.gson.Gson;

import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelTracker;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrackerFragment extends Fragment {

    /**
     * When null, sendTrackerEvent sends nothing and releaseTracker skips it.
     */
    public NordaliaClient tracker;

    public RequestQueue mRqRequestQueue;
    /**
     * Holds the simple class name of the most recent caller of the add or enqueue methods.
     */
    public String requestTag = "";
    /**
     * While true, enqueueRequest ignores new requests; only setLoading(false) or cancelRequests
     * clears it.
     */
    public boolean loading = false;
    /**
     * Created in onCreateView, so setLoading works only after the view has been created.
     */
    public MaterialDialog progressDialog;

    /**
     * Subclasses override this to supply their own layout; the default is a blank one.
     */
    public int getLayoutResId() {
        return R.layout.blank;
    }

    /**
     * Hook for subclasses, called with the freshly inflated root each time the view is created.
     */
    public void inflated(View root) {
    }

    public boolean allowsBackNavigation() {
        return true;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Tags the request with the caller's class name. The queue must already exist, which onStart
     * ensures.
     */
    public void addRequest(Class clazz, Request request) {
        requestTag = clazz.getSimpleName();
        request.setTag(requestTag);
        mRqRequestQueue.add(request);
    }

    /**
     * Allows one request at a time: until loading is cleared, every later call returns without
     * sending anything.
     */
    public void enqueueRequest(Class clazz, Request request) {
        if (loading) return;
        setLoading(true);
        requestTag = clazz.getSimpleName();
        // With a null request the dialog stays shown and loading stays true.
        if (request != null) {
            request.setTag(requestTag);
            // Without a queue the request is dropped and the dialog hidden again.
            if (mRqRequestQueue != null)
                mRqRequestQueue.add(request);
            else
                setLoading(false);
        }
    }

    /**
     * Unlike enqueueRequest, this skips the loading guard and dialog and builds a missing queue,
     * so it can run before onStart; the request must be non-null because setTag is called on it.
     */
    public void enqueueRequestSafely(Class clazz, Request request) {
        requestTag = clazz.getSimpleName();
        request.setTag(requestTag);
        if (mRqRequestQueue == null)
            initRequestQueue();
        mRqRequestQueue.add(request);
    }

    /**
     * Needs an attached host that is an ActivityBase; the cast fails for any other activity. Each
     * call stops and replaces the previous queue.
     */
    public void initRequestQueue() {
        // Stopping the old queue halts its dispatcher threads before the reference is replaced.
        if (mRqRequestQueue != null)
            mRqRequestQueue.stop();
        // The null first argument means no URL rewriting; connections use AppUtils' SSL socket
        // factory.
        HurlStack stack = new HurlStack(null, AppUtils.getSslSocketFactory(getBaseActivity()));
        mRqRequestQueue = Volley.newRequestQueue(getBaseActivity(), stack);
    }

    /**
     * Cancels every pending request, whatever its tag, then hides the dialog.
     */
    public void cancelRequests() {
        mRqRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Hiding the dialog also resets loading, which lets enqueueRequest accept requests again.
        setLoading(false);
    }

    public void releaseTracker() {
        if (this.tracker != null) {
            this.tracker.clearActivity();
        }
    }

    /**
     * Nothing is sent without a tracker or an event name; a null map is sent as an empty one.
     */
    public void sendTrackerEvent(String eventName, Map<String, String> map) {
        if (this.tracker != null && eventName != null) {
            if (map == null) {
                map = new HashMap<String, String>();
            }
            AppUtils.logDebug("GAMOOGAPUSHEVENT:" + eventName);
            this.tracker.pushEvent(eventName, map);
        }
    }

    public ActivityBase getBaseActivity() {
        // Throws ClassCastException if the host is not an ActivityBase, and returns null while
        // detached.
        return (ActivityBase) getActivity();
    }

    public ActivityBlank getBlankActivity() {
        return (ActivityBlank) getActivity();
    }

    /**
     * Subclasses can override this to use savedInstanceState; the default ignores it.
     */
    public void setupView(View view, Bundle savedInstanceState) {
        inflated(view);
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // Any exception from the framework call is swallowed, so callers never see it.
        try {
            super.setHasOptionsMenu(hasMenu);
        } catch (Exception ignored) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Made before inflation so that inflated, run from setupView, can already call setLoading.
        progressDialog = AppUtils.createLoadingDialog(getBaseActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutResId(), container, false);
        setupView(root, savedInstanceState);
        return root;
    }

    @Override
    public void onDestroy() {
        releaseTracker();
        // The queue may still be null if the fragment never started.
        if (mRqRequestQueue != null) {
            mRqRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The queue is built on the first start, unless a request asked before it built one.
        // onStop only cancels, so the same queue serves every later start.
        if (mRqRequestQueue == null)
            initRequestQueue();
    }

    @Override
    public void onStop() {
        // Pending requests are cancelled and the dialog is hidden before the fragment stops.
        cancelRequests();
        super.onStop();
    }

    /**
     * Simple Tracker *
     */
    public ApiRequests.ResultCallback2 trackerCallback = new ApiRequests.ResultCallback2<Object>() {
        @Override
        public void onFailure2(String requestName, String error) {
            // A failed tracker post is only logged, neither retried nor shown to the user.
            AppUtils.logDebug("SIMPLE TRACKER SUCCESS" + error);
        }

        @Override
        public void onSuccess(Object result) {
            AppUtils.logDebug("SIMPLE TRACKER SUCCESS" + new Gson().toJson(result));
        }

    };

    /**
     * The request is tagged with this fragment's runtime class; clazz only appears in the log.
     * addRequest needs the queue, so this must run after onStart or enqueueRequestSafely.
     */
    public void trackSimpleEvent(Class clazz, ModelTracker modelTracker) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        if (user != null) {
            // String concatenation turns a null user_id into the text "null"; the same holds for a
            // null trackerName below.
            params.put("user_id", user.content.user_id + "");
        }
        params.put("platform", "Android");
        params.put("tracker_name", modelTracker.trackerName + "");
        AppUtils.logDebug("SIMPLE TRACKER : "+modelTracker.trackerName+" className : "+clazz);
        addRequest(getClass(), ApiRequests.postJsonV2(new Gson(), getBaseActivity(), "https://simple-tracker.example", "/tracker", params, Object.class, trackerCallback));
    }

    /**
     * Adjust Tracking *
     */

    public void trackEvent(String eventToken) {
        // Same as trackAdjustEvent with no extra parameters.
        trackAdjustEvent(eventToken, null);
    }

    /**
     * Tracks nothing at all when no user is logged in. The revenue goes to Adjust in IDR, and the
     * tracker gets it as text, e.g. 15000.0 becomes "15000.0".
     */
    public void trackRevenueEvent(String eventToken, double revenue, String orderID) {
        AdjustEvent event = new AdjustEvent(eventToken);
        MAPIRespAuthLogin user = SavingsBank.getUser();
        if (user == null) return;
        String userID = user.content.user_id;
        String mobile = user.content.mobile;
        String classID = user.content.classId;
        event.addCallbackParameter("kp_userid", userID);
        event.addCallbackParameter("kp_classid", classID);
        event.addCallbackParameter("kp_devid", SavingsBank.getStoredImei());
        event.setRevenue(revenue, "IDR");
        event.setOrderId(orderID);
        Map<String, String> trackerMap = new HashMap<>();
        trackerMap.put("kp_userid", userID);
        trackerMap.put("kp_classid", classID);
        trackerMap.put("rev", revenue + "");
        trackerMap.put("kp_orderid", orderID);
        // The tracker event name comes from SavingsBank.stubString applied to the token, not the
        // raw token.
        sendTrackerEvent(SavingsBank.stubString(eventToken), trackerMap);
        Adjust.trackEvent(event);
    }

    /**
     * With a logged-in user, Adjust gets user, class and device id, while the tracker map gets
     * only user and class. In both branches the caller's entries are added to the Adjust event and
     * to the tracker map, and a caller key equal to kp_userid or kp_classid replaces that value in
     * the tracker map.
     */
    public void trackAdjustEvent(String eventToken, HashMap<String, String> paramsMap) {
        AdjustEvent event = new AdjustEvent(eventToken);
        MAPIRespAuthLogin user = SavingsBank.getUser();
        if (user != null) {
            String userID = user.content.user_id;
            String classID = user.content.classId;
            event.addCallbackParameter("kp_userid", userID);
            event.addCallbackParameter("kp_classid", classID);
            event.addCallbackParameter("kp_devid", SavingsBank.getStoredImei());
            Map<String, String> trackerMap = new HashMap<>();
            trackerMap.put("kp_userid", userID);
            trackerMap.put("kp_classid", classID);
            if (paramsMap != null) {
                for (Iterator<Map.Entry<String, String>> ite = paramsMap.entrySet().iterator(); ite.hasNext(); ) {
                    Map.Entry<String, String> entry = ite.next();
                    event.addCallbackParameter(entry.getKey(), entry.getValue());
                    trackerMap.put(entry.getKey(), entry.getValue());
                    // Removing each entry empties the caller's map, so a map reused for a later
                    // call arrives empty.
                    ite.remove();
                }
            }
            sendTrackerEvent(SavingsBank.stubString(eventToken), trackerMap);
            Adjust.trackEvent(event);
        } else {
            Map<String, String> trackerMap = new HashMap<>();
            if (paramsMap != null) {
                for (Iterator<Map.Entry<String, String>> ite = paramsMap.entrySet().iterator(); ite.hasNext(); ) {
                    Map.Entry<String, String> entry = ite.next();
                    event.addCallbackParameter(entry.getKey(), entry.getValue());
                    trackerMap.put(entry.getKey(), entry.getValue());
                    ite.remove();
                }
            }
            sendTrackerEvent(SavingsBank.stubString(eventToken), trackerMap);
            Adjust.trackEvent(event);
        }
    }
}
