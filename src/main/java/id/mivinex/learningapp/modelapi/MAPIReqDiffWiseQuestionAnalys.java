package id.mivinex.learningapp.modelapi;

/**
 * Plain holder for an analysis request; every field, checksum included, stays null until the
 * caller sets it.
 */
public class MAPIReqDiffWiseQuestionAnalys  {
    public String action;
    public String student_type;
    public String assign_auto_id;
    public String user_id;
    public String paper_id;
    public String subject_id;

    public String checksum;
    public String paper_type;
}
