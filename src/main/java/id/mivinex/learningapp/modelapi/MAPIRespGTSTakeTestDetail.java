/*
 * Holds a take-test response. The top level carries timing, webcam and browse settings,
 * instructions, a raw qna_rows map and durationLeft. PaperJson nests the paper: Quesdata for
 * paper-level metadata, SectionPreList for per-section summaries, and SectionList for the
 * questions. SectionList goes down through QuestionArray and NumberOfQnaRow to Question, which
 * holds the question text, option groups, the right answer and the answer state. Two
 * UserAnswerData classes differ: the one under Quesdata parses its answer to an int, while the one
 * under Question returns the String and keeps a timer.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MAPIRespGTSTakeTestDetail extends ModelAPIResp.Success {


    public String ip_address;
    public String student_start_test_time;
    public String currentTime;
    public String assign_auto_id;

    public String browse_tolerance;
    public String webcam_enable;

    public String instruction;
    public PaperJson paperJson;

    /**
     * qna_rows is a raw HashMap, so its keys and values come back as Object and need casts when
     * read.
     */
    public HashMap qna_rows;

    /**
     * durationLeft is a primitive long and reads 0 when not set.
     */
    public long durationLeft;

    /**
     * PaperJson is static, so it can be instantiated without an enclosing response object.
     */
    public static class PaperJson {
        public ArrayList<SectionList> sectionList;
        public Quesdata quesdata;
        public List<SectionPreList> sectionPreList = null;


        /**
         * Many numeric values here are Strings, while test_start_time, test_end_time, test_date
         * and batch_start_date are Integer. Several fields, such as class_id, subjectID and
         * createset, are typed Object, so callers must check types before use.
         */
        public static class Quesdata {
            public String paper_date;
            public String paper_id;
            public String paper_name;
            public String class_section_id;
            public String no_of_section;
            public String section_name;
            public String paper_set;
            public String paper_year;
            public String paper_type;
            public String type;
            public String max_marks;
            public String school_id;
            public Integer school_flag;
            public String paper_service;
            public String maximum_marks;
            public String max_time;
            public String chapter_level;
            public List<Object> chapter_list = null;
            public String user_id;
            public String time_allowed;
            public String board_name;
            public String actual_board_name;
            public String class_name;
            public String subject_id;
            public String service_id;
            public String subject_name;
            public List<String> teacherQues = null;
            public Integer test_start_time;
            public Integer test_end_time;
            public String instruction;
            public Integer test_date;
            public String is_sub_section;
            public Integer course_mode;
            public String paper_mode;
            public Integer batchMode;
            public String ques_pick_layer;
            public Integer batch_start_date;
            public String batchApiTopicFetch;
            public Object question_types;
            public List<Object> question_type = null;
            public Object difficulty_id;
            public List<Object> difficulty = null;
            public List<Object> concept_ids = null;
            public String language_id;
            public String paperConfigId;
            public HashMap<String, String> paperLanguageArr;
            public HashMap<String, String> mivinexLanguageCountryId;
            public HashMap<String, String> paperLanguageCountryId;
            public String emscc_record_id;
            public String language_country_id;
            public String board_id;
            public String actual_board_id;
            public Object class_id;
            public Object subjectID;
            public String boardID;
            public Integer boardCourse;
            public Object classID;
            public String paper_rack_typeId;
            public String paper_rack_typeName;
            public Object createset;
            public String country_id;
            public String wtemp;
            public String treeType;
            public String validatelevel;
            public String container_id;

            /**
             * This is an inner, non-static class, so each instance needs an enclosing Quesdata;
             * the field initializer below supplies one.
             */
            public class UserAnswerData {

                public String useranswer = "";


                /**
                 * Parses useranswer as a decimal int and returns 0 on any failure. "12" gives 12
                 * and "-3" gives -3, while "", null, " 3" and "2147483648" all throw inside
                 * parseInt and give 0. A returned 0 therefore cannot be told apart from an
                 * unparsable answer.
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
             * Created with every Quesdata, so it is not null unless overwritten. Its useranswer
             * starts as the empty string, which getUserAnswer maps to 0.
             */
            public UserAnswerData useranswerdata = new UserAnswerData();

        }

        public static class SectionPreList {
            public String sectionIsBound;
            public List<SectionName> sectionName = null;
            public String sectionDisableSectionChange;
            public Integer sectionTime;
            public String sectionInstruction;
            public List<String> sectionRuleSet = null;


            /**
             * Every SectionName field is a String, counts and marks included, so numeric use needs
             * parsing.
             */
            public static class SectionName {
                public String name;

                public String question_service_id;

                public String no_of_question;

                public String total_marks;

                public String question_type;

                public String question_mark;

                public String question_ruleset;

                public String question_service_name;

                public String question_type_master_id;

            }
        }

        /**
         * Per section, this holds the time, question count and marks as Integer, and the questions
         * themselves through questionArray.
         */
        public static class SectionList {
            public String name;
            public Integer sectionTime;
            public String sectionInstruction;
            public String sectionDisableSectionChange;
            public Integer sectionQuestion;
            public Integer sectionMarks;
            public String sectionIsBound;
            public String ruleset;
            public ArrayList<QuestionArray> questionArray;


            /**
             * Scoring settings such as mark, negativeMarks and partialMarks are boxed Integer and
             * stay null when absent, so unboxing them needs a null check.
             */
            public static class QuestionArray {
                public String someOutOfSome;
                public List<NumberOfQnaRow> numberOfQnaRows = null;
                public String questionToBeAttempted;
                public String passageInfo;
                public Integer dbtype;
                public Integer partialMarks;
                public Integer qns_ruleset;
                public Integer negativeMarks;
                public Integer mark;
                public String importantFlag;
                public String questionId;
                public Integer contentId;
                public Integer question_type_master_id;
                public Integer patternName;


                /**
                 * Nothing here ties the qnaRows count to the size of the questions list.
                 */
                public static class NumberOfQnaRow {
                    public Integer qnaRows;
                    public List<Question> questions;

                    /**
                     * Holds the question text in qnaData, option groups in optiondata, the right
                     * answer in rightanswerdata, and answer state in useranswerdata.
                     */
                    public static class Question {
                        public String container_id;
                        public String container_name;
                        public String container_type_id;
                        public String questionTemplateId;
                        public String search_container_id;
                        public Integer contentId;
                        public String questionServiceId;
                        public String instruction;
                        public QnaData qnaData;
                        /**
                         * Each Optiondatum holds its own list of Option, so options sit two levels
                         * deep.
                         */
                        public ArrayList<Optiondatum> optiondata;
                        public Rightanswerdata rightanswerdata;

                        public static class QnaData {
                            public Questiondata questiondata;

                            public static class Questiondata {
                                public String difficulty_id;
                                public String questionid;
                                public String question;
                                public String explanatation;
                                public Integer dbtype;
                                public Integer questionmarks;
                                public String questiontype;
                                public String childQuestionId;
                                public List<String> skill_id = null;

                            }
                        }

                        public static class Rightanswerdata {
                            /**
                             * Holds a single Rightanswer, not a list as in MAPIRespLormeVo.
                             */
                            public Rightanswer rightanswer;

                            public static class Rightanswer {
                                public String answer;
                                public String answerid;
                                public Integer order;
                            }
                        }

                        public static class Optiondatum {
                            public List<Option> options;

                            public static class Option {
                                /**
                                 * optionid is a primitive int and reads 0 when absent.
                                 */
                                public int optionid;
                                public String optiontext;
                            }
                        }

                        /**
                         * Unlike Quesdata.UserAnswerData, this class is static and keeps the
                         * answer as a String beside a timer, with no parsing.
                         */
                        public static class UserAnswerData {

                            /**
                             * Starts at 0, and nothing in this class changes it.
                             */
                            public long timer = 0;


                            public String useranswer = "";


                            /**
                             * Returns useranswer as stored, which is the empty string until it is
                             * set.
                             */
                            public String getUserAnswer() {
                                try {
                                    return useranswer;
                                } catch (Exception e) {
                                    return "";
                                }
                            }

                        }

                        /**
                         * Created with each Question, so answer state exists before any answer is
                         * recorded.
                         */
                        public UserAnswerData useranswerdata = new UserAnswerData();

                    }
                }
            }
        }
    }
}
