/*
 * Loads the board-class list for the signed-in user's class and passes it on. onResume sends one
 * request. The success callback caches the response and opens the next screen with it, and a
 * failure goes back. The host activity is finished whenever this fragment pauses, so it does not
 * remain once another screen takes over.
 */
package tryout;

import com.google.gson.reflect.TypeToken;

import api.ApiRequests;
import app.content.CacheHelper;
import app.content.TrackerFragment;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespSoalSubjectDasboard;

import java.util.ArrayList;

public class BoardClassFragment extends TrackerFragment {
    public boolean finishRequested = false;

    public BoardClassFragment() {
    }

    public static BoardClassFragment newInstance() {
        BoardClassFragment fragment = new BoardClassFragment();
        return fragment;
    }

    /**
     * Builds the request from the stored login, so a signed-in user must be stored. The user's
     * classId is sent as parent_id with parent "class", along with fixed paging values start 0 and
     * offset 50.
     */
    public void loadBoardClasses() {
        MAPIRespAuthLogin login = SavingsBank.getUser();
        ArrayList reqBase = new ArrayList();

        reqBase.add(new MAPIReqBase("all_board_id", "0"));
        reqBase.add(new MAPIReqBase("parent_id", login.content.classId + ""));
        reqBase.add(new MAPIReqBase("parent", "class"));
        reqBase.add(new MAPIReqBase("user_id", login.content.user_id + ""));
        reqBase.add(new MAPIReqBase("start", "0"));
        reqBase.add(new MAPIReqBase("offset", "50"));
        enqueueRequest(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/boardclasslists", reqBase, new TypeToken<MAPIRespSoalSubjectDasboard>(){}.getType(), new ClassListCallback()));
    }

    public class ClassListCallback implements ApiRequests.ApiCallback<MAPIRespSoalSubjectDasboard> {
        @Override
        public void onFailure2(String errorCode, String content) {
            setLoading(false);
            getBaseActivity().onBackPressed();
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onSuccess(MAPIRespSoalSubjectDasboard data) {
            // The response is cached before the next screen opens, because the subject screen
            // reads its list from this cache.
            CacheHelper.cacheSubjectListDashboard(data);
            trackEvent("qrqn52");
            AppUtils.startBlank(getBaseActivity(), 111, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending finish takes priority over reloading: once finishRequested is true, a resume
        // closes the activity instead of sending another request.
        if(finishRequested == false) {
            loadBoardClasses();
        }
        else {
            getBaseActivity().finish();
        }
    }
}
