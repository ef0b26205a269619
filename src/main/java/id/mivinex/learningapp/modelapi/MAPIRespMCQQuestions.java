/*
 * Models a question set: header fields such as title, level and an int timeDuration, plus a data
 * list. Each data entry groups the options, the question, the right answers and the user's answer.
 * The only logic converts the stored user answer to an int.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespMCQQuestions extends ModelAPIResp.Success {

    public String title;
    public String type;
    public String instructions;
    public String level;
    public String testType;
    /**
     * Services starts with a capital letter and is a distinct field, so it must be read by exactly
     * that name.
     */
    public String Services;
    public String setID;
    public int timeDuration;
    public ArrayList<Data> data;

    public static class Data {
        public Optiondata optiondata;
        public Questiondata questiondata;
        public Rightanswerdata rightanswerdata;
        public Useranswerdata useranswerdata;


        public static class Optiondata {
            public ArrayList<Options> options;


            public static class Options {
                public int optionid;
                public String anstype;
                public String optiontext;
                public String optionorder;

            }
        }


        public static class Questiondata {
            public String questiontype;
            public String questionmarks;
            public String ques_difficulty;
            public String question;
            public String answerType;
            public String questionallowtime;
            public String questionid;
            public String difficulty_category;
            public String service_name;
            public String explanatation;
            public ArrayList<PaperYear> paper_year;
            public String question_average_time;


            /**
             * PaperYear declares no fields, so paper_year entries carry no data.
             */
            public static class PaperYear {

            }
        }


        public static class Rightanswerdata {
            public ArrayList<Rightanswer> rightanswer;


            public static class Rightanswer {
                public String order;
                public String answer;
                public int answerid;

            }
        }

        public static class Useranswerdata {
            public String useranswer;
            public String useranswerHTML;
            /**
             * skipped is a boxed Boolean, so an unset value is null, which is not the same as
             * false.
             */
            public Boolean skipped;


            /**
             * Parses useranswer as a decimal int and returns 0 on any failure, including a null
             * value. For example, "12" gives 12, but " 3" gives 0 because parseInt does not trim.
             * "0" also gives 0, so a result of 0 cannot tell a failed parse from a real zero.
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

}
