/*
 * Fragment that, on every resume, posts an app-invoke log request and then hands off to the
 * Flutter screen. On success it stores the response through SavingsBank.setSchoolDetail, launches
 * MarksFlutterActivity with the navigation request and finishes the host activity. On failure it
 * only finishes the host activity.
 */
package app.redirect;

import android.view.View;

import api.ApiRequests;

import app.content.TrackerFragment;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.flutter.MarksFlutterActivity;
import id.mivinex.learningapp.modelapi.MAPIReqLogAppInvoke;
import id.mivinex.learningapp.modelapi.MAPIRespLogAppInvoke;

public class LogStatusRedirectActivity extends TrackerFragment {


    public static LogStatusRedirectActivity newInstance() {
        return new LogStatusRedirectActivity();
    }

    public void logStatusAndLaunch(final MarksFlutterActivity.NavigationRequest navigationRequest){
        MAPIReqLogAppInvoke request = new MAPIReqLogAppInvoke(getActivity(),"app_invoke");
        // The request is enqueued under this class, posted as JSON to /api/v1.0/userlogstatus and
        // decoded into MAPIRespLogAppInvoke.
        enqueueRequest(getClass(), ApiRequests.postJsonDefault(
                getBaseActivity(), "/api/v1.0/userlogstatus", request, MAPIRespLogAppInvoke.class,
                new ApiRequests.ApiCallback<MAPIRespLogAppInvoke>() {
                    @Override
                    public void onSuccess(MAPIRespLogAppInvoke response) {
                        SavingsBank.setSchoolDetail(response);
                        MarksFlutterActivity.launch(
                                getBaseActivity(),
                                navigationRequest
                        );
                        getBaseActivity().finish();
                    }

                    @Override
                    public void onFailure2(String message, String action) {
                        getBaseActivity().finish();
                    }

                    @Override
                    public boolean shouldIgnoreStatus() {
                        return false;
                    }
                }));
    }

    @Override
    public void inflated(View v) {
        super.inflated(v);
    }


    @Override
    public void onResume(){
        super.onResume();
        // Each resume sends a new request, so coming back to this screen logs and launches again.
        // The route is ROUTE_TANYA with both other fields null.
        logStatusAndLaunch(
                new MarksFlutterActivity.NavigationRequest(
                        MarksFlutterActivity.Route.ROUTE_TANYA, null, null
                )
        );
        // The tracking event is sent on every resume, after the request is enqueued.
        trackEvent("anb60ls");
    }
}
