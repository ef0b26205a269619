/*
 * Holds a try-out paper with its assignment id, paper id, server time and paper body. The body
 * carries paper settings (timing, marks, negative marking, review and reset values), languages,
 * question categories with per-category counts, marks and time, and a data list where each entry
 * pairs one question with its options. Marks, counts and some ids are typed int or double here,
 * and no field has an initial value, so every reference starts null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalTryOutTestPaperDetail extends ModelAPIResp.Success {
    public String assign_auto_id;
    public String paper_id;
    public PaperJSON paperJson;
    public boolean bankPoEngine;
    public String currentTime;

    public static class PaperJSON {
        /**
         * boardCourse is an int here, while the practice and semester responses keep it as String.
         */
        public int boardCourse;
        public String jeePaperId;
        public String paperService;
        public String rightAnswer;
        public String showReport;
        public String title;
        public String services;
        public String paperYear;
        public String paperSet;
        public String review;
        public ArrayList<PaperLanguage> paperLanguage;
        public ArrayList<QuestionCategories> questioncategories;
        public String timeDuration;
        public String maxMarks;
        /**
         * negativeMarking at paper level is a String, while each question's negativeMarks is a
         * double.
         */
        public String negativeMarking;
        public String reset;
        public String endtest;
        public String isSubSection;
        public String timeout;
        public String instruction5;
        public String timeTaken;
        public String timeRemaining;
        public String user;
        public ArrayList<Data> data;

        public static class Data {
            public OptionData optionData;
            public QuestionData questionData;

            public static class OptionData {
                public ArrayList<Option> options;

                /**
                 * answerOrder is an int, so options can be sorted on it without parsing.
                 */
                public static class Option {
                    public String optionId;
                    public String optionText5;
                    public int answerOrder;
                }
            }

            public static class QuestionData {
                public String qStatus;
                public String questionId;
                public String questionTypeId;
                public String questionTemplateId;
                public String containerId;
                public String difficultyMasterId;
                /**
                 * partialMarks and questionMarks are int and hold only whole marks; negativeMarks
                 * alone is a double and can hold fractions.
                 */
                public int partialMarks;
                public int questionMarks;
                public int questionSubjectId;
                public int questionChapterId;
                public String questionChapterName;
                public String questionTopicId;
                public String questionTopicName;
                public String questionCategoryId;
                public String questionCategoryName;
                public String questionServiceId;
                public String questionType;
                public String subSubjectName;
                public String questionSubjectName;
                public String questionInstruction5;
                public int parentQuestionFlag;
                public int dbtype;
                public double negativeMarks;
                public String question5;
                public String explanatation5;
            }
        }

        public static class PaperLanguage {
            public int language_id;
            public String language_name;
        }

        public static class QuestionCategories {
            public String categoryId;
            public String categoryName;
            public String categoryInstruction;
            public String categoryDisableSectionChange;
            /**
             * Per-category totals and time are int, while the category id and bound value are
             * String.
             */
            public int categoryTotalQuestion;
            public int categoryTotalMarks;
            public int categoryTime;
            public String categoryIsBound;
        }
    }
}
