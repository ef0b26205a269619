/*
 * Describes an assessment paper: ids and timing at the top, then paperJson with its settings,
 * languages, question categories, and a data list in which each entry pairs a question with its
 * options. Most settings stay strings even when numeric, while some counts and marks are boxed
 * Integer or Boolean. AKMEssayAnswer is the one part with logic: each PaperJson starts with one,
 * and it turns its raw time and answer into ints without throwing.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;

public class MAPIRespSoalAKM extends ModelAPIResp.Success {

    public String paper_id;
    public String assign_auto_id;
    public String currentTime;
    /**
     * Boxed Boolean that may be null, and unboxing a null here, as in if (bankPoEngine), throws a
     * NullPointerException.
     */
    public Boolean bankPoEngine;
    public PaperJson paperJson;

    public static class PaperJson {

        public String title;
        public Integer boardCourse;
        public String user;
        public String timeDuration;
        public String showReport;
        public String paperSet;
        public String paperYear;
        public String paperService;
        public String maxMarks;
        public String negativeMarking;
        public String review;
        public String services;
        public String instruction5;
        public String reset;
        public String timeRemaining;
        public String timeTaken;
        public String timeout;
        public String jeePaperId;
        public String endtest;
        public String isSubSection;
        public String rightAnswer;
        /**
         * A single object here, holding an answer map plus an int answer id and order.
         */
        public RightAnsDetails rightAnsDetails;
        public ArrayList<PaperLanguage> paperLanguage = null;
        public ArrayList<Questioncategory> questioncategories = null;
        public ArrayList<Data> data = null;
        /**
         * Created along with each PaperJson, so it is non-null unless replaced, and its answer
         * starts empty, which getUserAnswer reads as 0.
         */
        public AKMEssayAnswer anwerAKMEssay = new AKMEssayAnswer();

        /**
         * PaperLanguage, Questioncategory and Data are non-static inner classes, so building one
         * directly needs an enclosing PaperJson, as in paperJson.new Data().
         */
        public class PaperLanguage {

            public Integer language_id;
            public String language_name;

        }

        public class Questioncategory {

            public String categoryName;
            public String categoryId;
            public Integer categoryTotalMarks;
            public Integer categoryTime;
            public Integer categoryTotalQuestion;
            public String categoryDisableSectionChange;
            public String categoryIsBound;
            public String categoryInstruction;

        }

        public static class RightAnsDetails {
            public HashMap<String, String> answer;
            public int answerid;
            public int order;
        }

        /**
         * Each entry pairs one question's details with its option list; QuestionData and
         * OptionData are inner classes of Data and Option is inner to OptionData, so each needs
         * its outer instance to be constructed.
         */
        public class Data {

            public QuestionData questionData;
            public OptionData optionData;

            public class QuestionData {

                public String containerId;
                public String questionServiceId;
                public Integer dbtype;
                public String questionType;
                public String questionTypeId;
                public Integer questionSubjectId;
                public Integer parentQuestionFlag;
                public String questionTopicName;
                public String questionChapterName;
                public String subSubjectName;
                public String questionCategoryName;
                /**
                 * Marks are boxed Integer and may be null, so check before doing arithmetic, since
                 * unboxing null throws.
                 */
                public Integer negativeMarks;
                public Integer questionMarks;
                public Integer partialMarks;
                public String difficultyMasterId;
                public String questionId;
                public String qStatus;
                public String questionTemplateId;
                public String questionTopicId;
                public String questionChapterId;
                public String questionCategoryId;
                public String questionInstruction5;
                public String question5;
                public String explanatation5;
                public String questionSubjectName;

            }

            public class OptionData {

                public ArrayList<Option> options = null;

                public class Option {

                    public String optionId;
                    public String optionText5;
                    public Integer answerOrder;

                }

            }

        }

        public static class AKMEssayAnswer {
            public int time_taken;
            public String answer = "";

            /**
             * Clamps non-positive times to 0: -5 and 0 give 0, while 42 gives 42.
             */
            public int getTimeTaken() {
                return time_taken < 1 ? 0 : time_taken;
            }

            /**
             * Parses answer as a base-10 int and falls back to 0 on any exception: "7" gives 7,
             * while an empty or null answer, " 7" with a space, "7.5" or "2147483648" beyond int
             * range all give 0.
             */
            public int getUserAnswer() {
                try {
                    return Integer.parseInt(answer);
                } catch (Exception e) {
                    return 0;
                }
            }
        }

    }


}
