/*
 * Describes the quiz activity payload from the server: top-level metadata, a list of question
 * entries, localized UI labels, screen styling and puzzle grid settings. Each Data entry bundles
 * one question with its choices and its correct answers. A screen reads questiondata for the
 * prompt, optiondata for the choices and rightanswerdata to check a pick. The isAnswered flags are
 * mutable state kept alongside the parsed fields.
 */
package id.mivinex.learningapp.modelapi;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MAPIDradaLinItem extends ModelAPIResp.Success {

    public String title;
    public String activityType;
    public String type;
    public String quizview;
    public String ServiceTemplate;
    public String instructions;
    /**
     * Holds one entry per question and is null when the payload has no data key, so callers must
     * check it before iterating.
     */
    public ArrayList<Data> data;
    public Language language;
    public DesignParamiter designParamiter;
    public PuzzelData Puzzeldata;

    public static class PuzzelData {
        public int  Row;
        public int col;
        public String Quizimage;

    }

    public static class Data {
        public OptionData optiondata;

        public QuestionData questiondata;
        public RightAnswerData rightanswerdata;

        public static class RightAnswerData {
            public ArrayList<RightAnswer> rightanswer;
            /**
             * Starts false and is one flag for the whole answer list of a question, unlike the
             * per-choice flag in Options.
             */
            public boolean isAnswered = false;

            public static class RightAnswer {
                public String answer;
                public int answerid;
            }
        }

        public static class OptionData {
            public ArrayList<Options> options;

            /**
             * Declared as an inner (non-static) class, so each Options instance belongs to an
             * enclosing OptionData; creating one by hand needs an OptionData instance first.
             */
            public class Options {
                public int optionid;
                public String optiontext;
                public String optiontextdata;
                public String anstype;
                public boolean isAnswered = false;
            }
        }

        public static class QuestionData {
            /**
             * Counts, ids and difficulty are floats, so a whole number arrives as, say, 3.0 and
             * needs a cast before it is used as an index or key.
             */
            public float numQuestions;
            public float questionmarks;
            public String question;
            public String optionBehaviour;
            public String explanatation;
            public float questionid;
            public String questiontype;
            public float ques_difficulty;
            /**
             * The explicit null initializers match Java's default, so absent keys leave these
             * fields null.
             */
            public String questionallowtime=null;
            public String questionHead;
            public String ques_year=null;
            public String nemrques_img;
            public String nemrquest;
        }
    }

    public static class DesignParamiter {
        public boolean fullscreen;
        public boolean header;
        public boolean logo;
        public String theem;

        /**
         * Gson maps this hyphenated JSON key onto the underscore field; the other three styling
         * fields below work the same way.
         */
        @SerializedName("header-background-color")
        public String header_background_color;

        @SerializedName("header-sado-color")
        public String header_sado_color;

        @SerializedName("holder-color")
        public String holder_color;

        @SerializedName("holder-bg")
        public String holder_bg;
        public String title;
    }

    public static class Language {
        public String language;
        public String font;


        public String rightAnserinfirstAttamped;
        public String rightoption;
        public String rightAnserinsecAttamped;

        public String wrongpopup;
        public String rightpopup;

        public String correctAnswer;
        public String totalQuestions;
        public String totalwrong;
        public String totalAttempted;
        public String totalSkippedAnswers;
        public String totalRightAnswers;
        public String percentage;
        public String question;
        public String explaination;
        public String yourAnswer;

        /**
         * Because continue is a Java keyword, the label is stored under _continue and mapped back
         * to its JSON name here.
         */
        @SerializedName("continue")
        public String _continue;

        public String restart;
        public String playAgain;
        public String more;
        public String next;
        public String instruction;

        public String trueText;
        public String falseText;
        public String shortreport;
        public String detailreport;
        public String divided;

        public String notAttemped;
        public String previous;
        public String submit;
        public String start;
    }
}
