/*
 * Holds a report as int counts and a score, plus an intro message and badge details. The current
 * badge name, picture and colour are text, while badge_max and badge_next are ints.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespTanyaMarksReport extends ModelAPIResp.Success {


    public int parentask;

    public int score;

    public int correct;

    public int wrong;

    public int unanswered;

    public int suppdata;

    public int question;

    public int parentask_lpt;



    public String message_tm_intro;


    public String badge_current;
    public int badge_max;
    public String badge_current_picture;
    public String badge_current_color;
    public int badge_next;
}
