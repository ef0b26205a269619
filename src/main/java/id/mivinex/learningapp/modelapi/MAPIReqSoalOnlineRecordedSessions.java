/*
 * Holds the fields of a recorded-sessions request, which the caller fills in, with the ids held as
 * ints.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqSoalOnlineRecordedSessions {
    public String action;
    public int board_id;
    public String checksum;
    public int class_id;
    public int language_id;
    public int paper_type;
    public int student_type;
    public int subject_id;
    public int user_id;
}
