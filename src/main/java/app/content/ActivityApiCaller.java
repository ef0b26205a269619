package app.content;

import id.mivinex.learningapp.base.ActivityBase;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import api.ApiRequests;

public class ActivityApiCaller {

    public ActivityApiCaller(ActivityBase activityBase) {
        new ApiRequests.ApiCallback<ModelAPIResp.Success>() {
            // Success and failure both call setLoading(false), so the indicator clears either
            // way.
            @Override
            public void onSuccess(ModelAPIResp.Success success) {
                // On API call success
                activity.setLoading(false);

            }

            @Override
            public void onFailure2(String errorCode, String errorMsg) {
                // On API call failure
                activity.setLoading(false);
            }


            @Override
            public boolean shouldIgnoreStatus() {
                return true;
            }
        };
        // Assigned after the callback is built. The callback reads activity only when invoked, not
        // while it is being constructed.
        this.activity = activityBase;
    }

    public ActivityBase activity;

}
