/*
 * Loads three lists from the same quiz endpoint and opens a challenge screen once all three have
 * arrived. onResume starts the friend list, challenge history and challenge list requests
 * together, each selected by its "action" parameter and sent with the stored user's id, board id
 * and class id. Each success callback stores its response in its field and calls
 * showChallengeIfReady, so the screen opens after whichever response arrives last. A failure only
 * clears the loading flag, and the host activity is finished whenever this fragment pauses.
 */
package app.dailytest;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelLayoutChallengeFriend;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChallengeHistory;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;
import id.mivinex.learningapp.base.AppUtils;

import api.ApiRequests;
import app.content.TrackerFragment;

import java.util.ArrayList;

public class ChallengeFriendFragment extends TrackerFragment {
    public MAPIRespQuizFriendList friendList;
    public MAPIRespQuizChallengeHistory challengeHistory;
    public MAPIRespChallengeList challengeList;

    public static ChallengeFriendFragment newInstance() {
        return new ChallengeFriendFragment();
    }

    /**
     * Nulling challengeHistory first keeps an answer from an earlier round from satisfying
     * showChallengeIfReady before this request returns.
     */
    public final void loadChallengeHistory() {
        challengeHistory = null;
        MAPIRespAuthLogin userData = SavingsBank.getUser();

        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "challenge_history"));
        // The numeric user fields are joined with "" to turn them into the String values the
        // request parameters take.
        params.add(new MAPIReqBase("user_id", userData.content.user_id + ""));
        params.add(new MAPIReqBase("board_id", userData.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", userData.content.classId + ""));

        // All three loaders post to this path and differ only in the action value, the response
        // class and the callback; a new HistoryCallback is made for each call, while the other two
        // loaders reuse their callback fields.
        enqueueRequestSafely(this.getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(),
                "/api/v1.1/quizquestionlist",
                params,
                MAPIRespQuizChallengeHistory.class,
                new HistoryCallback()));
    }

    /**
     * Works like loadChallengeHistory with action "challenge_list", filling challengeList through
     * challengeListCallback.
     */
    public final void loadChallengeList() {
        challengeList = null;
        MAPIRespAuthLogin userData = SavingsBank.getUser();

        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "challenge_list"));
        params.add(new MAPIReqBase("user_id", userData.content.user_id + ""));
        params.add(new MAPIReqBase("board_id", userData.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", userData.content.classId + ""));

        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(),
                "/api/v1.1/quizquestionlist",
                params,
                MAPIRespChallengeList.class,
                challengeListCallback));
    }

    /**
     * Works like loadChallengeHistory with action "friend_list", filling friendList through
     * friendListCallback.
     */
    public final void loadFriendList() {
        friendList = null;
        MAPIRespAuthLogin userData = SavingsBank.getUser();

        ArrayList<MAPIReqBase> params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "friend_list"));
        params.add(new MAPIReqBase("user_id", userData.content.user_id + ""));
        params.add(new MAPIReqBase("board_id", userData.content.customBoardId + ""));
        params.add(new MAPIReqBase("class_id", userData.content.classId + ""));

        enqueueRequestSafely(getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(),
                "/api/v1.1/quizquestionlist",
                params,
                MAPIRespQuizFriendList.class,
                friendListCallback));
    }

    /**
     * On failure friendList stays null, so showChallengeIfReady can no longer open the screen in
     * this round; clearing the loading flag lets the next onResume start a new round.
     */
    public ApiRequests.ApiCallback<MAPIRespQuizFriendList> friendListCallback = new ApiRequests.ApiCallback<MAPIRespQuizFriendList>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorCode, final String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespQuizFriendList response) {
            friendList = response;
            showChallengeIfReady();
        }
    };

    /**
     * Same pattern as friendListCallback, storing the challenge list.
     */
    public ApiRequests.ApiCallback<MAPIRespChallengeList> challengeListCallback = new ApiRequests.ApiCallback<MAPIRespChallengeList>() {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorCode, final String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespChallengeList response) {
            challengeList = response;
            showChallengeIfReady();
        }
    };


    /**
     * Responses may arrive in any order: if the friend list and history have come back but
     * challengeList is still null, this returns, and the challenge-list callback's own call then
     * finds all three set and opens the screen. The 163 and 1 are passed through unchanged.
     */
    public final void showChallengeIfReady() {
        if(friendList == null || challengeHistory == null || challengeList == null){
            return;
        }
        AppUtils.startBlank(getBaseActivity(),
                163,
                new ModelLayoutChallengeFriend(friendList, challengeHistory, challengeList, 1));
    }

    /**
     * Starting the opened screen pauses this fragment, so its host activity closes rather than
     * staying on the back stack.
     */
    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While a round is in flight, a resume sends no duplicate requests; the flag is set before
        // the three loads start.
        if (loading) {
            return;
        }
        setLoading(true);
        loadFriendList();
        loadChallengeHistory();
        loadChallengeList();
    }

    /**
     * The history counterpart of the two callback fields, declared as an inner class so it can
     * write challengeHistory.
     */
    public class HistoryCallback implements ApiRequests.ApiCallback<MAPIRespQuizChallengeHistory> {
        @Override
        public boolean shouldIgnoreStatus() {
            return false;
        }

        @Override
        public void onFailure2(String errorCode, final String errorMessage) {
            setLoading(false);
        }

        @Override
        public void onSuccess(MAPIRespQuizChallengeHistory response) {
            challengeHistory = response;
            showChallengeIfReady();
        }
    }
}
