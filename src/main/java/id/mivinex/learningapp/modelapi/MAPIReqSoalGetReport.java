/*
 * Holds the fields of a report request, all of which the caller sets, since no constructor or
 * checksum logic exists here.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIReqSoalGetReport {
    public String action;
    public String assign_auto_id;
    public String board_id;
    public String checksum;
    public String class_id;
    public int paper_id;
    public String paper_submit_date;
    public String paper_type;
    public int subject_id;
    public int user_id;
}
