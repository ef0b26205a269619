/*
 * Holds one paper's analysis report: summary counts and times, sections in
 * difficulty_level_question_detail each carrying question details, and four separate lists for
 * easy, medium, hard and all questions. Each question detail holds its text, timing, peer
 * percentage, attempt status, its parent question's fields and an options block with right and
 * attempted options.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalDifficultyWiseQuestionAnalysisReport extends ModelAPIResp.Success {

    /**
     * The four lists start empty rather than null, so they can be iterated or appended to before
     * anything fills them; they share the QuestionDetail type used by the section lists.
     */
    public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> easyQuestions = new ArrayList<>();
    public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> mediumQuestions  = new ArrayList<>();
    public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> hardQuestions  = new ArrayList<>();
    public ArrayList<DifficultyLevelQuestionDetail.QuestionDetail> allQuestion  = new ArrayList<>();

    public String paper_id;
    public String user_id;
    public String paper_name;
    public String time_allocation;
    public String time_taken;
    public String score;
    /**
     * Skipped and wrong counts are ints while correct_answer and total_questions are strings, so
     * totals need a parse first.
     */
    public int question_skipped;
    public int wrong_answer;
    public String correct_answer;
    public String total_questions;
    public String paper_type;
    public String paper_end;
    public String assign_auto_id;

    public int is_show = 0;

    /**
     * Unlike the four lists above, this one starts null.
     */
    public ArrayList<DifficultyLevelQuestionDetail> difficulty_level_question_detail = null;

    public static class DifficultyLevelQuestionDetail {

        public String section_name;
        public String section_question_count;
        public ArrayList<QuestionDetail> question_details = null;

        public static class QuestionDetail {

            public String question_id;
            public String question_number;
            public String question5;
            public String question_type;
            public String question_type_master_id;
            public String taken_time;
            public String average_time;
            public String peer_correct_percentage;
            public String attempted_status;
            public String questionServiceId;
            public String explanatation5;
            public String questionInstruction5;
            public String question_marks;
            public String parent_question_id;
            public String parentQuestion5;
            public String parentExplanatation5;
            public String parentQuestionInstruction5;
            public String parentQuestionFlag;
            public String container_name;
            public String container_id;
            public Optiondata optiondata;

            public static class Optiondata {

                public ArrayList<RightOption> right_option = null;
                public ArrayList<AttemptedOption> attempted_option = null;

                /**
                 * RightOption names its id field optionid while AttemptedOption uses optionId, so
                 * matching a right option to an attempted one compares two differently named
                 * fields; order is a string in both.
                 */
                public static class RightOption {

                    public String order;
                    public String optionid;
                    public String optionText5;

                }

                public static class AttemptedOption {

                    public String order;
                    public String optionId;
                    public String optionText5;

                }

            }

        }

    }
}
