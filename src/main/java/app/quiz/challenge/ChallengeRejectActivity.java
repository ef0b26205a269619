/*
 * Declines a quiz challenge and then deletes it, from a fragment with a blank layout that finishes
 * its host activity when the flow ends. The challenge to decline is read from a parcel store by
 * the intent's int "object" extra and kept across recreation as JSON in the saved bundle. Each
 * onResume fetches the challenge list; the first entry whose challenge, chapter and first friend
 * ids match gets a decline request, whose success triggers a delete request, whose success shows a
 * confirmation dialog before finishing. When no entry matches, or any request fails, the activity
 * finishes with no dialog.
 */
package app.quiz.challenge;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ApiRequests;
import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelQuizChallengeReject;
import id.mivinex.learningapp.modelapi.MAPIReqBase;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.ModelAPIResp;

import java.util.ArrayList;
import java.util.HashMap;

import app.content.TrackerFragment;

public class ChallengeRejectActivity extends TrackerFragment
{
    
    public ApiRequests.ApiCallback<MAPIRespChallengeList> challengeListCallback =
        new ApiRequests.ApiCallback<MAPIRespChallengeList>()
        {
            @Override
            public void onSuccess( MAPIRespChallengeList result )
            {
                // Ids are compared as strings, ignoring case, with the saved values turned to text
                // by concatenation; an entry with no friend details is skipped before its first
                // friend is read.
                for (MAPIRespChallengeList.Data item : result.data) {
                    if (item.challenge_id.equalsIgnoreCase(""+rejectedChallenge.challenge_id)
                            && item.chapter_id.equalsIgnoreCase(""+rejectedChallenge.chapter_id)
                            && item.friend_details != null && item.friend_details.size() > 0
                            && item.friend_details.get(0).friend_id.equalsIgnoreCase(""+rejectedChallenge.friend_id))
                    {
                        declineChallenge(item);
                        // Returning means only the first match is declined and the activity is not
                        // finished before the decline request completes.
                        return;
                    }
                }
                // Reached only when nothing matched, so there is nothing to decline.
                getBaseActivity().finish();
            }

            @Override public void onFailure2( String errorTitle, String errorMessage )
            {
                getBaseActivity().finish();
                setLoading(false);
            }

            @Override public boolean shouldIgnoreStatus()
            {
                return false;
            }
        };

    public ApiRequests.ApiCallback<ModelAPIResp.Success> declineCallback =
        new ApiRequests.ApiCallback<ModelAPIResp.Success>()
        {
            @Override public void onSuccess( ModelAPIResp.Success result )
            {
                setLoading(false);

                // The activity finishes only once the user confirms the dialog.
                AppUtils.showOkDialogWithCallback(
                    getBaseActivity(),
                    "Tantangan berhasil ditolak",
                        new AppUtils.OnConfirmListener()
                        {
                            @Override public void onConfirm()
                            {
                                getBaseActivity().finish();
                            }
                        });
            }

            @Override public void onFailure2( String errorTitle, String errorMessage )
            {
                setLoading(false);

                getBaseActivity().finish();
            }

            @Override public boolean shouldIgnoreStatus()
            {
                return false;
            }
        };

    public static ChallengeRejectActivity newInstance()
    {
        return new ChallengeRejectActivity();
    }


    public ModelQuizChallengeReject rejectedChallenge;

    /**
     * Posts the decline action for this challenge's ids and chains to deleteChallenge through
     * DeleteChallengeCallback. The checksum is an MD5 over the user id, the action name, the api
     * key and a salt, so it differs for each action and must be rebuilt if any of those values
     * changes.
     */
    public void declineChallenge(MAPIRespChallengeList.Data challenge) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "decline_challenge");
        params.put("user_id", ""+user.content.user_id);
        params.put("challange_id", ""+challenge.challenge_id);
        params.put("chapter_id", ""+challenge.chapter_id);
        params.put("friend_id", ""+challenge.friend_details.get(0).friend_id);
        params.put("apikey", "YOUR_API_KEY");
        params.put("checksum", ""+AppUtils.Md5Util.md5Hash(params.get("user_id"), params.get("action"), params.get("apikey"), "YOUR_CHECKSUM_SALT"));

        enqueueRequestSafely(
            getClass(), ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/quizquestionlist", params, ModelAPIResp.Success.class,
                new DeleteChallengeCallback(challenge)));
    }


    // After the decline request, the challenge is deleted as well
    public class DeleteChallengeCallback implements ApiRequests.ApiCallback<ModelAPIResp.Success> {
        public MAPIRespChallengeList.Data challenge;
        public DeleteChallengeCallback(MAPIRespChallengeList.Data challenge) {
            this.challenge=challenge;
        }

        @Override
        public void onSuccess(ModelAPIResp.Success result) {
            deleteChallenge(challenge);
        }

        @Override
        public boolean shouldIgnoreStatus() {
            return true;
        }

        @Override
        public void onFailure2(String errorTitle, String errorMessage) {
            setLoading(false);

            getBaseActivity().finish();

        }
    }

    /**
     * Builds the same parameters as declineChallenge with the action set to delete_challenge,
     * recomputing the checksum for that action; its result goes to declineCallback, which shows
     * the confirmation.
     */
    public void deleteChallenge(MAPIRespChallengeList.Data challenge) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "delete_challenge");
        params.put("user_id", ""+user.content.user_id);
        params.put("challange_id", ""+challenge.challenge_id);
        params.put("chapter_id", ""+challenge.chapter_id);
        params.put("friend_id", ""+challenge.friend_details.get(0).friend_id);
        params.put("apikey", "YOUR_API_KEY");
        params.put("checksum", ""+AppUtils.Md5Util.md5Hash(params.get("user_id"), params.get("action"), params.get("apikey"), "YOUR_CHECKSUM_SALT"));

        enqueueRequestSafely( getClass(),
            ApiRequests.postJsonDefault(getBaseActivity(), "/api/v1.1/quizquestionlist", params, ModelAPIResp.Success.class, declineCallback));
    }

    /**
     * Fetches the user's challenges for their custom board and class; challengeListCallback then
     * searches the result for rejectedChallenge.
     */
    public final void loadChallengeList() {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        ArrayList params = new ArrayList<>();
        params.add(new MAPIReqBase("action", "challenge_list"));
        params.add(new MAPIReqBase("user_id", ""+user.content.user_id));
        params.add(new MAPIReqBase("board_id", ""+user.content.customBoardId));
        params.add(new MAPIReqBase("class_id", ""+user.content.classId));
        enqueueRequest(
            getClass(), ApiRequests.requestApiWithoutServer(getBaseActivity(), "/api/v1.1/quizquestionlist", params,
                MAPIRespChallengeList.class, challengeListCallback));
    }

    @Override public void inflated( View parent )
    {
        // The id defaults to 0 when the extra is absent.
        int objectId = getBaseActivity().getIntent().getIntExtra("object", 0);
        rejectedChallenge = SavingsBank.loadParcelById(objectId, ModelQuizChallengeReject.class);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        ModelQuizChallengeReject saved =
            AppUtils.BundleJsonUtil.getJsonFromBundle(savedInstanceState, "key", ModelQuizChallengeReject.class);
        if (saved != null) {
            rejectedChallenge = saved;
        }
    }

    /**
     * Finishing here means that leaving the foreground ends this screen for good instead of coming
     * back to it later.
     */
    @Override public void onPause()
    {
        super.onPause();
        getBaseActivity().finish();
    }

    @Override public void onResume()
    {
        super.onResume();
        // The whole decline flow starts here, so it runs again each time the fragment resumes.
        loadChallengeList();
    }

    @Override public void onSaveInstanceState( @NonNull Bundle outState )
    {
        AppUtils.BundleJsonUtil.putJsonInBundle(outState, "key", rejectedChallenge);
        super.onSaveInstanceState( outState );
    }

    @Override public int getLayoutResId()
    {
        return R.layout.blank;
    }
}
