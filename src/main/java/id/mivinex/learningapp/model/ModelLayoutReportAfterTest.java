/*
 * Holds the results of a finished test for display: answer counts, timing values, question lists
 * grouped by outcome, and option data. getAccuracy turns the counts into a whole-number
 * percentage, and the `provided` list decides whether unanswered questions are counted.
 * getGreetingTitle and getGreetingDesc pick their text from the same threshold on `correct`. All
 * fields are public and are filled by the caller; apart from the list initialisers, nothing here
 * sets them.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespAdaptive;

import java.util.ArrayList;

public class ModelLayoutReportAfterTest {

    /**
     * Plain counters with no check between them; getAccuracy uses only correct, wrong and, when
     * `provided` is set, unanswered.
     */
    public int correct, wrong, unanswered, answered;
    public double speedTime, speedTimeIdeal;
    public String paperId;

    public long totalTime;

    /**
     * Each list starts empty rather than null, so callers can add to or loop over it without a
     * null check.
     */
    public ArrayList<Question> questionCorrect = new ArrayList<Question>();
    public ArrayList<Question> questionWrong = new ArrayList<Question>();
    public ArrayList<Question> questionUnanswered = new ArrayList<Question>();
    public ArrayList<Question> questionEssay = new ArrayList<Question>();

    public String test, chapter, topic_akm;

    public String timeTaken, timeAverage;
    public String timeTakenHour, timeTakenMinute, timeTakenSecond;
    /**
     * Percentage of correct answers, rounded to a whole number: 2 correct out of 3 gives 67.
     */
    public int getAccuracy() {
        int sum = correct + wrong;
        // The null state of `provided` selects the denominator. Example: correct 6, wrong 2,
        // unanswered 2 gives 600/8 = 75 when `provided` is null, and 600/10 = 60 when it is set,
        // even if it is empty.
        if (provided == null) {
            // Returns 0 when there is nothing to divide by, so a test with no counted answers
            // shows 0 percent.
            if (sum == 0)
                return 0;

            // Multiplying by 100f forces float division before rounding; integer division would
            // turn 2/3 into 0.
            int hasil = Math.round((100f * correct) / (sum));
            return hasil;
        } else {
            // Unanswered questions count as misses only in this branch.
            sum += unanswered;
            if (sum == 0)
                return 0;

            int hasil = Math.round((100f * correct) / (sum));
            return hasil;
        }

    }

    public ArrayList<Question> questions = new ArrayList<Question>();

    /**
     * Never read for its contents here; getAccuracy checks only whether it is null.
     */
    public ArrayList<MAPIRespAdaptive.Data> provided;

    public ArrayList<OptionData> optionData = new ArrayList<OptionData>();

    /**
     * An inner (non-static) class, so creating one needs an enclosing ModelLayoutReportAfterTest
     * instance.
     */
    public class Options {
        public String optionText5;
        public String optionId;
        public int answerOrder;
    }

    public static class Question {
        public int questionNbr;
        public int questionId;
        public String question;
        public String optionAlphabet;
        public String answerAlphabet;
        public String option;
        public String answer;
        public String explanation;
        public int optionId;

        public String optionText5;
        public int answerId;

        /**
         * Leaves every field at its Java default (0 or null) for callers that fill fields one by
         * one.
         */
        public Question() {

        }

        /**
         * Does not set optionText5; it stays null unless assigned afterwards.
         */
        public Question(int questionNbr, int questionId,
                        String question, int optionId,
                        String option, String optionAlphabet, int answerId, String answer, String answerAlphabet, String explanation) {
            this.questionNbr = questionNbr;
            this.questionId = questionId;
            this.question = question;
            this.optionId = optionId;
            this.option = option;
            this.optionAlphabet = optionAlphabet;
            this.answerId = answerId;
            this.answer = answer;
            this.answerAlphabet = answerAlphabet;
            this.explanation = explanation;
        }


    }

    public String getGreetingDesc() {
        // The threshold is an absolute count of 7 correct answers, not a percentage, so it ignores
        // the test's length.
        if(correct >= 7) {
            return "Kamu telah berhasil mencapai nilai minimal untuk test ini";
        } else {
            return "Kamu belum berhasil mencapai nilai minimal untuk test ini";
        }
    }

    public String getGreetingTitle() {
        // Uses the same threshold of 7 as getGreetingDesc; change both together so the title and
        // description agree.
        if(correct >= 7) {
            return "Selamat! Kamu berhasil";
        } else {
            return "Coba lagi!";
        }
    }


    public static class OptionData {
        public String optionText5;
        public String optionId;
        public int answerOrder;
        /**
         * Starts empty; the constructor does not fill it.
         */
        public ArrayList<Options> options = new ArrayList<Options>();

        public OptionData(String optionId, String optionText5, int answerOrder) {
            this.optionId = optionId;
            this.optionText5 = optionText5;
            this.answerOrder = answerOrder;
        }

        /**
         * A separate type from the outer Options class, despite the identical fields; it is
         * non-static and needs an OptionData instance.
         */
        public class Options {
            public String optionText5;
            public String optionId;
            public int answerOrder;
        }
    }


}
