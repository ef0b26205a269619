/*
 * Holds a try-out paper with assignment and paper ids, server time and a paper body. The body
 * holds settings, a String-keyed map of right-answer details, question categories, languages and
 * data entries, each tying one question and its options to the user's answer, a marked flag and
 * right-answer details. Each data entry creates its answer objects up front, and getUserAnswer
 * turns the stored answer text into an int.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MAPIRespSoalTryoutChapterDetail extends ModelAPIResp.Success {

    public  String message;
    public String paper_id;
    public  String  assign_auto_id;
    public String currentTime;
    public boolean bankPoEngine;
    public PaperJson paperJson;

    public static class PaperJson{
        /**
         * milisTaken is the only long field; timeDuration here is an int, unlike the String in
         * MAPIRespSoalTryOutTestPaperDetail.
         */
        public long milisTaken;
        public String paperService;
        public String showReport;
        public String rightAnswer;
        public String title;
        public int boardCourse;
        public String services;
        public String paperYear;
        public String paperSet;
        public String jeePaperId;
        public String review;
        /**
         * Keyed by String; each value holds an answer id, an order and its own map of answer
         * strings.
         */
        public HashMap<String,RightAnsDetails> rightAnsDetails;
        public int timeDuration;
        public String user;
        public String maxMarks;
        public String negativeMarking;
        public String reset;
        public ArrayList<Questioncategory> questioncategories;
        public ArrayList<PaperLanguage> paperLanguage;

        public String endtest;
        public String isSubSection;
        public String timeout;
        public ArrayList<Data> data;
        public String instruction5;
        public String timeTaken;
        public String timeRemaining;

        public static class RightAnsDetails{
            public int answerid;
            public HashMap<String,String> answer;
            public int order;

        }
        public static class Data{
            /**
             * Created with the entry, so reading useranswer never meets a null UserAnswerData
             * unless the field is reassigned.
             */
            public UserAnswerData useranswerdata=new UserAnswerData();
            public boolean marked;
            /**
             * Also created up front, but its answer map still starts null.
             */
            public RightAnsDetails rightAnsDetails=new RightAnsDetails();


            public QuestionData questionData;

            public OptionData optionData;

            public static class UserAnswerData {
                /**
                 * Starts empty, so getUserAnswer returns 0 before any answer is stored.
                 */
                public String useranswer="";

                // Non-numeric answers count as 0
                public int getUserAnswer(){
                    try {
                        return Integer.parseInt(useranswer);
                    }catch (Exception e){

                    }
                    return 0;
                }


            }
            public static class QuestionData {
                public String qStatus;
                public String questionId;
                public String questionTypeId;
                public String questionTemplateId;
                public String containerId;
                public String difficultyMasterId;
                public String questionSubjectName;
                public String questionChapterName;
                public String questionTopicName;
                public String questionCategoryName;
                public String questionServiceId;
                public String questionType;
                public String questionInstruction5;
                public String subSubjectName;
                public String explanatation5;
                public String question5;
                public String questionTopicId;
                public String questionCategoryId;
                /**
                 * negativeMarks is a float here, while MAPIRespSoalTryOutTestPaperDetail uses
                 * double.
                 */
                public float negativeMarks;
                public int parentQuestionFlag;

                public int dbtype;
                public int questionMarks;
                public int partialMarks;
                public int questionSubjectId;
                public int questionChapterId;

            }
            public static class OptionData {

                    /**
                     * Option is an inner class, so each option needs an enclosing OptionData.
                     */
                    public List<Option> options;
                    public class Option {
                        /**
                         * optionId is an int here, unlike the String optionId in
                         * MAPIRespSoalTryOutTestPaperDetail.
                         */
                        public int optionId;
                        public String optionText5;

                        public int answerOrder;




                    }


            }

        }

        public static class Questioncategory{
            public String categoryDisableSectionChange;
            public String categoryId;
            public String categoryInstruction;

            public int categoryTotalMarks;
            public int categoryTime;
            public String categoryIsBound;
            public int categoryTotalQuestion;
            public String categoryName;

        }
        public static class PaperLanguage{
            public int language_id;

            public String language_name;

        }


    }
}
