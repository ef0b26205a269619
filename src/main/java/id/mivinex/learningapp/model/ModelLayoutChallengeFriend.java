/*
 * Bundles a friend list, a challenge history and a challenge list response with a defaultTab
 * index. The three-argument constructor delegates to the four-argument one, so every field is set
 * in one place.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespChallengeList;
import id.mivinex.learningapp.modelapi.MAPIRespQuizChallengeHistory;
import id.mivinex.learningapp.modelapi.MAPIRespQuizFriendList;

public class ModelLayoutChallengeFriend {

    public MAPIRespQuizFriendList mapiRespQuizFriendList;
    public MAPIRespChallengeList mapiRespChallengeList;
    public MAPIRespQuizChallengeHistory mapiRespQuizChallengeHistory;
    public int defaultTab;

    /**
     * Delegating keeps defaultTab at 0 for callers that pick no tab; for example, new
     * ModelLayoutChallengeFriend(f, h, c) gives defaultTab 0.
     */
    public ModelLayoutChallengeFriend(MAPIRespQuizFriendList mapiRespQuizFriendList,
                                      MAPIRespQuizChallengeHistory mapiRespQuizChallengeHistory,
                                      MAPIRespChallengeList mapiRespChallengeList) {
        this(mapiRespQuizFriendList, mapiRespQuizChallengeHistory, mapiRespChallengeList, 0);
    }

    /**
     * The history parameter comes before the challenge list, the reverse of the field declaration
     * order.
     */
    public ModelLayoutChallengeFriend(MAPIRespQuizFriendList mapiRespQuizFriendList,
                                      MAPIRespQuizChallengeHistory mapiRespQuizChallengeHistory,
                                      MAPIRespChallengeList mapiRespChallengeList,
                                      int defaultTab) {
        this.mapiRespQuizChallengeHistory = mapiRespQuizChallengeHistory;
        this.mapiRespQuizFriendList = mapiRespQuizFriendList;
        this.mapiRespChallengeList = mapiRespChallengeList;
        this.defaultTab = defaultTab;
    }
}
