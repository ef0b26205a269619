/*
 * Holds a question-practice response: a message and one Content. The Content carries paper-level
 * text fields, a list of Data question entries and an impquestiondata list whose element type has
 * no fields. Each Data pairs question metadata, options and right answers with a UserAnswerData
 * whose constructor sets an empty answer, so a new entry always has an answer holder to write
 * into. getUserAnswer turns the stored answer text into an int.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Description : ModelApi for Tanya Jawab
 */
@SuppressWarnings("unused")
public class MAPIRespTanyaJawab extends ModelAPIResp.Success {

    /**
     * object : Content
     * message :
     */


    public Content content;
    public String message;

    public static class Content {
        public String language;
        public String service_type;
        public String content_flag;
        public String instructions;
        public String type;
        /**
         * array : impquestiondata
         * array : data
         */


        public String title;
        public String Services;
        public ArrayList<Data> data;
        public ArrayList<Impquestiondata> impquestiondata;


        public static class Data {
            /**
             * object : questiondata
             * object : optiondata
             * object : rightanswerdata
             */



            public Optiondata optiondata;
            public Questiondata questiondata;
            public Rightanswerdata rightanswerdata;

            /**
             * Created along with the entry, so useranswerdata is non-null on a new Data and starts
             * with useranswer set to "".
             */
            public UserAnswerData useranswerdata = new UserAnswerData();

            public static class Optiondata {
                /**
                 * array : options
                 */



                public ArrayList<Options> options;

                /**
                 * Each option holds an int optionid, unlike the String optionid in the options of
                 * MAPIRespVBQ, so ids from the two models need converting before they are
                 * compared.
                 */
                public static class Options {
                    /**
                     * optionid : 1
                     * optiontext : 0
                     * anstype : value
                     */



                    public int optionid;
                    public String optiontext;
                    public String anstype;

                }
            }

            public static class Questiondata {
                /**
                 * answerType :
                 * question : <p>Jumlah batang korek api pada gambar di samping adalah ....</p>
                 * paper_board : []
                 * content_id : 7
                 * ques_difficulty : Sangat Mudah
                 * explanatation :
                 * paper_year : []
                 * service_name : PracticeModule
                 * questiontype : Multiplechoice
                 * questionallowtime : 80
                 * questionid : 7549
                 * questionmarks :
                 */



                public String answerType;
                public String question;
                public String content_id;
                public String ques_difficulty;
                public String explanatation;
                public String service_name;
                public String questiontype;
                /**
                 * questionallowtime and questionmarks are text, and the sample shows questionmarks
                 * can be empty, so any parsing of them needs an empty-string case.
                 */
                public String questionallowtime;

                /**
                 * questionid is the only int among the question fields.
                 */
                public int questionid;
                public String questionmarks;
                /**
                 * PaperBoard and PaperYear declare no fields, so these lists hold only a number of
                 * empty entries.
                 */
                public ArrayList<PaperBoard> paper_board;
                public ArrayList<PaperYear> paper_year;

                public static class PaperBoard {
                }
                public static class PaperYear {

                }
            }

            public static class Rightanswerdata {
                public ArrayList<Rightanswer> rightanswer;

                public static class Rightanswer {
                    /**
                     * answer : 9
                     * answerid : 9076
                     * order : 0
                     */



                    public String answer;
                    /**
                     * answerid is an int while answer and order are text; the sample gives answer
                     * 9, answerid 9076 and order 0.
                     */
                    public int answerid;
                    public String order;

                }
            }

            public static class UserAnswerData {

                public String useranswer;



                /**
                 * Starts useranswer as "", so code reading the text gets an empty string rather
                 * than null.
                 */
                public UserAnswerData() {
                    this.useranswer = "";
                }

                /**
                 * Parses useranswer as an int and catches any exception, returning 0 instead: "12"
                 * gives 12, while "" or "abc" gives 0.
                 */
                public int getUserAnswer() {
                    try {
                        return Integer.parseInt(useranswer);
                    } catch (Exception e) {
                        return 0;
                    }
                }

            }
        }

        /**
         * Declares no fields, so impquestiondata entries carry nothing beyond their count.
         */
        public static class Impquestiondata {
        }
    }
}
