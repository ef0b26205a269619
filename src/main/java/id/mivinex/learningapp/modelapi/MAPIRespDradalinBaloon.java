/*
 * Plain data holder for a quiz-style activity: top-level descriptive strings, a Language block of
 * display texts, a DesignParamiter block of styling values, PuzzelData for a grid image, page and
 * score counters, and a list of Data entries. Each Data entry pairs a question group, an option
 * group and a right-answer group. It has no methods, so every consumer reads and writes the public
 * fields directly and must handle their defaults itself: object and String fields start null and
 * numeric fields start at 0.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespDradalinBaloon {


    public String type;
    public String title;
    public Language language;

    public String services;
    public String serviceTemplate;
    public String instructions;
    public DesignParamiter designParamiter;
    public String activityType;
    public String quizview;
    public PuzzelData puzzeldata;
    /**
     * page, correct and incorrect are primitives, so an instance that never had them set reads 0
     * rather than null; a count of 0 cannot be told apart from an absent value.
     */
    public int page;
    public int correct;
    public int incorrect;
    /**
     * Starts null rather than empty, so iterating data without a null check throws
     * NullPointerException when no list was assigned.
     */
    public ArrayList<Data> data = null;
    /**
     * Nested types are static, so they can be created without an enclosing MAPIRespDradalinBaloon.
     */
    public static class PuzzelData{
        public String quizimage;
        /**
         * row and col default to 0, so an unset PuzzelData reports a grid of 0 by 0.
         */
        public int row;
        public int col;



    }

    /**
     * Each Data groups one question with its options and its accepted answers; the three parts are
     * separate objects and any of them may be null.
     */
    public static class Data {

        public QuestionData questiondata;
        public OptionData optiondata;
        public RightAnswerData rightanswerdata;

        public static class RightAnswerData {
            /**
             * A list allows more than one accepted answer per question; answerid is a String, as
             * is Option.optionid, so matching them is a String comparison.
             */
            public ArrayList<RightAnswer> rightanswer = null;

            public static class RightAnswer {
                public String answer;
                public String answerid;

            }
        }

        public static class OptionData {
            public ArrayList<Option> options = null;

            public static class Option {
                public String anstype;
                public String optionid;
                public String optiontext;

            }
        }

        public static class QuestionData {
            public String question;
            public int questionallowtime;
            public int questionmarks;
            public String questiontype;
            public int questionid;
            public String explanatation;
            public String optionBehaviour;
            public String questionHead;
            public int numQuestions;
            public String startText;
            public String endText;
            public String correctOpt;
            public int ques_difficulty;
            /**
             * Typed Object, so whatever value is assigned keeps its runtime type and readers must
             * check it before casting.
             */
            public Object ques_year;


        }
    }

    public static class Language {
        /**
         * The leading underscore is needed because continue is a reserved word in Java and cannot
         * be a field name.
         */
        public String _continue;
        public String restart;
        public String more;
        public String start;
        public String instruction;


        public String scoreCard;
        public String totalQuestions;
        public String totalAttempted;
        public String totalRightAnswers;
        public String totalSkippedAnswers;
        public String correctAnswer;
        public String question;
        public String yourAnswer;
        public String explaination;
        public String rightoption;
        public String wrongpopup;
        public String rightpopup;

        public String totalwrong;
        public String playAgain;

        public String submited;
        public String trueText;
        public String falseText;
        public String next;
        public String submit;
        public String previous;

        public String rightAnserinsecAttamped;
        public String rightAnserinfirstAttamped;
        public String notAttemped;
        public String shortreport;
        public String detailreport;
        public String divided;
        public String percentage;

        public String font;
        public String language;
    }

    public static class DesignParamiter {
        public String theem;
        /**
         * header, fullscreen and logo are primitive booleans that read false when not set.
         */
        public boolean header;
        public String header_sado_color;
        public String header_background_color;
        public boolean fullscreen;
        public String title;
        public boolean logo;

        public String holder_color;
        public String holder_bg;

    }

}
