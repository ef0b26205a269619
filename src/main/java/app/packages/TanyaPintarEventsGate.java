/*
 * Decides whether to show event coupons to the logged-in user. Each onResume posts the user's id,
 * phone, name, class, city and state to the events endpoint. If the response holds at least one
 * promo coupon, it opens another screen with that response; otherwise, or on failure, it sets
 * finished and closes the host activity. onPause closes the host whenever finished is false, which
 * includes the moment showEvents opens the next screen.
 */
package app.packages;

import com.google.gson.Gson;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespTanyaPintarEvents;

import api.ApiRequests;
import app.content.TrackerFragment;

import java.util.HashMap;

public class TanyaPintarEventsGate extends TrackerFragment {
    
    /**
     * Set only on the two paths that close the activity themselves; onPause uses it so it does not
     * call finish a second time.
     */
    public boolean finished = false;
    
    public static TanyaPintarEventsGate createInstance(){
        return new TanyaPintarEventsGate();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, not just the first one.
        loadEvents();
    }
    
    public final void loadEvents() {
        HashMap<String, String> params = new HashMap<>();
        MAPIRespAuthLogin activeUser = SavingsBank.getUser();
        params.put("id_user", activeUser.content.user_id + "");
        params.put("phone", activeUser.content.mobile + "");
        params.put("name", activeUser.content.display_name + "");
        params.put("id_class", activeUser.content.classId + "");
        params.put("name_class", activeUser.content.class_name + "");
        params.put("city", activeUser.content.city + "");
        params.put("state", activeUser.content.state + "");
        enqueueRequest(getClass(), ApiRequests.requestFixedHost(new Gson(), getBaseActivity(), "/mobile/tp/events", params,
                        MAPIRespTanyaPintarEvents.class,
                        new ApiRequests.ResultCallback2<MAPIRespTanyaPintarEvents>() {
                            @Override
                            public void onSuccess(MAPIRespTanyaPintarEvents obj) {
                                // A null or empty promo_coupons list counts as "no events".
                                if(obj.promo_coupons != null && obj.promo_coupons.size() > 0){
                                    showEvents(obj);
                                }else {
                                    finished = true;
                                    getBaseActivity().finish();
                                }
                            }
    
                            @Override
                            public void onFailure2(String i, String s) {
                                finished = true;
                                getBaseActivity().finish();
                            }
                        }));
    }
    
    public void showEvents(MAPIRespTanyaPintarEvents resp) {
        // Opens the next screen through AppUtils.startBlank with the full response.
        AppUtils.startBlank(getBaseActivity(), 171, resp);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Close the host screen when it is left before the events were handled
        if(!finished){
            getBaseActivity().finish();
        }
    }
}
