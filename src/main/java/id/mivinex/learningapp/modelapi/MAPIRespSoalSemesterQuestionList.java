/*
 * Holds semester test content: a response code, message and server time, then papers whose Data
 * entries each carry paper-level values (id, title, timing, status) together with one question,
 * its options, its right answers and the user's answer. Every list starts null, and apart from
 * three booleans every value is a String, so arithmetic needs conversion first.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalSemesterQuestionList extends ModelAPIResp.Success {
    public String response_code;
    public String message;
    public String current_Time;
    public ArrayList<PaperJSON> paper_json = null;

    public static class PaperJSON {
        public String boardCourse;
        public ArrayList<Data> data = null;

        /**
         * Each entry holds a single question next to paper-level fields, so the paper values
         * appear on every entry rather than once per paper.
         */
        public static class Data {
            public String paperID;
            public String title;
            public String instructions;
            public String service;
            public String timeDuration;
            public String per_question_timer;
            public String total_question;
            /**
             * Each entry has its own response_code, status and message besides the outer ones, so
             * the two levels can differ.
             */
            public String response_code;
            public String status;
            public String message;
            public QuestionData questiondata;
            public OptionData optiondata;
            public RightAnswerData rightanswerdata;
            public UserAnswerData useranswerdata;

            public static class UserAnswerData {
                public String useranswer;

            }

            public static class QuestionData {
                public boolean skillAndApplication;
                public boolean knowledgeAndUnderstanding;
                public boolean explanatation_type;
                public String user_time_taken;
                public String questionallowtime;
                public String questiontype;
                public String questionmarks;
                public String questionid;
                public String explanatation;
                public String question;
                /**
                 * List of Object, so each element needs a runtime type check before use.
                 */
                public ArrayList<Object> paper_year = null;
                public String ques_difficulty;
                public String difficulty_category;
                public String question_average_time;
                public String service_name;
            }

            /**
             * Right answers carry their own order, separate from each option's optionorder.
             */
            public static class RightAnswerData {
                public ArrayList<RightAnswer> rightanswer = null;

                public static class RightAnswer {
                    public String answerid;
                    public String answer;
                    public String order;
                }
            }

            public static class OptionData {
                public ArrayList<Option> options = null;

                public static class Option {
                    public String optionid;
                    public String optiontext;
                    public String anstype;
                    /**
                     * Options here add value and optionorder beside the id, text and answer type.
                     */
                    public String value;
                    public String optionorder;
                }
            }
        }
    }
}
