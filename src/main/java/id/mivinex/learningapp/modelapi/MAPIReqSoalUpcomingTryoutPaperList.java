/*
 * Holds the fields of an upcoming tryout list request, all of which the caller fills in.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqSoalUpcomingTryoutPaperList {
    public String action;
    public int board_id;
    public String checksum;
    public int class_id;
    public int paper_type;
    public int student_type;
    public int user_id;
}
