/*
 * Hosts the Flutter UI in an activity with its own engine and bridges it to native Android code.
 * launchWithFlags fills SavingsBank with user data and starts the activity at a route.
 * configureFlutterEngine then registers six method channels whose handlers open native screens,
 * return JSON bodies or checksums, and forward tracking to Adjust or an HTTP tracker. Traffic from
 * native to Flutter goes back over kp_eventbus through sendNativeEvent, triggered by web view
 * results and by EventBus events received between onCreate and onDestroy. The body builder and the
 * Volley queue are created lazily and shared by all handlers.
 */
package id.mivinex.learningapp.flutter;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.google.gson.Gson;

import api.ApiRequests;

import app.content.CacheHelper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import id.mivinex.learningapp.ActivityMainNew;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.login.ActivityLogin2;
import id.mivinex.learningapp.model.EventTanyaMarksChitChat;
import id.mivinex.learningapp.model.ModelLayoutSolriroHarianTest;
import id.mivinex.learningapp.model.ModelPackages;
import id.mivinex.learningapp.modelapi.MAPIReqLogErrorFB;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespGTSTakeTestDetail;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespSoalDifficultyWiseQuestionAnalysisReport;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;
import id.mivinex.learningapp.modelapi.MAPIRespSoalTryoutChapter;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.flutter.engine.EngineLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarksFlutterActivity extends FlutterActivity {

    /**
     * Channels are assigned only in configureFlutterEngine and stay null when no engine is
     * present; sendNativeEvent depends on eventBusChannel being set.
     */
    public MethodChannel navigatorChannel;
    public MethodChannel mainChannel;
    public MethodChannel guruChannel;
    public MethodChannel parentChannel;
    public MethodChannel authChannel;
    public MethodChannel eventBusChannel;
    /**
     * Created by whichever handler runs first and reused afterwards; CarouselBodyBuilder has no
     * fields, so sharing it carries no state.
     */
    public CarouselBodyBuilder carouselBodyBuilder;
    /**
     * Built lazily by initRequestQueue, then stopped and cleared in onDestroy.
     */
    public RequestQueue requestQueue;
    /**
     * Holds the simple class name from the latest enqueueRequest call, which is also set as that
     * request's tag.
     */
    public String requestTag = "";
    /**
     * Result handler for simple-tracker posts; both outcomes are only logged, and nothing is
     * retried or shown to the user.
     */
    public ApiRequests.ResultCallback2 trackerCallback = new ApiRequests.ResultCallback2<Object>(){

        @Override
        public void onSuccess(Object data) {
            AppUtils.logDebug("SIMPLE TRACKER SUCCESS" + new Gson().toJson(data));
        }

        @Override
        public void onFailure2(String responseCode, String message) {

            AppUtils.logDebug("SIMPLE TRACKER SUCCESS" + message);

        }
    };

    /**
     * Each value maps to a Flutter path in routeToPath. The primary route sets the engine's
     * initial route, and the secondary one is handed over through intent extras.
     */
    public enum  Route {
        ROUTE_TANYA, ROUTE_TANYA_CHAT, ROUTE_GURU, ROUTE_PARENT, ROUTE_AUTH, ROUTE_UPDATE_MAIN, ROUTE_UPDATE_SECOND, ROUTE_UPDATE_BLOCK, ROUTE_PTN,ROUTE_UJIAN_TEST
    }

    /**
     * Every current Route value has its own case, for example ROUTE_TANYA_CHAT gives
     * "/question/list"; the "/" after the switch is the fallback.
     */
    public static String routeToPath(Route from) {
        switch (from) {
            case ROUTE_TANYA_CHAT:
                return "/question/list";
            case ROUTE_TANYA:
                return "/tanya";
            case ROUTE_GURU:
                return "/guru";
            case ROUTE_PARENT:
                return "/parent";
            case ROUTE_AUTH:
                return "/auth";
            case ROUTE_UPDATE_MAIN:
                return "/updateMain";
            case ROUTE_UPDATE_SECOND:
                return "/updateSecond";
            case ROUTE_UPDATE_BLOCK:
                return "/updateBlock";
            case ROUTE_UJIAN_TEST:
                return "/ujianTest";
            case ROUTE_PTN:
                return "/ptn";
        }
        return "/";
    }

    /**
     * Bundles the route to open with an optional follow-up route and its parameters; params are
     * serialised only when secondaryRoute is set.
     */
    public static class NavigationRequest {
        public Route route;
        public Route secondaryRoute;
        public HashMap<String, Object> params;

        /**
         * The single-route form leaves secondaryRoute and params null, so no follow-up extras are
         * added at launch.
         */
        public NavigationRequest (Route route) {
            this.route = route;
        }

        public NavigationRequest (Route route, Route secondaryRoute, HashMap<String, Object> params) {
            this.route = route;
            this.secondaryRoute = secondaryRoute;
            this.params = params;
        }
    }

    /**
     * IDs go in as boxed Integers and names as strings, so the map mixes numbers and text once
     * serialised; for example, subjectId 5 becomes "id_subject":5 and not "5".
     */
    public static HashMap<String, Object> buildSubjectParams(int subjectId, int chapterId, int classId, String subjectName, String chapterName, String className) {
        final HashMap<String, Object> subjectParams = new HashMap<>();
        subjectParams.put("id_subject", subjectId);
        subjectParams.put("id_chapter", chapterId);
        subjectParams.put("id_class", classId);
        subjectParams.put("subject_name", subjectName);
        subjectParams.put("class_name", className);
        subjectParams.put("chapter_name", chapterName);
        return subjectParams;
    }

    /**
     * Same as launchWithFlags with the sentinel -1, so the intent keeps the flags the builder gave
     * it.
     */
    public static void launch(ActivityBase activity, NavigationRequest request) {
        launchWithFlags(activity, request, -1);
    }

    /**
     * Opens the Flutter screen for the request; a flags value of -1 keeps the intent's default flags.
     */
    public static void launchWithFlags(ActivityBase activity, NavigationRequest request, int flags) {
        // Without a logged-in user nothing is launched, and the caller gets no signal.
        if (SavingsBank.getUser() == null) {
            return;
        }
        // SavingsBank is filled before the intent is built, so the user, the IMEI value and the
        // dashboard cache are set before the Flutter side starts.
        SavingsBank.setFlutterUser(SavingsBank.getUser());
        SavingsBank.setFlutterImei(SavingsBank.getImeiOrFetch(activity));
        SavingsBank.cacheDashboard();
        // NewEngineIntentBuilder makes each launch start a fresh Flutter engine at the primary
        // route's path.
        final Intent intent = new FlutterActivity.NewEngineIntentBuilder(MarksFlutterActivity.class)
                .initialRoute(routeToPath(request.route))
                .build(activity);
        // setFlags replaces the intent's flags rather than adding to them.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        Route secondaryRoute = request.secondaryRoute;
        // The follow-up path and its params as JSON travel as extras that getNextRoute reads back.
        // With null params, Gson writes the text "null".
        if (secondaryRoute != null) {
            intent.putExtra("flutter_route", routeToPath(secondaryRoute));
            intent.putExtra("flutter_params", new Gson().toJson(request.params));
        }
        activity.startActivity(intent);
    }

    /**
     * Handles kp_navigator. push dispatches on the key argument to a native screen, pushToPkg
     * opens the parent package screen, and getNextRoute and getDataFromNative answer through
     * result. The push and pushToPkg branches do not call result.
     */
    private void handleNavigatorCall(MethodCall methodCall, final MethodChannel.Result result) {
        AppUtils.logDebug("native push : " + methodCall.method + " route : " + methodCall.argument("key"));
        if (methodCall.method.equals("push")) {
            final String route = methodCall.argument("key");
            final String message = methodCall.argument("value");
            final String message1 = methodCall.argument("value1");
            // The number passed to AppUtils.startBlankActivity selects the native screen; 8 is
            // used for every package route in this method.
            if (route.equals("page_package")) {
                final ModelPackages model = new ModelPackages(1, message);
                AppUtils.startBlankActivity(this, 8, model);

            } else if (route.equals("page_package_guru")) {
                final ModelPackages model = new ModelPackages(6);
                AppUtils.startBlankActivity(this, 8, model);
            } else if (route.equals("page_coin_package_list")) {
                this.showSubscriptionPopup();
            } else if (route.equals("page_guru_calendar")) {
                AppUtils.logDebug("adjust track ADJUST_guru_calendar");
                trackEvent("vaszen");
                AppUtils.startBlankActivity(this, 123, message);
            } else if (route.equals("page_webview")) {
                final Intent webviewIntent = new Intent(this, FlutterWebViewActivity.class);
                webviewIntent.putExtra("url", message);
                // Request codes 1000001 and 1000002 are matched in onActivityResult to tell
                // Flutter which web view was closed.
                this.startActivityForResult(webviewIntent, 1000001);
            } else if (route.equals("page_zoom_webview")) {
                final Intent webviewIntent = new Intent(this, FlutterZoomWebViewActivity.class);
                webviewIntent.putExtra("url", message);
                this.startActivityForResult(webviewIntent, 1000002);
            } else if (route.equals("page_video_player")) {
                // nothing is opened natively for this route
            } else if (route.equals("page_logout")) {
                // Logout clears the whole task, so back navigation cannot return to this screen,
                // and then finishes this activity.
                final Intent intent = new Intent(this, ActivityLogin2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppUtils.logDebug("page_logout");
                startActivity(intent);
                finish();
            } else if (route.equals("page_policy")) {
                AppUtils.startBlankActivity(this, 2, null);
            } else if (route.equals("page_privacy")) {
                AppUtils.startBlankActivity(this, 3, null);
            } else if (route.equals("page_promo")) {
                AppUtils.startBlankActivity(this, 401, null);
            } else if (route.equals("page_history_payment")) {
                AppUtils.logDebug("push page_history_payment");
                AppUtils.startBlankActivity(this, 312, (String)methodCall.argument("value"));
            } else if (route.equals("home_page_student")) {
                AppUtils.logDebug("push home_page_student");
                final Intent intent = new Intent(this, ActivityMainNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
            }
            else if(route.equals("page_analysis")){
                // value carries the test detail JSON and value1 the difficulty report JSON. The
                // subject is built from the paper's subject_id and paper_name, and the chapter is
                // left as a new empty object.
                final MAPIRespGTSTakeTestDetail mapiRespGTSTakeTestDetail = new Gson().fromJson(message,MAPIRespGTSTakeTestDetail.class);
                final MAPIRespSoalDifficultyWiseQuestionAnalysisReport mapiRespSoalDifficultyWiseQuestionAnalysisReport = new Gson().fromJson(message1, MAPIRespSoalDifficultyWiseQuestionAnalysisReport.class);
                final MAPIRespSoalSubjectDasboard.Content.Subject subjectUjian = new MAPIRespSoalSubjectDasboard.Content.Subject(mapiRespGTSTakeTestDetail.paperJson.quesdata.subject_id, mapiRespGTSTakeTestDetail.paperJson.quesdata.paper_name);
                final MAPIRespSoalTryoutChapter chapterUjian = new MAPIRespSoalTryoutChapter();
                final ModelLayoutSolriroHarianTest model = new ModelLayoutSolriroHarianTest(subjectUjian, chapterUjian, mapiRespSoalDifficultyWiseQuestionAnalysisReport);
                AppUtils.startBlankActivity(this.getActivity(), 154, model);
                // The GTS refresh cache is set and this activity is finished after the analysis
                // screen starts.
                CacheHelper.cacheGtsRefreshUjian();
                getActivity().finish();
            } else if (route.equals("page_package_history")) {
                final String historyJson = methodCall.argument("value");
                AppUtils.logDebug("push page_package_history" + historyJson);
                final MAPIRespPaymentHistory mapiRespPaymentHistory = new Gson().fromJson(historyJson, MAPIRespPaymentHistory.class);
                AppUtils.startBlankActivity(this.getActivity(), 193, mapiRespPaymentHistory);
            }
        } else if (methodCall.method.equals("pushToPkg")) {
            final String route = methodCall.argument("key");
            final String userId = methodCall.argument("value");
            final String classId = methodCall.argument("value_class");
            final String className = methodCall.argument("value_class_name");
            if (route.equals("page_package_parent")) {
                // classId arrives as a string and is parsed here; a non-numeric value throws
                // NumberFormatException.
                final ModelPackages packages = new ModelPackages(1, null, null, userId, Integer.parseInt(classId), className);
                AppUtils.startBlankActivity(this, 8, packages);
            }
        } else if (methodCall.method.equals("getNextRoute")) {
            AppUtils.logDebug("route ELSE " + methodCall.method);
            final HashMap<String, String> output = new HashMap<>();
            // Either extra is null when the launch had no secondary route; env is always reported
            // as production.
            String nextRoute = this.getIntent().getStringExtra("flutter_route");
            String nextRouteParams = this.getIntent().getStringExtra("flutter_params");
            output.put("route", nextRoute);
            output.put("params", nextRouteParams);
            output.put("env", "production");
            result.success(output);
        } else if (methodCall.method.equals("getDataFromNative")) {
            final String route = methodCall.argument("key");
            final String params = methodCall.argument("value1");
            final String yMessage = methodCall.argument("value2");
            String checksum;
            // Only these two keys produce a checksum; params holds the request JSON that
            // ChecksumHelper parses, and value2 is read but not used.
            if(route.equals("genChecksumGTSUjianSubmit")){
                checksum = ChecksumHelper.generateGtsSubmitChecksum(params);
                result.success(checksum);
            } else if (route.equals("genChecksumDifficultQuestAnalys")) {
                checksum = ChecksumHelper.generateDifficultQuestChecksum(params);
                result.success(checksum);
            }
        }
    }

    /**
     * Serves kp_main. track forwards an Adjust token with an optional string map.
     * getCarousellBody, spelled with two l's, returns the user info JSON.
     */
    private void handleTrackingCall(MethodCall methodCall, final MethodChannel.Result result) {
        if (methodCall.method.equals("track")) {
            // trackAdjustEvent removes each entry as it copies it, so the map decoded from the
            // call is empty afterwards.
            trackAdjustEvent ((String)methodCall.argument("token"), (HashMap<String, String>) methodCall.argument("value"));
        } else if (methodCall.method.equals("getCarousellBody")) {
            if (carouselBodyBuilder == null) {
                carouselBodyBuilder = new CarouselBodyBuilder();
            }
            result.success(carouselBodyBuilder.getUserInfoJson());
        }
    }

    /**
     * Serves kp_guru; the weekly body always uses page index 1 for the section, school and section
     * id lookups.
     */
    private void handleWeeklyBodyCall(MethodCall methodCall, final MethodChannel.Result result) {
        if (carouselBodyBuilder == null) {
            carouselBodyBuilder = new CarouselBodyBuilder();
        }
        if (methodCall.method.equals("getWeeklyBody")) {
            String action = methodCall.argument("action");
            result.success(carouselBodyBuilder.buildWeeklyBody(action, 1));
        }
    }

    /**
     * kp_parent and kp_auth both answer getCarouselBody with the same user info JSON that kp_main
     * returns.
     */
    private void handleParentCall(MethodCall methodCall, final MethodChannel.Result result) {
        if (carouselBodyBuilder == null) {
            carouselBodyBuilder = new CarouselBodyBuilder();
        }
        if (methodCall.method.equals("getCarouselBody")) {
            result.success(carouselBodyBuilder.getUserInfoJson());
        }
    }

    private void handleAuthCarouselCall(MethodCall methodCall, final MethodChannel.Result result) {
        if (carouselBodyBuilder == null) {
            carouselBodyBuilder = new CarouselBodyBuilder();
        }
        if (methodCall.method.equals("getCarouselBody")) {
            result.success(carouselBodyBuilder.getUserInfoJson());
        }
    }

    /**
     * Serves kp_eventbus calls coming from Flutter. sendErrorLog parses value as MAPIReqLogErrorFB
     * and reports it under the feature name. simpleTracker queues a tracker post. Each branch
     * replies with a fixed success string right after its call returns.
     */
    private void handleEventBusCall(MethodCall call, final MethodChannel.Result result) {
        final String key = call.argument("key");
        AppUtils.logDebug("EVENTBUS method : " + call.method + " params : " + new Gson().toJson(call.arguments));
        if (call.method.equals("sendErrorLog")) {
            String feature = call.argument("feature");
            String errorLog = call.argument("value");
            AppUtils.logDebug("EVENTBUS SendErrorLog : "+errorLog);
            AppUtils.reportErrorToFirebase( feature, new Gson().fromJson(errorLog, MAPIReqLogErrorFB.class));
            result.success("success send error");
        }
        // This is a separate if rather than an else-if, but the method names differ, so at most
        // one branch runs per call.
        if (call.method.equals("simpleTracker")) {
            String className = call.argument("className");
            String trackerName = call.argument("trackerName");
            sendSimpleTracker(className, trackerName);
            result.success("success simple tracker");
        }
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        final MarksFlutterActivity that = this;
        super.configureFlutterEngine(flutterEngine);
        AppUtils.logDebug("flutterzx");
        // All six channels share the engine's binary messenger; a call from Dart reaches a handler
        // only when the channel names match exactly.
        if (this.getFlutterEngine() != null) {
            this.navigatorChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_navigator");
            this.mainChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_main");
            this.guruChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_guru");
            this.parentChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_parent");
            this.authChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_auth");
            this.eventBusChannel = new MethodChannel(this.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "kp_eventbus");

            this.navigatorChannel.setMethodCallHandler((call, result) -> {
                that.handleNavigatorCall(call, result);
            });

            this.mainChannel.setMethodCallHandler((call, result) -> {
                that.handleTrackingCall(call, result);
            });

            this.guruChannel.setMethodCallHandler((call, result) -> {
                that.handleWeeklyBodyCall(call, result);
            });

            this.parentChannel.setMethodCallHandler((call, result) -> {
               that.handleParentCall(call, result);
            });

            this.authChannel.setMethodCallHandler((call, result) -> {
                that.handleAuthCarouselCall(call, result);
            });

            this.eventBusChannel.setMethodCallHandler((call, result) -> {
                that.handleEventBusCall(call, result);
            });
        } else {
            // Without an engine the user sees a retry message and the activity closes.
            Toast.makeText(this, "Harap coba beberapa saat lagi atau jalankan ulang aplikasi", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000001 (plain web view) asks Flutter to refresh the dashboard, and 1000002 (zoom web
        // view) sends liveSessionsZoom. Both fire whatever the resultCode.
        if (requestCode == 1000001) {
            this.sendNativeEvent("refreshDashboard", "webview", null);
        }
        if (requestCode == 1000002) {
            this.sendNativeEvent("liveSessionsZoom", "webview", null);
        }
    }

    /**
     * The queue is created first if needed. Each request is tagged with the given class's simple
     * name, for example MarksFlutterActivity when sendSimpleTracker passes this activity's class.
     */
    public void enqueueRequest(Class requestClass, Request request) {
        this.initRequestQueue();
        this.requestTag = requestClass.getSimpleName();
        request.setTag(this.requestTag);
        this.requestQueue.add(request);
    }

    public void initRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }
    }

    private void notifyNewData() {
        sendNativeEvent("onNewData", "answer", null);
    }

    /**
     * Sends eventName to Flutter with a map of type and params; params may be null, and no reply
     * callback is attached. configureFlutterEngine must have created eventBusChannel before this
     * runs.
     */
    public final void sendNativeEvent(String eventName, String type, HashMap<String, Object> params) {
        EngineLog.verbose("NPLOG", "type type");
        HashMap<String, Object> transmit = new HashMap<>();
        transmit.put("type", type);
        transmit.put("params", params);
        eventBusChannel.invokeMethod(eventName, transmit);
    }

    /**
     * Shows a popup that cannot be cancelled by back or an outside touch, so its only exit is the
     * close_guru icon; the stock close button is hidden.
     */
    public final void showSubscriptionPopup() {
        AppUtils.logDebug("ON RESUME POP UP : THIS ACTIVITY");
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        View view = inflater.inflate(R.layout.popup_berlangganan, null);
        final MaterialDialog materialDialog = (new MaterialDialog.Builder(this.getActivity()))
                .customView(view, false)
                .show();
        materialDialog.setCancelable(false);
        materialDialog.setCanceledOnTouchOutside(false);
        materialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        materialDialog.getWindow().setGravity(Gravity.CENTER);
        CardView cardView = view.findViewById(R.id.cardPopUp);
        // The radius and close icon size are set as raw values without dp conversion; the card
        // background colour has alpha 0, so it is fully transparent.
        cardView.setRadius(15);
        cardView.setCardBackgroundColor(0x00000000);
        ((ImageView) view.findViewById(R.id.reference)).setImageResource(R.drawable.popup_package);
        view.findViewById(R.id.closePopUpNew).setVisibility(View.GONE);
        View closeIcon = view.findViewById(R.id.close_guru);
        closeIcon.setBackgroundResource(R.drawable.close_popup_package);
        closeIcon.bringToFront();
        closeIcon.getLayoutParams().height = 35;
        closeIcon.getLayoutParams().width = 35;

        closeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                materialDialog.dismiss();
            }
        });

    }

    /**
     * Posts user_id, platform and tracker_name to the tracker endpoint through this activity's
     * Volley queue; nothing is sent when no user is logged in, and className is only logged.
     */
    public void sendSimpleTracker(String className, String trackerName) {
        final MAPIRespAuthLogin respAuthLogin = SavingsBank.getUser();
        if (respAuthLogin != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user_id", ""+respAuthLogin.content.user_id);
            params.put("platform", "Android");
            params.put("tracker_name", ""+trackerName);
            AppUtils.logDebug("SIMPLE TRACKER : " + trackerName + " className : " + className);
            this.enqueueRequest(this.getClass(), ApiRequests.postJsonV2(new Gson(), this.getActivity(), "https://simple-tracker.example", "/tracker", params, Object.class, trackerCallback));
        }
    }

    /**
     * Tracks an Adjust event without extra callback parameters.
     * @param eventName Adjust event token
     */
    public void trackEvent (String eventName) {
        trackAdjustEvent(eventName, null);
    }

    /**
     * Builds an Adjust event for the token. When a user is logged in, it first adds kp_userid,
     * kp_classid and kp_devid, then any caller params. Each copied entry is removed from params,
     * so a caller map such as {screen=home} ends up as {}.
     */
    public void trackAdjustEvent (String eventName, HashMap<String, String> params) {
        AdjustEvent event = new AdjustEvent(eventName);
        final MAPIRespAuthLogin respAuthLogin = SavingsBank.getUser();
        if (respAuthLogin != null) {
            final MAPIRespAuthLogin.Content loggedInUser = respAuthLogin.content;
            String userId = loggedInUser.user_id;
            String classId = loggedInUser.classId;
            event.addCallbackParameter ("kp_userid", userId );
            event.addCallbackParameter ("kp_classid", classId );
            event.addCallbackParameter ("kp_devid", SavingsBank.getStoredImei() );
            if (params != null){
                for(Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    event.addCallbackParameter (entry.getKey(), entry.getValue() );
                    it.remove();
                }
            }
            Adjust.trackEvent (event);
        } else {
            if (params != null){
                for(Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, String> entry = it.next();
                    event.addCallbackParameter (entry.getKey(), entry.getValue() );
                    it.remove();
                }
            }
            Adjust.trackEvent (event);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setSecureFlag(this);
        // This pairs with the unregister in onDestroy, so onEvent receives events only between the
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stopping and clearing the queue ends its pending Volley work; a later enqueueRequest
        // would build a new queue.
        if (this.requestQueue != null) {
            this.requestQueue.stop();
            this.requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * EventBus delivers on the posting thread by default, so the channel call is moved to the UI
     * thread. Each EventTanyaMarksChitChat becomes an onNewData event of type answer.
     */
    @Subscribe
    public void onEvent(EventTanyaMarksChitChat event){
        this.runOnUiThread(() -> {
            this.notifyNewData();
        });
    }
}
