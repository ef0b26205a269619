/*
 * Holds the fields of a tryout paper-detail request, all of which the caller sets.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqSoalTryoutTestPaperDetail {
    public String action;
    public int assign_auto_id;
    public String checksum;
    public int student_type;
    public int user_id;
}
