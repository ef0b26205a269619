/*
 * Holds a result report and its question data on top of ModelAPIResp.Success. Every nested class
 * here is an inner (non-static) class, so creating one needs an instance of its enclosing class,
 * for example postResult.new Reports() or questionData.new TestDatum(...). Reports carries counts
 * and a nested Set; QuestionData carries per-question TestDatum rows, ContainerResponseDatum
 * entries and a TestResultData summary.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespPostResultEssay extends ModelAPIResp.Success{


    public Reports reports;
    public QuestionData questionData;




    /**
     * As an inner class, each Reports object keeps a hidden reference to the
     * MAPIRespPostResultEssay instance that created it.
     */
    public class Reports{
        public Set set;
        /**
         * right and wrong are Object arrays, so elements must be type-checked and cast before use.
         */
        public Object[] right;
        public Object[] wrong;
        public long skipped;
        public String userID;
        public String jeeDetailID;
        public String type;

        public class Set{
            public String allowtedTime;
            public long skippedCount;
            public String userID;
            public String myTime;
            public String maxMarks;
            public long rightCount;
            /**
             * wrongCount is an Object array while rightCount and skippedCount are longs, so code
             * reading it cannot treat it as a number.
             */
            public Object[] wrongCount;
            public long totalQuestions;
            public long score;


            /**
             * A primitive long, so fractional percentages cannot be held and an unset value reads
             * 0.
             */
            public long percentageScore;

        }
    }
    public class QuestionData{
        public String serviceType;
        /**
         * Starts as an empty list, so rows can be added or iterated without a null check unless
         * the field is later replaced with null.
         */
        public ArrayList<TestDatum> testData = new ArrayList<TestDatum>();
        public ContainerResponseDatum[] containerResponseData;
        public TestResultData testResultData;

        /**
         * Needs an enclosing QuestionData, e.g. questionData.new TestDatum("7", "Q text", 2, "B",
         * 3, "C", "12", "1", "5").
         */
        public class TestDatum{
            public String question;
            public String questionID;
            public String right_answer;
            public String questionMarks;
            public int right_answer_id;
            public String timetaken;
            public int userAnswerID;
            public String questionNumber;
            public String userAnswer;

            /**
             * Parameters come in a different order from the field declarations: questionID
             * precedes question, and each answer id precedes its text, so passing arguments in
             * field order would swap question and questionID. Because this constructor is
             * declared, TestDatum has no no-argument constructor.
             */
            public TestDatum(String questionID, String question, int userAnswerID,String userAnswer, int right_answer_id,String right_answer, String timetaken, String questionNumber, String questionMarks) {
                this.questionID = questionID;
                this.question = question;
                this.userAnswerID = userAnswerID;
                this.userAnswer = userAnswer;
                this.right_answer_id = right_answer_id;
                this.right_answer = right_answer;
                this.timetaken = timetaken;
                this.questionNumber = questionNumber;
                this.questionMarks = questionMarks;

            }

        }
        /**
         * Every count here is a String, so arithmetic needs parsing first.
         */
        public class ContainerResponseDatum{
            public String containerResponseDatumSkippedCount;
            public String totalScore;
            public String totalQuestions;
            public String wrongCount;
            public String score;
            public String containerResponseDatumRightCount;
            public String jeeID;
            public String containerID;
            public String rightCount;
            public String skippedCount;
            public String containerResponseDatumWrongCount;
            public String totalQues;
            public String rackID;
            public String name;
            public String serviceID;
        }
        /**
         * Types are mixed: totalques and attempted are long, while percentage and the other counts
         * are Strings.
         */
        public class TestResultData{
            public String percentage;
            public long totalques;
            public String skipped;
            public String incorrect;
            public String score;
            public String timeTaken;
            public String correct;
            public long attempted;
            public String allowtedTime;
        }


    }
}
