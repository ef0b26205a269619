/*
 * Describes an assigned paper: ids, current time, a bankPoEngine flag, and paperJson with
 * settings, languages, question categories, the question list and right-answer details. It mirrors
 * MAPIRespSoalAKM, but with primitive numbers, a float negativeMarks and right answers held as a
 * map of RightAnsDetails rather than one object. The primitives here read 0 or false when never
 * set, not null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;

public class MAPIRespSoalPaperAssignAndDetail extends ModelAPIResp.Success {

    public String paper_id;
    public String assign_auto_id;
    public String currentTime;
    /**
     * Primitive boolean, so it reads false rather than null when never set.
     */
    public boolean bankPoEngine;
    public PaperJSON paperJson;

    public static class PaperJSON {

        public String title;
        public int boardCourse;
        public String user;
        public String review;
        public String showReport;
        public String paperSet;
        public String services;
        public String timeDuration;
        public String paperYear;
        public String paperService;
        public String maxMarks;
        public String negativeMarking;
        public String endtest;
        public String instruction5;
        public String reset;
        public String timeRemaining;
        public String timeTaken;
        public String timeout;
        public String isSubSection;
        public String jeePaperId;
        public String rightAnswer;
        /**
         * Map keyed by string; each value gives an answer id, an order and its own string map, and
         * answerid is a String here, unlike the int in MAPIRespSoalAKM.
         */
        public HashMap<String,RightAnsDetails> rightAnsDetails;
        public ArrayList<PaperLanguage> paperLanguage = null;
        public ArrayList<QuestionCategories> questioncategories = null;
        public ArrayList<Data> data = null;

        /**
         * RightAnsDetails and QuestionCategories are non-static inner classes of PaperJSON, so
         * direct construction needs a PaperJSON instance, while PaperLanguage and Data are static.
         */
        public class RightAnsDetails
        {
            public String answerid;
            public int order;
            public HashMap<String, String> answer;

        }

        public class QuestionCategories {

            public String categoryName;
            public String categoryId;
            public int categoryTotalMarks;
            public int categoryTime;
            public int categoryTotalQuestion;
            public String categoryDisableSectionChange;
            public String categoryIsBound;
            public String categoryInstruction;

        }

        public static class PaperLanguage {

            public int language_id;
            public String language_name;

        }

        public static class Data {

            public QuestionData questionData;
            public OptionData optionData;

            /**
             * QuestionData is an inner class of Data, so it needs a Data instance to build, while
             * OptionData and Option are static.
             */
            public class QuestionData {

                public String containerId;
                public String difficultyMasterId;
                public String questionTemplateId;
                public String questionServiceId;
                public String questionTopicId;
                /**
                 * questionChapterId and questionSubjectId are ints here, though questionTopicId
                 * and questionCategoryId stay strings.
                 */
                public int questionChapterId;
                public String questionCategoryId;
                public int dbtype;
                public String questionType;
                public String questionTypeId;
                public int questionSubjectId;
                public String questionId;
                public int parentQuestionFlag;
                public String questionTopicName;
                public String questionChapterName;
                public String subSubjectName;
                public String questionCategoryName;
                /**
                 * A float, so fractional negative marks are kept, while questionMarks and
                 * partialMarks are whole ints.
                 */
                public float negativeMarks;
                public int questionMarks;
                public int partialMarks;
                public String qStatus;
                public String questionInstruction5;
                public String question5;
                public String explanatation5;
                public String questionSubjectName;

            }

            public static class OptionData {

                public ArrayList<Option> options = null;

                public static class Option {

                    public String optionId;
                    public int answerOrder;
                    public String optionText5;

                }

            }

        }

    }

}
