/*
 * Holds a question set with chapter, service, set, title and user ids. Each Data entry bundles the
 * question text and metadata, a list of options, a list of right answers, and a UserAnswerData
 * whose getter parses the stored answer to an int.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespLormeVo extends ModelAPIResp.Success {

    public String chapter_id;
    public String message;
    public String service_id;
    public String set_id;
    public String title;
    public String user_id;

    public ArrayList<Data> data;

    public static class Data {

        public Questiondata questiondata;
        public Optiondata optiondata;
        public Rightanswerdata rightanswerdata;

        public static class UserAnswerData {

            public String useranswer = "";


            /**
             * Parses useranswer and returns 0 on failure. "4" gives 4, while the initial "", null
             * or "4a" gives 0, so 0 also stands for no readable answer.
             */
            public int getUserAnswer() {
                try {
                    return Integer.parseInt(useranswer);
                } catch (Exception e) {
                    return 0;
                }
            }

        }

        /**
         * Created with each Data, so its useranswer is the empty string until set.
         */
        public UserAnswerData useranswerdata = new UserAnswerData();

        public static class Questiondata {

            public String questionallowtime;
            /**
             * questionid is a primitive int, while questionmarks and questionallowtime are
             * Strings.
             */
            public int questionid;
            public String questionmarks;
            public String questiontype;
            public String question;
            public Backgroundpath backGroundPath;
            public String explanatation;
            public String template_name;
            public String language;
            public String ques_difficulty;

            public static class Backgroundpath {
            }
        }

        public static class Optiondata {
            public ArrayList<Options> options;

            public static class Options {
                public int optionid;
                public String optiontext;
                public String optionorder;
                public String anstype;
            }
        }

        public static class Rightanswerdata {

            /**
             * answerid is an int, like optionid in Options, while order is a String.
             */
            public ArrayList<Rightanswer> rightanswer;

            public static class Rightanswer {
                public String answer;
                public int answerid;
                public String order;
            }
        }
    }
}
