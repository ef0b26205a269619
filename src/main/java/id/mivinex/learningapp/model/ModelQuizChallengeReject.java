/*
 * Groups four integer ids for rejecting a challenge; unset ids stay zero.
 */
package id.mivinex.learningapp.model;

public class ModelQuizChallengeReject {

    public int challenge_id, chapter_id, service_id, friend_id;

}
