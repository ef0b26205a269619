/*
 * Models an adaptive test response: test-level fields plus a list of Data items. Each item bundles
 * a question, its options, its right answers and a UserAnswerData slot for the learner's reply.
 * The question text and a numeric answer are read through the two helper methods.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;

public class MAPIRespAdaptive extends ModelAPIResp.Success {
    public String Services;
    /**
     * Starts as an empty map, so lookups work before anything is put in it.
     */
    public HashMap<Integer, ArrayList<Data>> banks = new HashMap<>();
    public ArrayList<Data> data;
    public String setID;
    public int timeDuration;
    public String testType;
    public String title;

    public static class Data {
        public int level;
        public Optiondata optiondata;
        public Questiondata questiondata;
        public Rightanswerdata rightanswerdata;
        /**
         * Created together with each Data, so a reply can be written without a null check.
         */
        public UserAnswerData useranswerdata = new UserAnswerData();

        public static class Questiondata {
            public String adaptive_difficulty_category;
            public String answerType;
            public String difficulty_category;
            public String explanatation;
            public String ques_difficulty;
            public String question;
            public String questionInstruction;
            public String question_average_time;
            public String questionallowtime;
            public String questionid;
            public String questionmarks;
            public String questiontype;
            public String service_name;

            /**
             * Stores "" back into a null questionInstruction. An empty instruction returns
             * question alone; otherwise the two are joined by "<br>", so "Read" and "2+2?" give
             * "Read<br>2+2?". A whitespace-only instruction is not empty, so it still adds the
             * prefix.
             */
            public String getQuestion() {
                if (this.questionInstruction == null) {
                    this.questionInstruction = "";
                }
                if (this.questionInstruction.equalsIgnoreCase("")) {
                    return this.question;
                }
                return this.questionInstruction + "<br>" + this.question;
            }
        }

        public static class Optiondata {
            public ArrayList<Options> options;

            public static class Options {
                public String anstype;
                public int optionid;
                public String optiontext;
            }
        }

        public static class Rightanswerdata {
            public ArrayList<Rightanswer> rightanswer;

            public static class Rightanswer {
                public String answer;
                public int answerid;
                public String order;
            }
        }

        public static class UserAnswerData {
            public int questionNbr;
            public Boolean skipped;
            public String useranswer;
            public String useranswerAlphabet;
            public String useranswerHTML;

            /**
             * Returns 0 on any parse failure. "3" gives 3, while null, "B" and " 3" all give 0,
             * the same as a stored "0".
             */
            public int getUserAnswer() {
                try {
                    return Integer.parseInt(this.useranswer);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
    }
}
