/*
 * Holds one daily-test paper response: the top level carries the message, response code, paper and
 * assignment ids and currentTime, while paperJson nests the paper itself. PaperJson holds
 * paper-wide settings and timing, a map of right answers, a list of Data entries that pair each
 * question with its options, and the section categories and languages. Each new Data creates its
 * own right-answer, user-answer and essay-answer holders, so answers can be written into them
 * without null checks. Both answer holders turn their stored text into an int through
 * getUserAnswer and floor the time taken at zero through getTimeTaken.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : Solriro Harian Test Model API
 * <p>
 *     <b><i>This Class Stores data related to Soal UH Test</i></b>
 * </p>
 * @see ModelAPIResp
 */
@SuppressWarnings("unused")
public class MAPIRespSoalSolriroHarianTest extends ModelAPIResp.Success {

    public PaperJson paperJson;
    public boolean bankPoEngine;
    public String currentTime;


    public String message;
    public String paper_id;
    public String assign_auto_id;
    public String response_code;

    public static class PaperJson {
        public String title;
        public String instruction5;

        public int timeDuration;
        public int timePerQuestion;
        /**
         * Right answers keyed by a string; each value holds an answer map, an order and an int
         * answer id.
         */
        public HashMap<String, RightAnsDetails> rightAnsDetails;
        public long milisTaken;
        public int boardCourse;
        public String timeout;
        public String timeRemaining;
        public String timeTaken;
        public String maxMarks;
        public String paperService;
        public String paperSet;
        public String paperYear;
        public String services;
        public String review;
        public String rightAnswer;
        public String negativeMarking;
        public String isSubSection;
        public String reset;
        public String user;
        public String endtest;
        public String showReport;
        public String jeePaperId;

        public ArrayList<Data> data;
        public List<QuestionCategory> questioncategories;

        public List<PaperLanguage> paperLanguage;
        public static class RightAnsDetails {
            /**
             * answer
             * order
             * answerid
             */

            public HashMap<String , String> answer;
            public int order;
            public int answerid;
        }

        public static class Data {
            public QuestionData questionData;
            public OptionData optionData;
            /**
             * These field initializers give every new Data its own holder objects, so
             * rightAnsDetails, useranswerdata and anwerAKMEssay start non-null and an answer can
             * be stored into them directly.
             */
            public RightAnsDetails  rightAnsDetails = new RightAnsDetails();
            public UserAnswerData useranswerdata = new UserAnswerData();
            public AKMEssayAnswer anwerAKMEssay = new AKMEssayAnswer();
            public boolean marked;
            public int position;

            public static class AKMEssayAnswer {
                /**
                 * answer :
                 * time_taken : 0
                 */
                public String answer = "";
                public int time_taken;

                /**
                 * Parses answer as an int and catches any exception, returning 0 instead. So "7"
                 * returns 7, while "" (the default), null and "abc" all return 0, and a stored "0"
                 * also returns 0.
                 */
                public int getUserAnswer() {
                    try {
                        return Integer.parseInt(answer);
                    } catch (Exception e) {
                        return 0;
                    }
                }

                /**
                 * Floors negative times at zero: -5 gives 0, 0 gives 0 and 30 gives 30.
                 */
                public int getTimeTaken() {
                    return time_taken < 1 ? 0 : time_taken;
                }
            }

            public static class UserAnswerData {
                /**
                 * Starts as empty text, so getUserAnswer returns 0 until an answer is stored.
                 */
                public String useranswer = "";
                public int time_taken;

                /**
                 * Follows the same rule as the essay holder: "3" gives 3, while "", null or
                 * non-numeric text gives 0.
                 */
                public int getUserAnswer() {
                    try {
                        return Integer.parseInt(useranswer);
                    } catch (Exception e) {
                        return 0;
                    }
                }
                public int getTimeTaken() {
                    return time_taken < 1 ? 0 : time_taken;
                }
            }

            public static class QuestionData {
                public String containerId;
                public int dbtype;
                public String difficultyMasterId;
                public String difficulty_category;
                public String questionSubjectName;
                public String questionId;
                public String questionCategoryId;
                public String questionCategoryName;
                public String questionChapterId;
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
                 * negativeMarks is a float while questionMarks and partialMarks are ints, so a
                 * fractional deduction such as 0.25 fits.
                 */
                public float negativeMarks;
                public String questionTemplateId;
                public int parentQuestionFlag;
                public int questionSubjectId;
                public int time_taken;
            }
            public static class OptionData {
                public List<Option> options;
                public static class Option {
                    /**
                     * optionId is an int here, while the Option in MAPIRespSoalUHTest keeps it as
                     * a String.
                     */
                    public int optionId;
                    public int answerOrder;
                    public String optionText5;
                }
            }
        }

        public static class QuestionCategory {
            public String categoryId;
            public String categoryName;
            public int categoryTime;
            public int categoryTotalQuestion;
            public int categoryTotalMarks;
            public String categoryInstruction;
            public String categoryIsBound;
            public String categoryDisableSectionChange;
        }

        public static class PaperLanguage {

            public int languageId;
            public String languageName;

        }
    }
}
