/*
 * Groups four integer ids for accepting a challenge; each starts at zero.
 */
package id.mivinex.learningapp.model;

public class ModelQuizChallengeAccept {

    public int friend_id, challenge_id, chapter_id, service_id;

}
