/*
 * Process-wide analytics and push client for an Android app. It reads its settings from manifest
 * meta-data, gets and saves a visitor id from a server, and sends events, visitor properties and
 * identity links to a backend over HTTP GET. Callers add prefixed strings to eventQueue, and one
 * event thread drains it in order, putting failed items back at the head and retrying them with
 * growing delays; that thread starts only after visitor info has been fetched. A long-poll thread,
 * started again whenever the visitor id changes, fetches pending server actions and turns them
 * into in-app dialogs or listener calls on the top activity, which the lifecycle listener keeps
 * current. An initialize variant must run before any queueing call, because it creates the queue,
 * the preferences and the threads.
 */
package com.nordalia.targetact.client;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nordalia.targetact.client.pushamplify.PushAmplifyIds;
import id.mivinex.learningapp.R;
import listeners.PushAmplifyListener;
import listeners.PushListener;

public class NordaliaClient {

    /**
     * Held weakly, so the client does not keep the app's listener alive; it receives custom
     * actions and raw FCM messages, and is skipped when unset or already collected.
     */
    public WeakReference<PushListener> pushListenerRef = null;
    /**
     * Held strongly, unlike pushListenerRef; it receives each push amplify bundle after the bundle
     * has been handled.
     */
    public PushAmplifyListener pushAmplifyListener = null;
    public DebugDialog debugDialog = null;
    /**
     * Activity that in-app notifications and the debug dialog attach to. It is set on init from an
     * Activity and on every resume, and cleared when that same activity is destroyed or by
     * clearActivity.
     */
    public static WeakReference<Activity> topActivityRef;
    /**
     * Activity a pending in-app dialog is shown on. It is copied from topActivityRef just before
     * showing, reset to null by most dialog runnables afterwards, and also set by
     * onActivityResumed.
     */
    public Activity currentActivity = null;
    /**
     * Sensor, manager and detector are static so the lifecycle listener can register them on
     * resume and drop them on pause or stop; startMotionSensor rebuilds them.
     */
    public static Sensor sensor;
    public static MotionDetector motionDetector;
    /**
     * Three states: null until startMotionSensor first checks the ADB setting and the manifest
     * flag, then the cached result for the rest of the process.
     */
    public static Boolean motionEventEnabled = null;
    /**
     * -1 unknown, 0 disabled, 1 enabled; resolved once by isPushAmplifyEnabled from the
     * PUSHAMPLIFY_APIKEY meta-data.
     */
    public int pushamplify_status = -1;
    /**
     * Decoded notification images keyed by the image_key put into the dialog extras, so the Bundle
     * carries only the key and not the bitmap.
     */
    public static HashMap<String, Bitmap> notifImages = new HashMap<String, Bitmap>();
    public static SensorManager sensorManager = null;

    /**
     * Shared instance used by every static helper and by the lifecycle listener; the constructor
     * fills nothing in, so all state comes from initializeClient.
     */
    public static final NordaliaClient instance = new NordaliaClient();
    /**
     * Set inside initializeClient's synchronized block; a later init only refreshes the activity
     * registration and the session event.
     */
    public boolean initialized = false;
    public SharedPreferences prefs;
    public String visServer;
    public String visitorId;
    public String evbkServer;
    public String companyId;
    /**
     * Created in initializeClient but started only by sendVisitorInfo once visitor info arrives,
     * so queued items wait until the visitor id is known. Calling start on an already started
     * Thread throws IllegalThreadStateException.
     */
    public Thread eventThread;

    /**
     * Work items whose first character picks the request: e for events, v for visitor properties,
     * i for identity links, and r is also handled. The deque is its own monitor: producers add and
     * notify while holding it, and the event thread waits on it.
     */
    public Deque<String> eventQueue;
    public Thread visitorThread;
    public Context context;
    /**
     * True when the visitor id had to be fetched from the server; visitor info reports it as
     * repeat = !newVisitor.
     */
    public boolean newVisitor;
    /**
     * Current time in ms followed by a random number below 10000, joined as text (time 1234 and
     * random 56 give "123456"); renewed on every fetchVisitorId.
     */
    public String sessionId;

    /**
     * Guards changes to topActivityRef and currentActivity between showMobileNotification and
     * onActivityDestroyed.
     */
    public static final Object lock = new Object();

    /**
     * First three characters of a random UUID, fixed for this instance and appended as t to every
     * performHttpGet URL.
     */
    public final String requestTag = UUID.randomUUID().toString().substring(0, 3);
    /**
     * Connect and read timeouts are both loaded from NORDALIA_API_CONNECTION_TIMEOUT_IN_MILLIS
     * during init. They are 0 when that key is absent, and HttpURLConnection treats 0 as no
     * timeout.
     */
    public static int connectTimeout = 0;
    public static int readTimeout = 0;
    public boolean activityRegistered = false;

    /**
     * Process-wide cache for isDevelopment, null until the first read.
     */
    public static Boolean develFlag = null;

    public String scheme = "https";

    /**
     * Retry delay for the event thread: 100 ms after any success, doubled by applyRetryBackoff
     * after each failure.
     */
    public int backoffMillis = 100;

    /**
     * Retry delay for the long poll, shared by every poll thread through getRetryMillis and
     * setRetryMillis; it starts at 2000 ms and is reset to that value.
     */
    public int longPollSleepMilis = 2000;


    /**
     * Debug logging controlled by isDevelopment, so nothing is printed unless NORDALIA_DEVEL is
     * "yes"; ctx must be non-null while the flag is not yet cached.
     */
    public static void logDebug(Context ctx, String tag, String msg) {
        if (isDevelopment(ctx)) {
            Log.d(tag, msg);
        }
    }


    /**
     * Uses the same check as logDebug; the throwable is logged at debug level, not at error level.
     */
    public static void logError(Context ctx, String tag, String msg, Throwable t) {
        if (isDevelopment(ctx)) {
            Log.d(tag, msg, t);
        }
    }

    /**
     * Queues a visitor property as "v" plus the Base64 of the JSON array [key, value], which the
     * event thread sends to /mvpr/. Flag value 10 is the library's URL_SAFE (8) plus NO_WRAP (2),
     * so the text has no line breaks and no + or / characters. eventQueue is null until
     * initializeClient has run.
     */
    public void pushProperty(String key, Object value) {
        NordaliaClient.logDebug(this.context, "NordaliaClient", "Pushing property '" + key + "' with val '" + value + "'");
        JSONArray jsonArr = new JSONArray();
        jsonArr.put(key);
        jsonArr.put(value);
        synchronized (this.eventQueue) {
            this.eventQueue.add("v" + Base64.encodeToString(jsonArr.toString().getBytes(), 10));
            // Wakes the event thread if it is waiting on an empty queue; notify is only legal
            // while the queue's monitor is held.
            this.eventQueue.notify();
        }

    }

    /**
     * Runs on the event thread after each send. On failure the item goes back to the head, so
     * order is kept, then the thread sleeps and the delay doubles; on success the delay resets to
     * 100 ms. Trace: 100, 200, ... 51200 ms, then 51200 doubles to 102400, which is slept once
     * before the value is held at 60000. While it sleeps, every later item waits.
     */
    public final void applyRetryBackoff(boolean sendSuccessful, String content) {
        if (!sendSuccessful) {
            try {
                synchronized (this.eventQueue) {
                    this.eventQueue.addFirst(content);
                }
                Log.d("NordaliaClient", " sleep time: " + this.backoffMillis);
                Thread.sleep((long) this.backoffMillis);
                this.backoffMillis = this.backoffMillis < 60000 ? this.backoffMillis * 2 : 60000;
            } catch (InterruptedException ex) {
                // An interrupt cuts the sleep short; the item is already back at the head, but the
                // delay is not doubled this time.
                ex.printStackTrace();
            }

        } else {
            this.backoffMillis = 100;
        }
    }


    /**
     * Returns boolean telling whether a push message was sent by TargetActClient or not
     */
    public boolean isNordaliaMessage(RemoteMessage remoteMessage) {

        // Any non-null __nordalia value counts, whatever its content.
        if (remoteMessage.getData().get("__nordalia") != null) return true;
        return false;
    }


    /**
     * Returns the singleton instance of TargetActClient
     */
    public static NordaliaClient getInstance() {
        return instance;
    }

    /**
     * Returns boolean telling whether TargetActClient has been initialized or not
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Only the exact, case-sensitive value "yes" turns on development mode. The result, false
     * included, is cached in develFlag for the rest of the process.
     */
    public static boolean isDevelopment(Context ctx) {
        if (develFlag != null) return develFlag;

        String develFlagString = NordaliaClient.getMetaDataString(ctx,
                "NORDALIA_DEVEL");
        develFlag = (develFlagString != null) && develFlagString.equals("yes");
        return develFlag;
    }

    /**
     * Host for /vi/ visitor-info requests; a built-in host is used when NORDALIA_VISERVER is
     * absent or not a string.
     */
    public String getViServer(Context ctx) {
        String v = NordaliaClient.getMetaDataString(ctx, "NORDALIA_VISERVER");
        if (v == null) v = "ae.service.example";
        return v;
    }

    public String getBeServer(Context ctx) {
        String b = NordaliaClient.getMetaDataString(ctx, "NORDALIA_BESERVER");
        if (b == null) b = "www.service.example";
        return b;
    }

    /**
     * Front-end host that the initialize variants pass on to initializeClient; a built-in host is
     * used when the key is absent.
     */
    public String getFeServer(Context ctx) {
        String f = NordaliaClient.getMetaDataString(ctx, "NORDALIA_FESERVER");
        if (f == null) f = "cdn-jp.service.example";
        return f;
    }

    /**
     * Accepts "true", "1" or "yes" in any letter case; anything else, or a missing key, gives
     * false.
     */
    public Boolean isDevBuild(Context ctx) {
        String isDev = NordaliaClient.getMetaDataString(ctx, "NORDALIA_ISDEV");
        if (isDev != null && (isDev.equalsIgnoreCase("true") || isDev.equalsIgnoreCase("1") || isDev.equalsIgnoreCase("yes"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the meta-data value without its first three characters, or null when the key is
     * absent. A value shorter than three characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public String getGcmSenderId(Context ctx) {
        String senderId = NordaliaClient.getMetaDataString(ctx, "NORDALIA_GCM_SENDER_ID");
        if (senderId == null) {

            return senderId;
        }
        return senderId.substring(3);
    }


    /**
     * Host for events, properties, identity links, new visitor ids and the pending-message long
     * poll; a built-in host is used when the key is absent.
     */
    public String getEvbkServerUrl(Context ctx) {
        String e = NordaliaClient.getMetaDataString(ctx, "NORDALIA_EVBKSERVER");
        if (e == null) e = "evbk.events.example";
        return e;
    }


    /**
     * Returns 0 when meta-data is missing, the key is absent or it holds a non-int value, because
     * Bundle.getInt falls back to 0; callers cannot tell 0 from unset.
     */
    public int getMetaDataInt(Context _ctx, String name) {
        int retParam = 0;
        try {
            ApplicationInfo ai = _ctx.getPackageManager().getApplicationInfo(_ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return retParam;
            }
            retParam = bundle.getInt(name);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return retParam;
    }

    /**
     * Returns null for missing meta-data, a missing key, or a value stored as another type.
     * Android stores a numeric manifest value as an integer, so a numeric value also gives null
     * here.
     */
    public static String getMetaDataString(Context _ctx, String name) {
        String retParam = null;
        try {
            ApplicationInfo ai = _ctx.getPackageManager().getApplicationInfo(_ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return retParam;
            }
            retParam = bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return retParam;
    }


    /**
     * A missing or non-string NORDALIA_COMPANY_ID throws, which aborts initialize and
     * initializeWithSession.
     */
    public String requireCompanyId(Context ctx) throws CompanyIdNotInManifestException {
        String c = NordaliaClient.getMetaDataString(ctx, "NORDALIA_COMPANY_ID");
        if (c == null) {
            throw new CompanyIdNotInManifestException();
        }
        return c;
    }

    /**
     * Starts a new long-poll thread; the identity-link branch calls it after visitorId changes,
     * and the old poll thread then stops on its next loop.
     */
    public static void resetVisitor(NordaliaClient gc) {
        gc.pollPendingMessages();
    }

    /**
     * Blocking check that includes a socket connect, so it must not run on the main thread.
     */
    public static boolean isNetworkUp(NordaliaClient gc) {
        return gc.isNetworkAvailable();
    }

    /**
     * Passes on performHttpGet's IOException, which is also how HTTP error statuses arrive here.
     */
    public static JSONObject httpGetJson(NordaliaClient gc, String url) throws IOException {
        return gc.performHttpGet(url);
    }

    /**
     * Prepares the accelerometer and a MotionDetector whose motion callback opens the debug dialog
     * on the given activity; it does not register the detector, which onActivityResumed does
     * afterwards. It exits early when motion events are off or there is no live activity.
     * sensorManager then stays null, so each later resume tries again.
     */
    public final void startMotionSensor(final WeakReference<Activity> topActivityRef) {

        // Decided once per process: the ADB setting must be 1 and NORDALIA_MOTION_EVENT must be
        // "yes" in any case. Later calls reuse the cached result.
        if (motionEventEnabled == null) {
            motionEventEnabled = (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1) &&
                    (NordaliaClient.getMetaDataString(this.context, "NORDALIA_MOTION_EVENT") != null &&
                            NordaliaClient.getMetaDataString(this.context, "NORDALIA_MOTION_EVENT").equalsIgnoreCase("yes"));
        }
        if (!motionEventEnabled) return;
        if (topActivityRef == null || topActivityRef.get() == null) return;

        if (sensorManager == null) {
            sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensor == null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        motionDetector = new MotionDetector();

        logDebug(this.context, "NordaliaClient", " :::  Sensor inited");
        // Motion only opens the debug dialog, and showDebugDialog shows it only while developer
        // options are on.
        motionDetector.setMotionListener(new MotionDetector.MotionListener() {
            @Override
            public void onEvent(boolean isMotion) {
                if (isMotion) {
                    showDebugDialog(topActivityRef);
                }
            }
        });


    }

    /**
     * Starts a background long poll on /pm/ for the current visitor, unless NORDALIA_INAPP_NOTIF
     * is "no" in any letter case. Each response body is a JSON array of objects with a title t, an
     * action array a and an object d. Each action is passed to dispatchServerAction with t and d.
     * The thread ends when visitorId changes or after five failures in a row.
     */
    public final void pollPendingMessages() {
        String metaData = NordaliaClient.getMetaDataString(context, "NORDALIA_INAPP_NOTIF");
        if (metaData == null
                || (metaData != null && !metaData
                .equalsIgnoreCase("no"))) {
            new Thread() {
                @Override
                public void run() {
                    // Captured once, so a change of visitorId by the identity-link branch ends
                    // this loop.
                    String lastVisitorId = NordaliaClient.this.visitorId;
                    Random rand = new Random();
                    rand.setSeed(System.currentTimeMillis());
                    while (lastVisitorId.equals(NordaliaClient.this.visitorId)) {
                        boolean success = false;
                        try {
                            // While the network check fails, success stays false and the retry
                            // delay grows just as it does after an error.
                            if (isNetworkUp(NordaliaClient.this)) {
                                // z is the time followed by a random int, joined as text, and the
                                // int can be negative; performHttpGet then adds t.
                                JSONObject resultJson = NordaliaClient.httpGetJson(NordaliaClient.this, NordaliaClient.this.getScheme() + "://" + NordaliaClient.this.evbkServer
                                        + "/pm/?c=" + NordaliaClient.this.companyId + "&v=" + lastVisitorId
                                        + "&s=" + NordaliaClient.this.sessionId
                                        + "&t=abc&z=" + System.currentTimeMillis() + rand.nextInt());
                                String resultStr = resultJson.getString("response");
                                logDebug(NordaliaClient.this.context, "NordaliaClient", "Got reponse for /pm/: " + resultStr);
                                // An empty body means no pending actions, and the poll still
                                // counts as a success.
                                if (!resultStr.equals("")) {
                                    JSONArray jArray = new JSONArray(resultStr);

                                    for (int i = 0; i < jArray.length(); ++i) {
                                        JSONObject rJson = jArray.getJSONObject(i);
                                        for (int j = 0; j < rJson.getJSONArray("a").length(); ++j) {
                                            handleServerAction(NordaliaClient.this, rJson.getString("t"), rJson.getJSONArray("a").getJSONObject(j), rJson.getJSONObject("d"));
                                        }
                                    }

                                }
                                success = true;

                                // Short pause between successful polls; an interrupt here is
                                // swallowed and polling goes on.
                                Thread.sleep(100L);
                            }

                        } catch (IOException ex) {
                            logError(NordaliaClient.this.context, "NordaliaClient", "Error getting pending messages", ex);
                        } catch (JSONException ex) {
                            logError(NordaliaClient.this.context, "NordaliaClient", "Error getting pending messages", ex);
                        } catch (InterruptedException ex) {
                        } finally {

                            // Backoff after failure: sleep 2000, 4000, 8000, 16000, then 32000 ms.
                            // After the 32000 ms sleep the delay would be 64000, so it resets to
                            // 2000 and the thread returns, about 62 s after the first failure. The
                            // delay field is shared, so two poll threads running at once change
                            // each other's delays.
                            if (!success) {
                                try {
                                    Thread.sleep(getRetryMillis());

                                    setRetryMillis(getRetryMillis() * 2);
                                    if (getRetryMillis() > 60000) {
                                        setRetryMillis(2000);
                                        return;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Any success brings back the short delay.
                                setRetryMillis(2000);
                            }

                        }
                    }

                    // Reached only through a visitor id change; the exit after repeated failures
                    // returns before this line.
                    logDebug(NordaliaClient.this.context, "NordaliaClient", "Visitor id changed from: " + lastVisitorId + " to:" + NordaliaClient.this.visitorId + ", so stopping /pm/");
                }
            }.start();
        }
    }


    /**
     * Routes one server action by its r field: show_notif goes to showWebNotification,
     * show_mobile_notif goes to showMobileNotification with args.mnid and args.mobile_notif, and
     * custom_action sends the args object as JSON text to the push listener. Any other value is
     * ignored. A missing field is logged and the action is dropped.
     */
    public final void dispatchServerAction(final String titleToShowInTray, JSONObject serverRequestContent, JSONObject struct) {
        try {
            final String requestName = serverRequestContent.getString("r");
            if (requestName.equals("show_notif")) {
                showWebNotification(titleToShowInTray, serverRequestContent.getJSONObject("args").getString("nid"), serverRequestContent.getJSONObject("args").getString("notif"));
            } else if (requestName.equals("show_mobile_notif")) {
                showMobileNotification(titleToShowInTray, serverRequestContent.getJSONObject("args").getString("mnid"), serverRequestContent.getJSONObject("args").getJSONObject("mobile_notif"));
            } else if (requestName.equals("custom_action")) {
                if (NordaliaClient.this.pushListenerRef != null && NordaliaClient.this.pushListenerRef.get() != null) {
                    NordaliaClient.this.pushListenerRef.get().onCustomActionReceived(serverRequestContent.getJSONObject("args").toString());
                }
            }
        } catch (JSONException ex) {
            logError(this.context, "NordaliaClient", "Error processing action", ex);
        }
    }


    /**
     * Shows an in-app notification on the top activity, and nst picks the call: 0
     * createModalDialog, 1 createImageDialog, 2 or 3 showNotification, 4 createWebViewDialog; any
     * other value shows nothing. For nst 1 to 3 the image at iurl is first downloaded on the
     * calling thread, which blocks the caller. Failures are queued as "^mobile notif launching
     * error - " events with the trigger id.
     */
    public final void showMobileNotification(final String triggerId, String uid, JSONObject mobile_notif) {

        Log.i("NordaliaClient", "Show mobile notif " + triggerId + " "
                + uid + " " + mobile_notif.toString());

        try {
            // Passed to InAppNotificationManager; holds the raw JSON, the trigger id and, for the
            // image types, the image_key.
            final Bundle extras = new Bundle();
            extras.putString("mobile_notif", mobile_notif.toString());
            extras.putString("trig_id", triggerId);
            final InAppNotificationManager nm = new InAppNotificationManager();
            // getString throws when nst is missing, and the outer catch turns that into an error
            // event.
            String nst = mobile_notif.getString("nst");
            if (nst.equals("1") || nst.equals("2") || nst.equals("3")) {

                URL url = new URL(mobile_notif.getString("iurl"));
                InputStream input = url.openStream();
                Bitmap bmImg;
                try {
                    bmImg = BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
                // Time in ms followed by a random number below 10000, joined as text; the bitmap
                // is stored in the static notifImages map under this key.
                String key = System.currentTimeMillis() + String.valueOf(new Random().nextInt(10000));
                extras.putString("image_key", key);
                notifImages.put(key, bmImg);

            }
            // Uses the live top activity when there is one; otherwise a currentActivity left by
            // onActivityResumed may still be used below.
            if (NordaliaClient.topActivityRef != null
                    && NordaliaClient.topActivityRef.get() != null) {
                Log.i("NordaliaClient",
                        "Using activity '"
                                + NordaliaClient.topActivityRef.get()
                                .getPackageName()
                                + "."
                                + NordaliaClient.topActivityRef.get()
                                .getLocalClassName()
                                + "' to show in-app notification");
                // Written under the same lock that onActivityDestroyed takes when it clears the
                // top activity.
                synchronized (lock) {
                    NordaliaClient.this.currentActivity = NordaliaClient.topActivityRef.get();
                }
            } else {
                logDebug(this.context, "NordaliaClient", "TAC client may not be initialized with base activity or application context!");
            }
            if (NordaliaClient.this.currentActivity != null) {
                if (nst.equals("0")) {
                    Log.i("NordaliaClient",
                            "Starting modalNotification Dialog");
                    // show modal dialog
                    NordaliaClient.this.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getCurrentActivity is read again when the runnable runs on the
                                // UI thread; a null or finishing activity ends up in the catch
                                // below.
                                nm.createModalDialog(getCurrentActivity(), extras);
                            } catch (Throwable t) {
                                // The stack trace is joined line by line into the payload of the
                                // error event.
                                String trace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                for (StackTraceElement s : stack) trace = trace + s.toString() + "\n";
                                reportError("^mobile notif launching error - "
                                        + triggerId, trace);
                                Log.w("NordaliaClient",
                                        "Activity may be in state transition: "
                                                + trace);
                            } finally {
                                // Clears the field, so the next notification copies a fresh top
                                // activity.
                                setCurrentActivity(null);
                            }

                        }
                    });

                } else if (nst.equals("1")) {
                    Log.i("NordaliaClient",
                            "Starting inAppImageNotification Dialog");
                    // show image in modal dialog
                    NordaliaClient.this.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                nm.createImageDialog(getCurrentActivity(), extras);
                            } catch (Throwable t) {
                                String trace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                for (StackTraceElement s : stack) trace = trace + s.toString() + "\n";
                                reportError("^mobile notif launching error - "
                                        + triggerId, trace);

                                Log.w("NordaliaClient",
                                        "Activity may be in state transition: "
                                                + trace);
                            } finally {
                                setCurrentActivity(null);
                            }

                        }
                    });

                } else if (nst.equals("2") || nst.equals("3")) {
                    // Types 2 and 3 share showNotification and use the image downloaded above.
                    Log.i("NordaliaClient",
                            "Starting inAppStripNotification Dialog");
                    // show a strip notification
                    NordaliaClient.this.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                nm.showNotification(getCurrentActivity(), extras);
                            } catch (Throwable e) {
                                String trace = "";
                                StackTraceElement[] stack = e.getStackTrace();
                                for (StackTraceElement s : stack) trace = trace + s.toString() + "\n";
                                reportError("^mobile notif launching error - "
                                        + triggerId, trace);
                                Log.w("NordaliaClient",
                                        "Activity may be in state transition: "
                                                + trace);
                            }

                        }
                    });

                } else if (nst.equals("4")) {
                    Log.i("NordaliaClient",
                            "Starting webview based notifications");
                    // show a webview notification
                    NordaliaClient.this.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                nm.createWebViewDialog(getCurrentActivity(), extras);
                            } catch (Throwable t) {
                                String trace = "";
                                StackTraceElement[] stack = t.getStackTrace();
                                for (StackTraceElement s : stack) trace = trace + s.toString() + "\n";
                                reportError("^mobile notif launching error - "
                                        + triggerId, trace);

                                Log.w("NordaliaClient",
                                        "Activity may be in state transition: "
                                                + trace);
                            } finally {
                                setCurrentActivity(null);
                            }

                        }
                    });

                }

            } else {
                // No activity to attach a dialog to, so the case is reported as an error event.
                // This is the result, for example, when the client was initialised from a plain
                // application context, because then no lifecycle listener is ever registered.
                reportError("^mobile notif launching error - "
                        + triggerId, "_topActivity is not registered");
                logDebug(this.context, "NordaliaClient", "No top activity, not showing in-app notification");
            }

        } catch (Throwable ex) {
            // Catches failures on the calling thread, such as the image download, JSON lookups and
            // URL errors; exceptions inside the UI runnables are handled there.
            reportError("^mobile notif launching error - "
                    + triggerId, ex.getMessage());
            Log.i("NordaliaClient",
                    "Error in launching in-app notification activity",
                    ex);
        }

    }


    /**
     * Only logs, so show_notif actions have no visible effect here.
     */
    public final void showWebNotification(String triggerId, String uid, String notifType) {
        logDebug(this.context, "NordaliaClient", "Showing web notif not supported");
    }

    public static void showDebugDialogFor(NordaliaClient localGc, WeakReference<Activity> topActivityRef) {
        localGc.showDebugDialog(topActivityRef);


    }

    public static void relayDebug(String s) {
        PushNotificationHandler.relay(s);
    }

    /**
     * Queues an error event at the tail with {"error": trace} through the shared instance. When
     * trace is null, JSONObject.put removes the key, so the event carries an empty object.
     */
    public void reportError(String errorLabel, String trace) {
        try {
            getInstance().queueEventDefault(errorLabel, new JSONObject().put("error", trace));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -12345 when the package lookup fails.
     */
    public final int getAppVersionCode() {
        int versionCode = -12345;

        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return versionCode;
    }

    public static void startSensorFor(NordaliaClient localGc, WeakReference<Activity> topActivityRef) {
        localGc.startMotionSensor(topActivityRef);
    }

    public static void handleServerAction(NordaliaClient localGc, String titleToShowInTray, JSONObject serverRequestContent, JSONObject struct) {
        localGc.dispatchServerAction(titleToShowInTray, serverRequestContent, struct);
    }


    /**
     * Uses the localized label resource when one is set, otherwise the literal label; if neither
     * exists, nonLocalizedLabel is null and toString throws.
     */
    public static String getAppLabel(Context _ctx) {
        ApplicationInfo applicationInfo = _ctx.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        return labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : _ctx
                .getString(labelRes);
    }


    /**
     * Null when the package lookup fails or no versionName is declared.
     */
    public final String getAppVersionName(Context _ctx) {
        String version = null;
        try {
            PackageInfo pInfo = _ctx.getPackageManager().getPackageInfo(_ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return version;
    }

    /**
     * A missing or empty setting falls back to _push_regid; the name returned is the visitor
     * property that holds the push token.
     */
    public String getPushKeyProperty(Context ctx) {
        String pushKeyPropName = NordaliaClient.getMetaDataString(ctx, "NORDALIA_PUSH_KEY_PROPERTY");
        if (pushKeyPropName == null || pushKeyPropName.equalsIgnoreCase("")) {

            return "_push_regid";
        } else {
            return pushKeyPropName;
        }
    }


    /**
     * Saves the token together with the current version code, so getStoredPushRegId can spot a
     * token saved by another build. It then queues the token as a visitor property named by
     * getPushKeyProperty, with a "1:" prefix, and adds _push_pa_devid when a device id exists.
     * Blank tokens are ignored.
     */
    public void registerPushId(String pushId) {
        if (pushId == null || pushId.trim().equalsIgnoreCase("")) return;


        SharedPreferences.Editor editor = prefs.edit();
        int appVersion = getAppVersionCode();


        editor.putString("pushRegId", pushId);
        editor.putInt("appVersion", appVersion);
        editor.commit();

        this.pushProperty(getPushKeyProperty(this.context), "1:" + pushId);
        String pushDeviceId = getPushDeviceId();
        if (!(pushDeviceId == null || pushDeviceId.equalsIgnoreCase(""))) {
            this.pushProperty("_push_pa_devid", pushDeviceId);
        }


    }


    /**
     * Null whenever push amplify is not configured; the device id is then left out of properties,
     * identity links and the debug dialog.
     */
    public final String getPushDeviceId() {
        String deviceId = null;
        if (isPushAmplifyEnabled()) {

            deviceId = PushAmplifyIds.getDeviceId(this.context);
        }
        return deviceId;
    }

    /**
     * Returns "" when no token is saved or it was saved under another version code; a token saved
     * at version 7 and read after an update to 8 gives "". The identity-link branch then sends r
     * as "1:" with nothing after it.
     */
    public String getStoredPushRegId() {

        System.out.println(prefs.getString("pushRegId", ""));
        String registrationId = prefs.getString("pushRegId", "");
        if (registrationId.isEmpty()) {

            return "";
        }

        int registeredVersion = prefs.getInt("appVersion",
                Integer.MIN_VALUE);
        int currentVersion = getAppVersionCode();
        if (registeredVersion != currentVersion) {

            return "";
        }

        return registrationId;

    }

    private String getScheme() {
        return this.scheme;
    }

    /**
     * Reads and writes the long-poll delay longPollSleepMilis, not the event backoff.
     */
    private void setRetryMillis(int retryMillis) {
        this.longPollSleepMilis = retryMillis;
    }

    private int getRetryMillis() {
        return this.longPollSleepMilis;
    }


    /**
     * Runs on the visitor thread and blocks until a visitor id exists. It reuses the saved vid, or
     * keeps calling /nv/ until the server returns exactly 16 characters, and then saves that id.
     * Afterwards it starts the long poll and calls sendVisitorInfo, which starts the event thread,
     * so nothing is sent before this method finishes.
     */
    public void fetchVisitorId(boolean sendVisitorInfo) {

        this.sessionId = System.currentTimeMillis() + String.valueOf(new Random().nextInt(10000));

        NordaliaClient.logDebug(this.context, "NordaliaClient", "Getting visitor id");
        String vid = this.prefs.getString("vid", null);

        if (vid == null || vid.trim().equalsIgnoreCase("")) {
            this.newVisitor = true;
            // Retry delay in seconds, doubling after each failed attempt: 1, 2, 4, 8 and so on
            // with no cap; an offline device also counts as a failed attempt.
            int timeToSleep = 1;
            while (true) {
                boolean success = false;
                try {
                    if (this.isNetworkAvailable()) {

                        String vidFromServer = this.performHttpGet(this.getScheme() + "://"
                                + this.evbkServer + "/nv/").getString("response");
                        // A response of any other length, an empty error body included, counts as
                        // a failure and is retried.
                        if (vidFromServer != null && vidFromServer.length() == 16) {

                            this.prefs.edit().putString("vid", vidFromServer).commit();

                            this.visitorId = vidFromServer;
                            NordaliaClient.logDebug(this.context, "NordaliaClient", "New visitor, visitor id: " + vidFromServer);
                            success = true;


                        }

                    }
                } catch (IOException ex) {
                    NordaliaClient.logError(this.context, "NordaliaClient", "Error getting new visitor id", ex);
                } catch (JSONException ex) {
                    NordaliaClient.logError(this.context, "NordaliaClient", "Error getting new visitor id: Json exception: ", ex);
                } finally {
                    // The break inside finally leaves the loop on success; on failure the sleep
                    // runs first and the delay then doubles.
                    if (success) {
                        break;
                    }
                    try {
                        NordaliaClient.logDebug(this.context, "NordaliaClient", "Retry getting vid after: " + String.valueOf(timeToSleep));
                        Thread.sleep(timeToSleep * 1000);
                    } catch (InterruptedException ex) {
                        NordaliaClient.logError(this.context, "NordaliaClient", "Interrupt exception", ex);
                    }
                }

                timeToSleep *= 2;
            }
        } else {
            this.newVisitor = false;
            this.visitorId = vid;

            NordaliaClient.logDebug(this.context, "NordaliaClient", "Visitor id: " + vid);
        }

        // The long poll needs the visitorId set above; sendVisitorInfo keeps this thread blocked
        // until visitor info is stored.
        this.pollPendingMessages();
        this.sendVisitorInfo(sendVisitorInfo);

    }


    /**
     * Registers the current FCM token if one is already available. getToken returns null until
     * Firebase has generated a token, and this method does not retry.
     */
    public void fetchFcmToken() {


        if (FirebaseInstanceId.getInstance().getToken() != null) {
            String fcmToken = FirebaseInstanceId.getInstance().getToken();

            if (fcmToken != null && !fcmToken.trim().equalsIgnoreCase("")) {

                registerPushId(fcmToken);
            }
        }
    }


    /**
     * Queues the device id as _push_pa_devid when push amplify is configured; it is called after
     * visitor info has been sent.
     */
    public void sendPushAmplifyId() {
        if (isPushAmplifyEnabled()) {
            String deviceId = PushAmplifyIds.fetchDeviceId(this.context);
            NordaliaClient.getInstance().pushProperty("_push_pa_devid", deviceId);
        }

    }

    public int getAppVersion() {
        return this.getAppVersionCode();
    }

    /**
     * Reads the channel_data JSON that maps a channel id to its last-used time. On first use the
     * stored string is "", which JSONObject rejects, so the error is logged and an empty map is
     * returned. A value that is not a number stops the loop but keeps the entries already read.
     */
    public HashMap<String, Long> loadChannelMap() {
        JSONObject jsonObject;

        // store channel and timestamp

        HashMap<String, Long> loadedMap = new HashMap<String, Long>();
        String channelMapString = this.prefs.getString("channel_data", "");

        try {
            jsonObject = new JSONObject(channelMapString);
            Iterator<String> keys;
            String key;
            Long value;
            if (channelMapString != null) {
                keys = jsonObject.keys();
                while (keys.hasNext()) {
                    key = keys.next();
                    value = jsonObject.getLong(key);
                    loadedMap.put(key, value);
                }


            }
        } catch (JSONException e) {
            NordaliaClient.logError(this.context, "NordaliaClient", "Error getting channel list", e);
        }

        return loadedMap;
    }

    /**
     * Tracks channelId with the current time. Returns true if the id was new and false if it was
     * already tracked. Beyond 25 tracked ids, the one with the oldest time is deleted from the
     * system. System channels whose id contains "nordalia_" but are not tracked are deleted as
     * well.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean createChannel(String channelId, NotificationManager notificationManager) {

        HashMap<String, Long> loadedMap = loadChannelMap();

        if (!loadedMap.containsKey(channelId)) {
            loadedMap.put(channelId, System.currentTimeMillis());
            this.prefs.edit().putString("channel_data", new JSONObject(loadedMap).toString()).commit();

            // more than 25 channels: delete the least recently used one
            if (loadedMap.size() > 25) {
                // Linear scan for the smallest timestamp. Tracking 25 ids and adding a 26th makes
                // the size 26, so one id is deleted and 25 remain; the new id has the current
                // time, so normally another id is the oldest.
                Map.Entry oldestChannelIdEntry = null;
                Iterator<Map.Entry<String, Long>> iterator = loadedMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = iterator.next();
                    if (oldestChannelIdEntry == null || (long) oldestChannelIdEntry.getValue() > (long) entry.getValue()) {
                        oldestChannelIdEntry = entry;
                    }
                }

                notificationManager.deleteNotificationChannel((String) oldestChannelIdEntry.getKey());
                loadedMap.remove(oldestChannelIdEntry.getKey());
                this.prefs.edit().putString("channel_data", new JSONObject(loadedMap).toString()).commit();

            }

            List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();

            for (NotificationChannel channel : notificationChannelList) {
                if (!loadedMap.containsKey(channel.getId()) && channel.getId().contains("nordalia_")) {
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            }

            return true;

        } else {

            return false;
        }
    }

    /**
     * Refreshes the time of a tracked id so that eviction in createChannel picks the least
     * recently used one; untracked ids are left alone.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void touchChannel(String channelId) {

        HashMap<String, Long> lm = loadChannelMap();

        if (lm.containsKey(channelId)) {
            lm.put(channelId, System.currentTimeMillis());
            this.prefs.edit().putString("channel_data", new JSONObject(lm).toString()).commit();
        }

    }

    /**
     * Checks the stored JSON directly and throws JSONException if channel_data cannot be parsed,
     * unlike loadChannelMap, which swallows that error.
     */
    public boolean hasChannel(String channelId) throws JSONException {

        boolean channelExists = false;
        String channelData = this.prefs.getString("channel_data", "");
        if (channelData != null && !channelData.equalsIgnoreCase("")) {
            JSONObject jsonObject = new JSONObject(channelData);

            if (jsonObject.length() > 0) {
                if (jsonObject.has(channelId)) {
                    channelExists = true;
                } else {
                    channelExists = false;
                }
            }
        }

        return channelExists;
    }

    /**
     * Identify the current user and link the user to the anonymous visitor mapped to this device
     */

    public void identifyUser(String uid) throws InvalidUniqueIdException {
        if (uid == null || uid.trim().equalsIgnoreCase("")) {
            throw new InvalidUniqueIdException();
        }
        this.identifyUsers(new String[]{uid});

    }

    /**
     * Returns true for an empty array, so identifyUsers then queues "i[]"; a null array throws
     * NullPointerException.
     */
    public final boolean allNonEmpty(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null || strings[i].trim().equalsIgnoreCase("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Identify the current user by adding multiple identifiers
     */
    public void identifyUsers(String[] uids) throws InvalidUniqueIdException {
        if (!allNonEmpty(uids)) {
            throw new InvalidUniqueIdException();
        }

        // Identity items are queued as "i" plus plain JSON, not Base64; the event thread parses
        // the array and sends each id as its own u parameter.
        JSONArray jarr = new JSONArray(Arrays.asList(uids));
        NordaliaClient.logDebug(this.context, "NordaliaClient", "Identify as " + jarr.toString());
        synchronized (this.eventQueue) {
            this.eventQueue.add("i" + jarr.toString());
            this.eventQueue.notify();
        }

    }

    public static Object getLock() {
        return lock;
    }


    /**
     * Loops until /vi/ returns a non-empty JSON object. It adds the app label and version, OS,
     * device make and model, and country, saves the result as vis_info, and optionally queues
     * "started session" at the head. It then starts the event thread and registers the push ids.
     * Retry delays are 100, 200, 400, 800 and 1600 ms, then 3200 ms from then on.
     */
    public final void sendVisitorInfo(boolean sendStartedEvent) {
        String response = null;

        JSONObject resJson;
        int i = 1;
        while (true) {
            try {
                try {
                    if (this.isNetworkAvailable()) {
                        resJson = this.performHttpGet(this.scheme + "://"
                                + this.visServer + "/vi/");
                        response = resJson.getString("response");

                        if (response != null && !response.isEmpty()) {
                            NordaliaClient.logDebug(this.context, "NordaliaClient", "Got visitor info");
                            JSONObject vis_info = new JSONObject(response);
                            vis_info.put("referrer", "(none)");
                            vis_info.put("repeat", !this.newVisitor);
                            // These fallbacks stay in place if the package lookups below fail.
                            String appLabel = "Android App";
                            String appLabelWithVersion = appLabel;


                            try {
                                String appPackgeName = this.context.getPackageName();


                                PackageInfo pkgInf = this.context.getPackageManager()
                                        .getPackageInfo(appPackgeName, 0);
                                ApplicationInfo appInf = this.context.getPackageManager()
                                        .getApplicationInfo(appPackgeName, 0);

                                appLabel = this.context.getPackageManager()
                                        .getApplicationLabel(appInf).toString();

                                appLabelWithVersion = appLabel + " " + pkgInf.versionName;

                            } catch (PackageManager.NameNotFoundException e) {

                            }
                            vis_info.put("browser", appLabelWithVersion);
                            vis_info.put("base browser", appLabel);
                            vis_info.put("OS", "Android " + Build.VERSION.RELEASE);
                            vis_info.put("base OS", "Android");
                            vis_info.put("device_make", Build.MANUFACTURER);
                            vis_info.put("device_model", Build.MODEL);

                            try {
                                // Takes the second ", "-separated part of location, so
                                // "Springfield, US" gives "US"; without that separator the
                                // placeholder is stored. A missing location throws JSONException,
                                // and the whole attempt is retried.
                                vis_info.put("country", vis_info.getString("location").split(", ")[1]);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                vis_info.put("country", "?,?,?");
                            }

                            SharedPreferences.Editor prefsEditor = this.prefs.edit();
                            prefsEditor.putString("vis_info", vis_info.toString());
                            prefsEditor.commit();

                            // Queued at the head so the session start comes before anything
                            // already waiting.
                            if (sendStartedEvent) {

                                this.queueEvent("started session", vis_info, true);
                            }


                            // Reached only once, since the method returns right after; the event
                            // thread cannot be started a second time.
                            this.eventThread.start();
                            this.fetchFcmToken();
                            this.sendPushAmplifyId();
                            return;
                        }

                        NordaliaClient.logDebug(this.context, "NordaliaClient", "Received invalid visitor properties");
                    }
                } catch (IOException ex) {
                    NordaliaClient.logError(this.context, "NordaliaClient", "Error getting visitor info", ex);
                } catch (JSONException ex) {
                    NordaliaClient.logError(this.context, "NordaliaClient", "Error parsing visitor info", ex);
                } catch (Throwable t) {
                    // Unchecked errors are rethrown after a short sleep, which ends the visitor
                    // thread without starting the event thread.
                    try {
                        Thread.sleep(i * 100);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }
                    throw t;
                }

                Thread.sleep(i * 100);
                // retry delay doubles up to 32 * 100 ms
                if (i < 32) {
                    i *= 2;
                } else {
                    i = 32;
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Blocking GET that returns {"code": status, "response": body}, with the body's lines joined
     * without separators. IOException reaches the caller; that covers network failures and HTTP
     * error statuses that make getInputStream throw. Other exceptions are turned into a result
     * holding the error stream text and any status already read.
     */
    public final JSONObject performHttpGet(String url) throws IOException {
        JSONObject json = new JSONObject();
        int statusCode = -1;
        HttpURLConnection urlConnection = null;
        InputStream is = null;

        try {

            // Added through Uri.Builder, so an existing query gets &t= and a URL without a query
            // gets ?t=.
            url = Uri.parse(url).buildUpon().appendQueryParameter("t", this.requestTag).build().toString();


            NordaliaClient.logDebug(this.context, "NordaliaClient", "Url call: " + url);
            StringBuilder builder = new StringBuilder();
            URL url1 = new URL(url);
            urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            // Requests to that fixed long-poll URL keep HttpURLConnection's default timeouts, and
            // every other URL uses the configured ones; the match holds only when scheme and
            // evbkServer equal that host.
            if (!url.contains("https://evbk.events.example/pm/")) {
                urlConnection.setConnectTimeout(NordaliaClient.connectTimeout);
                urlConnection.setReadTimeout(NordaliaClient.readTimeout);
            }

            statusCode = urlConnection.getResponseCode();

            is = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            try {
                json.put("code", statusCode);
                json.put("response", builder.toString());
            } catch (JSONException e) {
                this.logDebug(this.context, "NordaliaClient", "Json exception in _make_http_get " + e);
            }
        } catch (Exception e) {
            // Java's precise rethrow lets this IOException pass through the declared throws
            // clause.
            if (e instanceof IOException) {
                throw e;
            }

            try {
                StringBuilder builderError = new StringBuilder();
                if (urlConnection != null) {
                    InputStream isError = urlConnection.getErrorStream();
                    if (isError != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(isError));
                        String line;

                        while ((line = bufferedReader.readLine()) != null) {
                            builderError.append(line);

                        }
                    }
                }

                json.put("code", statusCode);
                json.put("response", builderError.toString());

                this.logError(context, "NordaliaClient", "Exception in _make_http_get ", e);
            } catch (JSONException e1) {
                this.logError(context, "NordaliaClient", "Json exception in _make_http_get ", e1);
            } catch (Exception e1) {
                this.logError(context, "NordaliaClient", "Exception in _make_http_get ", e1);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    ;
                }
            }

            if (urlConnection != null) {
                try {

                    urlConnection.disconnect();
                } catch (Exception e2) {
                    ;
                }
            }

        }

        return json;
    }

    public void onPushReceived(RemoteMessage remoteMessage) {
        // Only messages carrying __nordalia are counted. A missing trig_id appears as "null" in the
        // event name.
        if (remoteMessage.getData().get("__nordalia") != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A missing __trace_id gives null, and JSONObject.put with null removes the key,
                // so the event then has no trace_id.
                jsonObject.put("trace_id", remoteMessage.getData().get("__trace_id"));
                jsonObject.put("device", "android_fcm");
                jsonObject.put("device_make", Build.MANUFACTURER);
                jsonObject.put("device_model", Build.MODEL);
                if (!remoteMessage.getData().containsKey("__run_id") || remoteMessage.getData().get("__run_id") == null || ((String) remoteMessage.getData().get("__run_id")).equals("0")) {
                    jsonObject.put("-", "-");
                } else {
                    jsonObject.put("run_id", remoteMessage.getData().get("__run_id"));
                }
            } catch (JSONException e) {
            }
            queueEventDefault("^push recved - " + remoteMessage.getData().get("trig_id"), jsonObject);
        }
    }

    public void onPushReceived(Bundle bundle) {
        // Push amplify bundles carry __nordalia and is_silent as ints. A value of 1 is rewritten in
        // place as the strings "true" and "true"/"false", so the string check below applies. An
        // int other than 1 stays an int, getString then returns null and no event is queued.
        if (bundle.getInt("__nordalia", -1) != -1) {

            int nordaliaInt = bundle.getInt("__nordalia");
            if (nordaliaInt == 1) {
                boolean isNordalia = (bundle.getInt("__nordalia") == 1);
                boolean isSilent = (bundle.getInt("is_silent") == 1);
                bundle.putString("__nordalia", String.valueOf(isNordalia));
                bundle.putString("is_silent", String.valueOf(isSilent));
            }
        }

        // A __nordalia already stored as a string skipped the rewrite above, because Bundle.getInt
        // returns its default for a value of another type; it is picked up here directly.
        if (bundle.getString("__nordalia") != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("trace_id", bundle.getString("__trace_id"));
                jsonObject.put("device", "android_pa");
                jsonObject.put("device_make", Build.MANUFACTURER);
                jsonObject.put("device_model", Build.MODEL);
                if (!bundle.containsKey("__run_id") || bundle.getString("__run_id") == null || bundle.getString("__run_id").equals("0")) {
                    jsonObject.put("-", "-");
                } else {
                    jsonObject.put("run_id", bundle.getString("__run_id"));
                }
            } catch (JSONException e) {
            }
            queueEventDefault("^push recved - " + bundle.getString("trig_id"), jsonObject);
        }
    }

    /**
     * Queues "^push open - " plus the trig_id extra. device comes from the intent's own extra.
     * Device make and model are added only when a run id other than "0" is present.
     */
    public void onPushOpened(Intent intent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trace_id", intent.getStringExtra("__trace_id"));
            jsonObject.put("device", intent.getStringExtra("device"));
            if (intent.getStringExtra("__run_id") != null && !intent.getStringExtra("__run_id").equals("0")) {
                jsonObject.put("run_id", intent.getStringExtra("__run_id"));
                jsonObject.put("device_make", Build.MANUFACTURER);
                jsonObject.put("device_model", Build.MODEL);
            } else {
                jsonObject.put("-", "-");
            }
        } catch (JSONException e) {
        }
        queueEventDefault("^push open - " + intent.getStringExtra("trig_id"), jsonObject);
    }


    /**
     * Needs an active connected network and a successful socket connect. The log argument also
     * calls canReachServer, so on a connected device each call opens two sockets, each blocking
     * for up to 1.5 s.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        NordaliaClient.logDebug(this.context, "NordaliaClient", ": isNetworkAvailable : " + (activeNetworkInfo != null && activeNetworkInfo.isConnected() && this.canReachServer()));

        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && this.canReachServer();
    }


    /**
     * Counts a TCP connect to a fixed address on port 53 within 1500 ms as connectivity; any
     * IOException, a timeout included, returns false.
     */
    public final boolean canReachServer() {
        try {
            String host = "8.8.8.8";
            int port = 53;
            int timeoutMs = 1500;

            Socket socket = new Socket();
            InetSocketAddress socketAddress = new InetSocketAddress(host, port);

            socket.connect(socketAddress, timeoutMs);
            socket.close();
            NordaliaClient.logDebug(this.context, "NordaliaClient", ": isNetworkAvailable : for socket" + true);
            return true;
        } catch (IOException e) {
            NordaliaClient.logError(this.context, "NordaliaClient", ": isNetworkAvailable : for socket" + false, e);
            return false;
        }
    }

    public final boolean isPushAmplifyEnabled() {
        int status = this.pushamplify_status;
        if (status == 1) {
            return true;
        }
        if (status == 0) {
            return false;
        }
        // cache whether a PushAmplify api key is configured
        String apiKey = NordaliaClient.getMetaDataString(this.context, "PUSHAMPLIFY_APIKEY");
        if (apiKey != null && !apiKey.equalsIgnoreCase("")) {
            this.pushamplify_status = 1;
        } else {
            this.pushamplify_status = 0;
        }
        return this.pushamplify_status == 1;
    }

    public void onPushAmplifyMessageReceived(Bundle bundle) {
        if (this.pushAmplifyListener != null) {
            this.pushAmplifyListener.onPushAmplifyMessageReceived(bundle);
        }
    }

    /**
     * Forwards the raw FCM message only while the weakly held listener is still alive.
     */
    public void onPushMessageReceived(RemoteMessage remoteMessage) {
        if (this.pushListenerRef != null && this.pushListenerRef.get() != null) {
            this.pushListenerRef.get().onPushMessageReceived(remoteMessage);
        }
    }


    /**
     * Tags the bundle device=android_pa and always turns the int flags __nordalia and is_silent
     * into "true" or "false"; a flag already stored as a string reads as 0 here and becomes
     * "false". No device-map check is made. The bundle then goes to PushNotificationHandler and
     * the listener.
     */
    public void handlePushAmplifyMessage(Bundle data) {

        PushNotificationHandler pn = new PushNotificationHandler(context);


        data.putString("device", "android_pa");

        boolean isNordalia = (data.getInt("__nordalia") == 1);
        boolean isSilent = (data.getInt("is_silent") == 1);
        data.putString("__nordalia", String.valueOf(isNordalia));
        data.putString("is_silent", String.valueOf(isSilent));

        pn.handlePushMessage(data);


        if (this.pushAmplifyListener != null) {
            this.pushAmplifyListener.onPushAmplifyMessageReceived(data);
        }
    }

    /**
     * Copies the FCM data map into a Bundle tagged device=android_fcm with the message id, then
     * passes it to PushNotificationHandler. When push amplify is configured and the message has a
     * non-empty _gmg_device_map, this device's entry decides how the message is handled.
     */
    public void handleFcmMessage(RemoteMessage remoteMessage) {
        PushNotificationHandler pn = new PushNotificationHandler(context);
        Bundle data = new Bundle();
        data.putString("device", "android_fcm");

        for (Object key : remoteMessage.getData().keySet()) {
            String value = remoteMessage.getData().get(key);
            if (value == null) {
                data.putString(String.valueOf(key), null);
            } else {
                data.putString(String.valueOf(key), value);
            }
        }

        data.putString("message_id", remoteMessage.getMessageId());

        // with a device map, only show the message once per mapped entry of this device
        String deviceId = null;
        // deviceId tells the finally block whether the device-map path was taken. With no map, or
        // a map that fails to parse, it stays null and finally handles the message once. With a
        // new mapped id the message is handled once and markProcessed is called; an id for which
        // isProcessed is true is skipped; an empty mapped id is always handled. A map without an
        // entry for this device makes get throw after deviceId is set, so the message is not
        // handled.
        try {
            if (isPushAmplifyEnabled() && data.getString("_gmg_device_map") != null
                    && new JSONObject(data.getString("_gmg_device_map")).length() > 0) {
                deviceId = PushAmplifyIds.getDeviceId(this.context);
                String mappedId = (String) new JSONObject(data.getString("_gmg_device_map")).get(deviceId);
                if (mappedId != null && !mappedId.equalsIgnoreCase("")) {
                    if (!PushAmplifyIds.isProcessed(this.context, mappedId)) {
                        PushAmplifyIds.markProcessed(this.context, mappedId);
                        logDebug(this.context, "NordaliaClient", data.toString());
                        pn.handlePushMessage(data);
                    }
                } else {
                    pn.handlePushMessage(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            logDebug(this.context, "NordaliaClient", data.toString());
            if (deviceId == null) {
                pn.handlePushMessage(data);
            }
        }

    }

    /**
     * Same device-map handling as handleFcmMessage, for a bundle that arrives already built; it is
     * tagged device=android_pa and its flags are left as they are.
     */
    public void handlePushAmplifyBundle(Bundle data) {
        PushNotificationHandler pn = new PushNotificationHandler(context);


        data.putString("device", "android_pa");

        // with a device map, only show the message once per mapped entry of this device
        String deviceId = null;
        // deviceId works as in handleFcmMessage: it stays null when the map is absent, empty or
        // unparsable, and only then does finally handle the bundle.
        try {
            if (isPushAmplifyEnabled() && data.getString("_gmg_device_map") != null
                    && new JSONObject(data.getString("_gmg_device_map")).length() > 0) {
                deviceId = PushAmplifyIds.getDeviceId(this.context);
                String mappedId = (String) new JSONObject(data.getString("_gmg_device_map")).get(deviceId);
                if (mappedId != null && !mappedId.equalsIgnoreCase("")) {
                    if (!PushAmplifyIds.isProcessed(this.context, mappedId)) {
                        PushAmplifyIds.markProcessed(this.context, mappedId);
                        logDebug(this.context, "NordaliaClient", data.toString());
                        pn.handlePushMessage(data);
                    }
                } else {
                    pn.handlePushMessage(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            logDebug(this.context, "NordaliaClient", data.toString());
            if (deviceId == null) {
                pn.handlePushMessage(data);
            }
        }

    }

    /**
     * Initialize TargetActClient for a specific company(TargetAct id assigned to your company); A queue and worker
     * thread will be created that will handle an interface with the server and a visitor thread will be created that
     * will deal with obtaining a visitor id (unique and anonymous id mapped to an actual visitor).
     * Auto sending of session events.
     */

    public void initialize(Context ctx) throws CompanyIdNotInManifestException {
        this.initializeWithCompany(this.requireCompanyId(ctx), ctx);
    }

    /**
     * Initialize TargetActClient(control session events).
     */

    public void initializeWithSession(Context ctx, boolean sendVisitorInfo) throws CompanyIdNotInManifestException {
        this.initializeWithCompanySession(this.requireCompanyId(ctx), ctx, sendVisitorInfo);
    }

    /**
     * Shows a dialog with visitor id, push device id, company id, app label, version name and SDK
     * version, only while developer options are on and the activity is alive. An open instance is
     * dismissed first, so only one shows. A missing company id prints the stack trace and shows
     * nothing. Building and showing a Dialog needs the UI thread.
     */
    public final void showDebugDialog(WeakReference<Activity> act) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1) {
            if (act == null || act.get() == null) return;
            try {
                String visitorId = this.prefs.getString("vid", null);
                if (this.debugDialog != null && this.debugDialog.isShowing()) {
                    this.debugDialog.dismiss();
                }
                this.debugDialog = new DebugDialog(act, visitorId, this.getPushDeviceId(), this.requireCompanyId(context), getAppLabel(context), this.getAppVersionName(context), context.getResources().getString(R.string.sdk_version));

                this.debugDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.debugDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.debugDialog.setCancelable(true);


                this.debugDialog.show();
            } catch (CompanyIdNotInManifestException ex) {
                ex.printStackTrace();
            }

        }
    }

    private Activity getCurrentActivity() {
        return this.currentActivity;
    }

    private Activity setCurrentActivity(Activity value) {
        this.currentActivity = value;
        return value;
    }

    public void initializeWithCompany(String companyId, Context ctx) throws CompanyIdNotInManifestException {
        this.initializeWithServer(companyId, this.getFeServer(ctx), ctx);
    }

    public void initializeWithCompanySession(String companyId, Context ctx, boolean sendSession) throws CompanyIdNotInManifestException {
        this.initializeClient(companyId, this.getFeServer(ctx), ctx, sendSession);
    }


    /**
     * Initialize TargetActClient; the context may be an activity, a service or any other context.
     */

    public void initializeWithServer(String companyId, String feServer, Context localContext) throws CompanyIdNotInManifestException {
        this.initializeClient(companyId, feServer, localContext, true);
    }

    /**
     * Initialize TargetActClient; the context may be an activity, a service or any other context.
     * Control visitor info(sending session event)
     */

    public void initializeClient(String companyId, String feServer, Context ctx, final boolean sendSession) throws CompanyIdNotInManifestException {
        // Serialises init calls so the queue and threads are created once; the other public
        // methods do not take this lock.
        synchronized (this) {
            if (this.initialized) {
                Log.w("NordaliaClient", "Already inited, skipping init");
                // An activity passed to a later init still installs the lifecycle listener and
                // becomes the top activity if the first init did not register one.
                if (ctx instanceof Activity && !this.activityRegistered) {
                    Log.w("NordaliaClient", "Already inited, but resetting top activity");
                    ((Activity) ctx).getApplication().registerActivityLifecycleCallbacks(
                            new NordaliaClient.ActivityLifecycleListener(NordaliaClient.this));
                    NordaliaClient.topActivityRef = new WeakReference<Activity>((Activity) ctx);

                    this.activityRegistered = true;

                }

                // Sends "started session" once for a later caller that asks for sessions when the
                // first init did not. It reuses the vis_info saved by sendVisitorInfo. If that is
                // not saved yet, nothing is queued and sessionStarted stays false, so a later call
                // can try again.
                if (!this.sessionStarted && sendSession) {

                    if (this.prefs != null && this.prefs.getString("vis_info", null) != null) {
                        try {
                            this.queueEvent("started session", new JSONObject(this.prefs.getString("vis_info", null)), true);
                            this.sessionStarted = sendSession;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }


            } else {

                this.sessionStarted = sendSession;
                Log.i("NordaliaClient",
                        "Initializing TargetActClient with company id: "
                                + companyId + " " + this);


                // A Service context registers the listener but leaves topActivityRef unset until
                // an activity resumes. Any other context registers nothing, so no screen events
                // are sent and no top activity is tracked.
                if (ctx instanceof Activity && !this.activityRegistered) {
                    ((Activity) ctx).getApplication().registerActivityLifecycleCallbacks(
                            new NordaliaClient.ActivityLifecycleListener(NordaliaClient.this));
                    NordaliaClient.topActivityRef = new WeakReference<Activity>((Activity) ctx);
                    this.activityRegistered = true;

                } else
                if (ctx instanceof Service && !this.activityRegistered) {
                    ((Service) ctx).getApplication().registerActivityLifecycleCallbacks(
                            new NordaliaClient.ActivityLifecycleListener(NordaliaClient.this));

                    this.activityRegistered = true;
                }

                // Only the application context is kept, so the client holds no activity through
                // this field.
                this.context = ctx.getApplicationContext();


                this.eventQueue = new LinkedList<String>();

                this.initialized = true;
                // Private preferences file (mode 0) holding vid, dvid, vis_info, pushRegId,
                // appVersion and channel_data.
                this.prefs = this.context.getSharedPreferences("__nordalia",
                        0);
                this.companyId = companyId;
                this.getBeServer(ctx);
                this.visServer = this.getViServer(ctx);
                this.isDevBuild(ctx).booleanValue();

                this.getGcmSenderId(ctx);
                this.evbkServer = this.getEvbkServerUrl(ctx);

                connectTimeout = this.getMetaDataInt(ctx, "NORDALIA_API_CONNECTION_TIMEOUT_IN_MILLIS");
                readTimeout = this.getMetaDataInt(ctx, "NORDALIA_API_CONNECTION_TIMEOUT_IN_MILLIS");
                // motion sensor
                this.startMotionSensor(NordaliaClient.topActivityRef);


                // Consumer loop: it waits while the queue is empty, takes one item and sends it
                // according to its first character. The char codes compared below are 101 'e', 118
                // 'v', 114 'r' and 105 'i'. An item starting with any other character is taken and
                // dropped with no request and no backoff.
                this.eventThread = new Thread() {
                    @Override
                    public void run() {
                        while (true) {
                            String content = null;
                            synchronized (NordaliaClient.this.eventQueue) {
                                // An if, not a while: a wakeup with nothing queued leads to a null
                                // poll and the continue below, so spurious wakeups do no harm.
                                if (NordaliaClient.this.eventQueue.isEmpty()) {
                                    try {
                                        NordaliaClient.this.eventQueue.wait();
                                    } catch (InterruptedException ex) {
                                    }
                                }

                            }

                            // The monitor is released between the wait and the poll, so another
                            // thread may add or take items in between; the null check covers that.
                            synchronized (NordaliaClient.this.eventQueue) {
                                content = (String) NordaliaClient.this.eventQueue.poll();
                            }

                            // queue drained: wait again
                            if (content == null) {
                                continue;
                            }

                            boolean success = false;
                            try {
                                // e: event. The Base64 text after the prefix goes as data to
                                // /mev/, together with the company, visitor and session ids.
                                if (content.charAt(0) == 101) {
                                    try {
                                        if (isNetworkUp(NordaliaClient.this)) {
                                            NordaliaClient.httpGetJson(NordaliaClient.this, getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer
                                                    + "/mev/?c=" + NordaliaClient.this.companyId
                                                    + "&v=" + NordaliaClient.this.visitorId
                                                    + "&s=" + NordaliaClient.this.sessionId
                                                    + "&t=abc&data=" + content.substring(1));
                                            // The response is not inspected; any call that returns
                                            // without an IOException counts as sent.
                                            success = true;
                                        }
                                    } catch (IOException ex) {
                                        NordaliaClient.logError(NordaliaClient.this.context,
                                                "NordaliaClient", "Error pushing event",
                                                ex);
                                    }
                                    NordaliaClient.this.applyRetryBackoff (success, content);
                                } else if (content.charAt(0) == 118) {
                                    try {
                                        if (isNetworkUp(NordaliaClient.this)) {
                                            Log.i("NordaliaClient", "link: " + getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer + "/mvpr/?c="
                                                    + NordaliaClient.this.companyId
                                                    + "&v=" + NordaliaClient.this.visitorId
                                                    + "&data=" + content.substring(1));

                                            NordaliaClient.httpGetJson(NordaliaClient.this, getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer
                                                    + "/mvpr/?c=" + NordaliaClient.this.companyId
                                                    + "&v=" + NordaliaClient.this.visitorId
                                                    + "&data=" + content.substring (1));
                                            success = true;
                                        }
                                    } catch (IOException ex) {
                                        NordaliaClient.logError(NordaliaClient.this.context,
                                                "NordaliaClient", "Error pushing visitor property",
                                                ex);
                                    }
                                    NordaliaClient.this.applyRetryBackoff (success, content);
                                } else if (content.charAt(0) == 114) {
                                    try {
                                        if (isNetworkUp(NordaliaClient.this)) {
                                            Log.i("NordaliaClient", "link: " + getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer + "/rmvpr/?c="
                                                    + NordaliaClient.this.companyId
                                                    + "&v=" + NordaliaClient.this.visitorId
                                                    + "&data=" + content.substring(1));

                                            NordaliaClient.httpGetJson(NordaliaClient.this, getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer
                                                    + "/mvpr/?c=" + NordaliaClient.this.companyId
                                                    + "&v=" + NordaliaClient.this.visitorId
                                                    + "&data=" + content.substring(1));
                                            success = true;
                                        }
                                    } catch (IOException ex) {
                                        NordaliaClient.logError(NordaliaClient.this.context,
                                                "NordaliaClient", "Error pushing visitor property",
                                                ex);
                                    }

                                    NordaliaClient.this.applyRetryBackoff (success, content);
                                } else if (content.charAt(0) == 105) {
                                    try {
                                        if (isNetworkUp(NordaliaClient.this)) {
                                            String pushId = NordaliaClient.this.getStoredPushRegId();
                                            String pushDeviceId = getPushDeviceId();

                                            JSONArray ja = new JSONArray(content.substring (1));

                                            String u = "";
                                            for (int i = 0; i < ja.length(); i += 1) {
                                                // Uri.encode turns each id into a safe value, so ids
                                                // ["a b", "c"] give "&u=a%20b&u=c".
                                                u = u + "&u=" + Uri.encode(String.valueOf(ja.get(i)));
                                            }

                                            NordaliaClient.logDebug(NordaliaClient.this.context,
                                                    "NordaliaClient", getScheme() + "://"
                                                            + NordaliaClient.this.evbkServer
                                                            + "/id/?c=" + Uri.encode (NordaliaClient.this.companyId)
                                                            + "&v=" + Uri.encode (NordaliaClient.this.visitorId)
                                                            + "&r=" + Uri.encode("1:" + pushId) + u
                                                            + (pushDeviceId != null ? "&d=" + Uri.encode(pushDeviceId) : ""));

                                            JSONObject respJson = NordaliaClient.httpGetJson(NordaliaClient.this, getScheme() + "://"
                                                    + NordaliaClient.this.evbkServer
                                                    + "/id/?c=" + Uri.encode (NordaliaClient.this.companyId)
                                                    + "&v=" + Uri.encode (NordaliaClient.this.visitorId)
                                                    + "&r=" + Uri.encode("1:" + pushId) + u
                                                    + (pushDeviceId != null ? "&d=" + Uri.encode(pushDeviceId) : ""));


                                            String response = respJson.getString("response");
                                            JSONObject respJsonObj = new JSONObject(response);
                                            if (respJsonObj.getString("result").equals("success")) {
                                                String vidFromServer = respJsonObj.getString("vid");

                                                SharedPreferences.Editor editor = NordaliaClient.this.prefs.edit();
                                                editor.putString("dvid", NordaliaClient.this.visitorId);
                                                editor.putString("vid", vidFromServer);
                                                editor.commit();

                                                NordaliaClient.logDebug(NordaliaClient.this.context, "NordaliaClient", "New identified visitor, visitor id: " + vidFromServer
                                                        + ", Old visitor id: " + NordaliaClient.this.visitorId);

                                                if (vidFromServer.equals(NordaliaClient.this.visitorId)) {
                                                    NordaliaClient.this.visitorId = vidFromServer;
                                                } else {
                                                    NordaliaClient.this.visitorId = vidFromServer;
                                                    NordaliaClient.resetVisitor(NordaliaClient.this);
                                                }


                                                // pushId is "" when no current token is stored, and
                                                // then nothing is registered again.
                                                if (!pushId.isEmpty()) {
                                                    NordaliaClient.this.registerPushId(pushId);
                                                }
                                            }
                                            success = true;
                                        }
                                    } catch (IOException ex) {
                                        NordaliaClient.logError(NordaliaClient.this.context,
                                                "NordaliaClient", "Error pushing visitor property",
                                                ex);
                                    } catch (JSONException ex) {
                                        NordaliaClient.logError(NordaliaClient.this.context,
                                                "NordaliaClient", "Error pushing visitor property",
                                                ex);
                                    }

                                    NordaliaClient.this.applyRetryBackoff (success, content);

                                }
                            } catch (Throwable t) {
                                // Runtime errors put the item back at the head and back off, then
                                // end the event thread by rethrowing; the remaining items stay
                                // queued with no consumer.
                                NordaliaClient.this.applyRetryBackoff (false, content);
                                throw t;
                            }
                        }
                    }
                };


                // Started at once; it fetches the visitor id and, through sendVisitorInfo, starts
                // the event thread.
                this.visitorThread = new Thread() {
                    @Override
                    public void run() {
                        NordaliaClient.this.fetchVisitorId(sendSession);
                    }
                };
                this.visitorThread.start();
            }
        }

    }


    /**
     * Null before the first init, then the sendSession value of that init; a later init that sends
     * the session event sets it to true.
     */
    public Boolean sessionStarted = null;


    /**
     * Queue an event (with data in a map)
     */
    public void pushEvent(String eventName, Map dataMap) {
        NordaliaClient.logDebug(this.context, "NordaliaClient", "Pushing event '" + eventName + "' with map");
        JSONArray jsonArr = new JSONArray();
        jsonArr.put(eventName);
        // new JSONObject(Map) turns the map into the event data; the item is encoded the same way
        // as in queueEvent.
        jsonArr.put(new JSONObject(dataMap));
        synchronized (this.eventQueue) {
            this.eventQueue.add("e" + Base64.encodeToString(jsonArr.toString().getBytes(), 10));
            this.eventQueue.notify();
        }

    }

    /**
     * Queue an event (with data in JSON format)
     */
    public void queueEventDefault(String eventName, JSONObject dataJson) {
        queueEvent(eventName, dataJson, false);
    }

    /**
     * Encodes [eventName, dataJson] as "e" plus URL-safe, unwrapped Base64; addToHead puts the
     * item before everything already waiting. dataJson must be non-null, because the log line
     * calls toString on it.
     */
    public void queueEvent(String eventName, JSONObject dataJson, boolean addToHead) {
        NordaliaClient.logDebug(this.context, "NordaliaClient", "Pushing event '" + eventName + "' with json " + dataJson.toString());
        JSONArray jsonArr = new JSONArray();
        jsonArr.put(eventName);
        jsonArr.put(dataJson);
        synchronized (this.eventQueue) {
            if (!addToHead) {

                this.eventQueue.add("e" + Base64.encodeToString(jsonArr.toString().getBytes(), 10));
            } else {
                this.eventQueue.addFirst("e" + Base64.encodeToString(jsonArr.toString().getBytes(), 10));

            }
            this.eventQueue.notify();
        }

    }

    /**
     * Call only after initialization, because visitorThread and eventQueue are null before it.
     */
    public boolean isBusy() {
        return this.visitorThread.isAlive() || eventQueue.size() > 0;
    }

    public static SensorManager getSensorManager() {
        return sensorManager;
    }

    public static SensorManager setSensorManager(SensorManager value) {
        sensorManager = value;
        return value;
    }

    public static Sensor getSensor() {
        return sensor;
    }

    public static Sensor setSensor(Sensor value) {
        sensor = value;
        return value;
    }

    public static MotionDetector getMotionDetector() {
        return motionDetector;
    }

    public static MotionDetector setMotionDetector(MotionDetector value) {
        motionDetector = value;
        return value;
    }

    public static DebugDialog getDebugDialog(NordaliaClient gc) {
        return gc.debugDialog;
    }

    public static DebugDialog setDebugDialog(NordaliaClient gc, DebugDialog value) {
        gc.debugDialog = value;
        return value;
    }

    /**
     * Clears both activity fields; later notifications report that there is no activity until the
     * next resume.
     */
    public void clearActivity() {

        NordaliaClient.this.currentActivity = null;
        NordaliaClient.this.topActivityRef = null;

    }

    /**
     * Keeps the top activity current, registers the motion detector while an activity is in the
     * foreground and drops it on pause or stop, and queues a viewed_screen event on every resume.
     */
    public static class ActivityLifecycleListener implements
            Application.ActivityLifecycleCallbacks {


        public ActivityLifecycleListener(NordaliaClient gi) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            NordaliaClient.logDebug(activity, "NordaliaClient", "created: " + activity.getLocalClassName() + ", " + activity.getPackageName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            NordaliaClient.logDebug(activity, "NordaliaClient", "destroyed: " + activity.getLocalClassName() + ", " + activity.getPackageName());

            // Clears the reference only if it still points at the destroyed activity, since a
            // newer activity may already have resumed.
            synchronized (NordaliaClient.getLock()) {
                if (NordaliaClient.topActivityRef != null
                        && NordaliaClient.topActivityRef.get() == activity) {
                    NordaliaClient.topActivityRef = null;
                }
            }


        }

        @Override
        public void onActivityPaused(Activity activity) {
            NordaliaClient.logDebug(activity, "NordaliaClient", "paused: " + activity.getLocalClassName() + ", " + activity.getPackageName());

            //Unregister the listener

            if (NordaliaClient.getSensorManager() != null) {
                // Unregisters and discards the detector and the manager, so the next resume
                // rebuilds them through startMotionSensor; the sensor reference is kept here.
                NordaliaClient.getSensorManager().unregisterListener(NordaliaClient.getMotionDetector());
                NordaliaClient.getMotionDetector().setMotionListener(null);
                NordaliaClient.setMotionDetector(null);
                NordaliaClient.setSensorManager(null);
                NordaliaClient.logDebug(activity, "NordaliaClient", "paused: " + activity.getLocalClassName() + ", removed the context");
            }


        }

        @Override
        public void onActivityResumed(Activity activity) {


            // Every resumed activity becomes both the top activity and the current activity for
            // in-app dialogs.
            NordaliaClient.topActivityRef = new WeakReference<Activity>(activity);
            NordaliaClient.getInstance().setCurrentActivity(activity);
            NordaliaClient.logDebug(activity, "NordaliaClient", "resumed: " + activity.getLocalClassName() + ", " + activity.getPackageName());
            //start the sensor manager
            if (NordaliaClient.getSensorManager() == null) {
                // A null manager means the sensor was dropped on pause or stop, or motion events
                // are off; startMotionSensor sets it up again only when they are enabled.
                NordaliaClient.startSensorFor(NordaliaClient.getInstance(), NordaliaClient.topActivityRef);
            }

            //Register the listener
            if (NordaliaClient.getSensorManager() != null) {
                // Registered at UI rate, and skipped while motion events are off because the
                // manager then stays null.
                NordaliaClient.getSensorManager().registerListener(NordaliaClient.getMotionDetector(),
                        NordaliaClient.getSensor(), SensorManager.SENSOR_DELAY_UI);
            }

            try {
                // Screen view event with the activity's simple class name and version code, queued
                // at the tail; eventQueue must already exist, so the client has to be initialised.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("screen_name", activity.getClass().getSimpleName());
                jsonObject.put("app_version", NordaliaClient.getInstance().getAppVersion());
                NordaliaClient.getInstance().queueEventDefault("viewed_screen", jsonObject);
            } catch (JSONException e) {

            }


        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            NordaliaClient.logDebug(activity, "NordaliaClient", "saveinstance: " + activity.getLocalClassName() + ", " + activity.getPackageName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            NordaliaClient.logDebug(activity, "NordaliaClient", "started: " + activity.getLocalClassName() + ", " + activity.getPackageName());
        }

        @Override
        public void onActivityStopped(Activity activity) {

            NordaliaClient.logDebug(activity, "NordaliaClient", "stopped: " + activity.getLocalClassName() + ", " + activity.getPackageName());
            // Drops the manager and sensor without unregistering; onActivityPaused always runs
            // before stop and has already unregistered the detector.
            NordaliaClient.setSensorManager(null);
            NordaliaClient.setSensor(null);

            // The debug dialog belongs to the stopping activity, so it is dismissed and its
            // reference cleared.
            if (NordaliaClient.getDebugDialog(NordaliaClient.getInstance()) != null) {
                if (NordaliaClient.getDebugDialog(NordaliaClient.getInstance()).isShowing()) {
                    NordaliaClient.getDebugDialog(NordaliaClient.getInstance()).dismiss();
                    NordaliaClient.logDebug(activity, "NordaliaClient", "stopped: " + activity.getLocalClassName() + ", dismiss the dialog & null");
                }
            }

            NordaliaClient.setDebugDialog(NordaliaClient.getInstance(), null);
        }
    }

}
