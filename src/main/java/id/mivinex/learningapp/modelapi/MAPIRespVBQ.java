package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : Video Based Question
 */
@SuppressWarnings("unused")
public class MAPIRespVBQ extends ModelAPIResp.Success {


    /**
     * object : Content
     * message :
     */
    public Content content;
    public String message;

    public static class Content {
        /**
         * string : service_type
         * string : language
         * string : title
         * string : content_flag
         * string : instructions
         * string : Services
         * string : chapter_id
         * string : type
         * string : service_id
         * array : data
         */

        public String title;
        public String language;
        public String chapter_id;
        public String service_id;
        public String service_type;

        public String content_flag;
        public String instructions;

        /**
         * Capitalized as it stands; renaming the field changes the key that fills it.
         */
        public String Services;
        public String type;

        public ArrayList<Data> data;

        public static class Data {
            /**
             * object : questiondata
             * object : optiondata
             * object : rightanswerdata
             * object : useranswerdata
             */


            public Optiondata optiondata;
            public Questiondata questiondata;
            public Rightanswerdata rightanswerdata;
            /**
             * Starts non-null with an empty answer string.
             */
            public UserAnswerData useranswerdata = new UserAnswerData();

            public static class Optiondata {
                /**
                 * array : options
                 */

                public ArrayList<Options> options;

                /**
                 * optionid is a String here but an int in MAPIRespTanyaJawab; compare it with
                 * equals, not ==.
                 */
                public static class Options {
                    /**
                     * anstype : value
                     * string : optiontext
                     * string : optionid
                     */
                    public String anstype;
                    public String optiontext;
                    public String optionid;

                }
            }

            public static class Questiondata {
                /**
                 * questionid : 10785
                 * questiontype : Multiplechoice
                 * question : <p>What is capital of india?</p>
                 * paper_board :
                 * paper_year :
                 * ques_difficulty : Sulit
                 * explanatation : &lt;p&gt;Capital of India is New Delhi&lt;//p&gt;
                 * answerType : text
                 * questionallowtime :
                 * questionmarks : 1
                 * service_name : VBQModule
                 * content_id : 7
                 */



                public String answerType;
                public String content_id;
                public String explanatation;
                public String ques_difficulty;
                public String question;
                public String questionallowtime;
                /**
                 * questionid is an int defaulting to 0; the other question fields are strings.
                 */
                public int questionid;
                public String questionmarks;
                public String questiontype;
                public String service_name;
                public ArrayList<PaperBoard> paper_board;
                public ArrayList<PaperYear> paper_year;

                /**
                 * Both classes have no fields, so their list entries carry no data and only the
                 * list size is usable.
                 */
                public static class PaperBoard {
                }

                public static class PaperYear {


                }
            }

            public static class Rightanswerdata {
                public ArrayList<Rightanswer> rightanswer;

                public static class Rightanswer {
                    /**
                     * answer : new delhi
                     * answerid : 10833
                     * order : 0
                     */

                    public String answer;
                    /**
                     * answerid is a String here but an int in MAPIRespTanyaJawab.
                     */
                    public String answerid;
                    public String order;
                }
            }

            /**
             * Has no getUserAnswer, unlike MAPIRespTanyaJawab; callers read the raw string.
             */
            public static class UserAnswerData {
                public String useranswer;


                /**
                 * Sets an empty answer so the field is never null right after construction.
                 */
                public UserAnswerData() {
                    this.useranswer = "";
                }
            }
        }
    }
}
