/*
 * Holds one learning-objective record: String ids, a title and a list of detail strings in
 * content_details.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespLearningObjective extends ModelAPIResp.Success{

    public String chapter_id;
    public ArrayList<String> content_details;
    public String content_id;
    public String title;
    public String user_id;

}
