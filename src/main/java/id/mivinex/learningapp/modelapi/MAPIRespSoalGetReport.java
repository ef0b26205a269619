/*
 * Holds a test report as three lists: per-container results with chapter mastery, per-question
 * correct-answer data with options, and overall result totals. Unlike most replies in this package
 * it extends no ModelAPIResp type. Counts and scores are strings, and all three top-level lists
 * start null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalGetReport {
    public String paper_name;

    public ArrayList<ContainerResponseData> containerResponseData = null;
    public ArrayList<CorrectAnswerData> correctAnswerData = null;
    public ArrayList<TestResultData> testResultData = null;

    public static class ContainerResponseData {

        /**
         * Per-chapter breakdown inside one container; it carries both total_Ques and totalQues as
         * separate fields.
         */
        public ArrayList<Mastery> mastery = null;
        public String container_id;
        public String name;
        public String attempted;
        public String score;
        public String rightCount;
        public String wrongCount;
        public String skippedCount;
        public String totalQues;
        public String container_total_score;
        public String color_code;

        public static class Mastery {

            public String chapter_id;
            public String chapter_name;
            public String right_count;
            public String wrong_count;
            public String total_Ques;
            public String attempted;
            public String score;
            public String skipped_count;
            public String total_score;
            public String totalQues;

        }

    }

    public static class CorrectAnswerData {

        public String question_id;
        public String question_marks;
        public String question_number;
        public String question_type_master_id;
        /**
         * Question, explanation and instruction texts use names ending in 1 here, unlike the names
         * ending in 5 in the other question models.
         */
        public String question1;
        public String timetaken;
        public String questionServiceId;
        public String question_difficulty;

        public String explanatation1;
        public String questionInstruction1;
        public String parentQuestion1;
        public String parentExplanatation1;
        public String parentQuestionInstruction1;

        public String parent_question_id;
        public String parentQuestionFlag;

        public String container_id;
        public String container_name;
        /**
         * Each option carries its own right_option object rather than the report holding one
         * answer list.
         */
        public ArrayList<OptionData> optiondata = null;

        public static class OptionData {

            public String optionId;
            public RightOption right_option;
            public String optionText1;

            public static class RightOption {

                public String order;
                public String optionid;
                public String optionText1;

            }

        }

    }

    public static class TestResultData {

        /**
         * One result row with score, allowed and taken time and the counts, all as strings, so
         * percentage needs parsing before use.
         */
        public String score;
        public String allowtedTime;
        public String timeTaken;
        public String total_score;
        public String attempted;
        public String skipped;
        public String percentage;
        public String totalques;
        public String correct;
        public String incorrect;

    }

}
