/*
 * Holds win and loss totals and a list of challenge details; both fields start non-null, so
 * readers get zero counts and an empty list when nothing else is assigned.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizChallengeHistory extends ModelAPIResp.Success{

    public TotalChallenges total_challenges = new TotalChallenges();
    public ArrayList<ChallengeDetail> challenge_details = new ArrayList<>();
    public static class TotalChallenges{
        public int win_challenges;
        public int loss_challenges;
    }
    public static class ChallengeDetail{
        public String challenge;

    }


}
