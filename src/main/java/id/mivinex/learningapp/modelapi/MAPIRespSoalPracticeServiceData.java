/*
 * Holds paper content: a response code, message and server time, then papers whose data entries
 * each hold three separate lists for questions, option groups and the user's saved answers. Every
 * list field starts null, so an absent section reads as null rather than empty, and all scalar
 * values, marks and ids included, are String.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalPracticeServiceData extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    /**
     * Server time as text; nothing here parses or checks its format.
     */
    public String current_Time;
    public ArrayList<PaperJSON> paper_json = null;

    public static class PaperJSON {
        public String boardCourse;
        public ArrayList<Data> data = null;

        public static class Data {
            public ArrayList<QuestionData> questionData = null;
            public ArrayList<OptionData> option_data = null;
            public ArrayList<UserAnswerData> user_answer_data = null;

            public static class QuestionData {
                public String questionId;
                public String questionTypeId;
                public String questionTemplateId;
                public String containerId;
                public String difficultyMasterId;
                public String question1;
                public String questionMarks;
                public String questionInstruction1;
                public String questionSubjectId;
                public String questionSubjectName;
                public String questionChapterId;
                public String questionChapterName;
                public String questionTopicId;
                public String questionTopicName;
                public String questionCategoryId;
                public String questionCategoryName;
                public String questionServiceId;
                public String questionType;
                public String subSubjectName;
            }

            /**
             * Each OptionData wraps its own options list, so one Data entry can hold several
             * option groups.
             */
            public static class OptionData {
                public ArrayList<Option> options = null;

                public static class Option {
                    public String option_id;
                    public String option_text;
                    /**
                     * option_order and ans_type are String, so sorting or comparing them
                     * numerically needs parsing first.
                     */
                    public String option_order;
                    public String ans_type;
                }
            }

            public static class UserAnswerData {
                /**
                 * One answer per entry, held as text.
                 */
                public String user_answer;
            }
        }
    }
}
