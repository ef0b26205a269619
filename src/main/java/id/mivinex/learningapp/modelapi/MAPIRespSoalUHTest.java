package id.mivinex.learningapp.modelapi;

import java.util.List;

/**
 * Description : ModelApi for SolriroHarianTestListRequest
 * @see ModelAPIResp
 * @see ModelAPIResp.Success
 */

public class MAPIRespSoalUHTest extends ModelAPIResp.Success {

    /**
     * Declared non-static, as are all its nested types, so each instance needs an enclosing
     * instance of the outer class.
     */
    public class PaperJson {

        /**
         * string : paperService
         * string : title
         * array : data
         * string : endtest
         * string : timeDuration
         * string : maxMarks
         * string : isSubSection
         * string : showReport
         * string : negativeMarking
         * string : services
         * number : boardCourse
         * string : paperYear
         * string : paperSet
         * array : paperLanguage
         * string : reset
         * string : instruction5
         * string : jeePaperId
         * string : user
         * array : questioncategories
         */
        public String paperService;
        public String title;
        /**
         * No initializer, so data, paperLanguage and questioncategories stay null until filled.
         */
        public List<Datum> data;
        public String endtest;
        public String timeDuration;
        public String maxMarks;
        public String isSubSection;
        public String showReport;
        public String negativeMarking;
        public String services;
        /**
         * The only numeric field at this level; it defaults to 0 unless filled, never null.
         */
        public int boardCourse;
        public String paperYear;
        public String paperSet;
        public List<PaperLanguage> paperLanguage;
        public String reset;
        public String instruction5;
        public String jeePaperId;
        public String user;
        public List<Questioncategory> questioncategories;
        public String rightAnswer;
        public String review;
        public String timeout;
        public String timeRemaining;
        public String timeTaken;

        public class Datum {

            /**
             * object : questionData
             * object : optionData
             */
            public QuestionData questionData;
            public OptionData optionData;

            public class QuestionData {

                /**
                 * string : containerId
                 * number : dbtype
                 * string : difficultyMasterId
                 * string : questionSubjectName
                 * string : questionId
                 * string : questionCategoryId
                 * string : questionCategoryName
                 * number : questionChapterId
                 * string : questionChapterName
                 * string : questionTopicId
                 * string : questionTopicName
                 * string : questionServiceId
                 * string : question5
                 * string : questionInstruction5
                 * string : subSubjectName
                 * string : explanatation5
                 * string : questionType
                 * string : questionTypeId
                 * string : qStatus
                 * number : questionMarks
                 * number : partialMarks
                 * number : negativeMarks
                 * string : questionTemplateId
                 * number : parentQuestionFlag
                 * number : questionSubjectId
                 */
                public String containerId;
                /**
                 * Numeric ids and marks are primitives defaulting to 0, so 0 cannot be told apart
                 * from a missing value.
                 */
                public int questionSubjectId;
                public int dbtype;
                public String difficultyMasterId;
                public String questionSubjectName;
                public String questionId;
                public String questionCategoryId;
                public String questionCategoryName;
                /**
                 * questionChapterId is an int here but a String in MAPIRespSoalSolriroHarianTest;
                 * keep each type matching its own response.
                 */
                public int questionChapterId;
                public String questionChapterName;
                public String questionTopicId;
                public String questionTopicName;
                public String questionServiceId;
                public String question5;
                public String questionInstruction5;
                public String subSubjectName;
                public String explanatation5;
                public String questionType;
                public String questionTypeId;
                public String qStatus;
                public int questionMarks;
                public int partialMarks;
                /**
                 * A float, so fractional penalties such as 0.25 are kept; the other mark fields
                 * are ints.
                 */
                public float negativeMarks;
                public String questionTemplateId;
                public int parentQuestionFlag;
            }

            public class OptionData {


                /**
                 * array : options
                 */
                public List<Option> options = null;

                public class Option {
                    /**
                     * string : optionId
                     * number : answerOrder
                     * string : optionText5
                     */
                    public String optionId;
                    /**
                     * answerOrder is an int while optionId stays a String here.
                     */
                    public int answerOrder;
                    public String optionText5;

                }
            }
        }

        public class Questioncategory {

            /**
             * string : categoryId
             * string : categoryName
             * number : categoryTime
             * number : categoryTotalQuestion
             * number : categoryTotalMarks
             * string : categoryInstruction
             */
            public String categoryId;
            public String categoryName;
            /**
             * Time, question count and total marks are ints defaulting to 0; the other category
             * fields are strings.
             */
            public int categoryTime;
            public int categoryTotalQuestion;
            public int categoryTotalMarks;
            public String categoryInstruction;
            public String categoryIsBound;
            public String categoryDisableSectionChange;
        }

        public class PaperLanguage {
            /**
             * number : languageId
             * string : languageName
             */
            public int languageId;
            public String languageName;

        }
    }


}
