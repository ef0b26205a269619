/*
 * Holds one package's subject group: its name, a subject_added text and subjects that each list
 * their chapters. Both lists start empty rather than null, so a new instance can be iterated
 * without a null check.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSubjectsByPackage extends ModelAPIResp.Success {

    public String group_name;
    public String subject_added;

    public ArrayList<SubjectDetails> subject_details = new ArrayList<>();

    public static class SubjectDetails {
        public int subject_id;
        public String subject_name;
        public ArrayList<ChapterDetails> chapter_details = new ArrayList<>();

        public static class ChapterDetails {
            public int chapter_id;
            public String chapter_name;
        }
    }
}
