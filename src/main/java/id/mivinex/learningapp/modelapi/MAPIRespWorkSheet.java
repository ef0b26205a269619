/*
 * Maps a worksheet response as nested public fields that mirror the JSON tree: a message plus a
 * content block of metadata strings and a list of Data entries. Each entry pairs one question with
 * its options, its right answers and a locally held user answer. The empty nested classes declare
 * no fields, so nothing inside those objects is kept when mapped.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

/**
 * Extends Success, so the string status from Base sits beside message and content.
 */
public class MAPIRespWorkSheet extends ModelAPIResp.Success {
    public String message;
    public Content content;

    public static class Content {
        public String type;
        public String language;
        public String content_flag;
        public ChapterId chapter_id;
        public ServiceId service_id;
        public String title;
        public String instructions;
        public String service_type;
        public ArrayList<Data> data;
        public ArrayList<Impquestiondata> impquestiondata;
        public String Services;

        public static class ChapterId {
        }

        public static class ServiceId {
        }

        public static class Impquestiondata {
        }

        public static class Data {
            public Questiondata questiondata;
            public Optiondata optiondata;
            public Rightanswerdata rightanswerdata;
            /**
             * Created eagerly, with useranswer starting empty, so an answer can be recorded
             * without a null check when the response supplies no answer object.
             */
            public UserAnswerData useranswerdata = new UserAnswerData();

            public static class Questiondata {
                public String questionid;
                public String questiontype;
                public String question;
                public String answerType;
                /**
                 * Allowed time and marks arrive as strings, so any arithmetic on them needs
                 * parsing first.
                 */
                public String questionallowtime;
                public String questionmarks;
                public String content_id;
                public String ques_difficulty;
                public String explanatation;
                public String service_name;
                /**
                 * Element types here have no fields, so these lists keep only how many entries
                 * were sent.
                 */
                public ArrayList<PaperYear> paper_year;
                public ArrayList<PaperBoard> paper_board;

                public static class PaperBoard {
                }

                public static class PaperYear {
                }
            }

            public static class Optiondata {
                public ArrayList<Options> options;

                public static class Options {

                    public String optionid;
                    public String optiontext;
                    public String anstype;
                }

            }

            public static class Rightanswerdata {
                public ArrayList<Rightanswer> rightanswer;

                public static class Rightanswer {

                    public String answerid;
                    public String answer;
                    public String order;
                }
            }

            public static class UserAnswerData {
                /**
                 * An empty string stands for "not answered yet".
                 */
                public String useranswer = "";
            }
        }
    }
}
