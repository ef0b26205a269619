/*
 * Holds a question-paper response as a list of MCQData entries. Each entry mixes paper-level
 * fields (id, title, status, duration, question count, timer and instructions) with one question's
 * data: its text and metadata, the right answers, the user's answer and the options. Most values
 * are kept as Strings, including marks, times and counts, so callers parse them before doing
 * arithmetic. The lists start null and stay null until filled.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for UnGetAllQuestion
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */
public class MAPIRespSoalUNTestData extends ModelAPIResp.Success {

    /**
     * array : mcq_Data
     */
    public ArrayList<MCQData> mcq_Data = null;


    public static class MCQData {



        /**
         * object : questiondata
         * array : paper_year
         * string : ques_difficulty
         * string : question
         * string : explanatation
         * string : questiontype
         * string : difficulty_category
         * string : questionallowtime
         * boolean : explanatation_type
         * boolean : knowledgeAndUnderstanding
         * boolean : skillAndApplication
         * string : question_average_time
         * string : user_time_taken
         * string : questionmarks
         * string : service_name
         */
        public QuestionData questiondata;
        /**
         * These paper-level values sit in each entry rather than once at the top level, so every
         * question carries its own copy of the fields.
         */
        public String paperID;
        public String title;
        public String status;
        public String message;
        public String response_code;
        public String service;
        public String timeDuration;
        public String total_question;
        public String per_question_timer;
        public String instructions;

        public static class QuestionData {
            public String ques_difficulty;
            public String question;
            public String explanatation;
            public boolean explanatation_type;
            public String questiontype;
            public String difficulty_category;
            public String questionallowtime;
            public String question_average_time;
            public String user_time_taken;
            public String questionmarks;
            public boolean knowledgeAndUnderstanding;
            public boolean skillAndApplication;
            public String service_name;

            /**
             * The element type is Object, so entries have no fixed shape and code reading them
             * must cast or inspect each one.
             */
            public ArrayList<Object> paper_year = null;


        }

        /**
         * array : rightanswer
         */
        public RightAnswerData rightanswerdata;
        /**
         * string : useranswer
         */
        public UserAnswerData useranswerdata;
        /**
         * array : options
         */
        public OptionData optiondata;

        public static class RightAnswerData {
            /**
             * Right answers form a list, so a question can carry more than one; answerid, answer
             * and order are all text.
             */
            public ArrayList<RightAnswer> rightanswer = null;

            public static class RightAnswer {
                public String answerid;
                public String answer;
                public String order;


            }
        }

        public static class UserAnswerData {
            /**
             * Unlike the answer holders in the other models here, this field has no default, so
             * useranswer is null until it is set.
             */
            public String useranswer;
        }

        public static class OptionData {
            public ArrayList<Option> options = null;

            public static class Option {
                public String anstype;
                public String optiontext;
                public String optionid;

                public String optionorder;
                public String value;

            }
        }
    }
}
