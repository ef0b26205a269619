/*
 * Holds the state of a test in progress. It carries the current question_num with its question_id
 * and raw json_data, the total number_of_questions, remaining_seconds, and the entries already
 * answered. paper_id, assess_id and assess_session_id tie these together. It extends SuccessV2
 * rather than Success.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGTSTakeTestDetailV2 extends ModelAPIResp.SuccessV2 {

    public String student_start_test_time;
    public int number_of_questions;
    /**
     * Each entry pairs an assess_id and answer_id with the int question_num it answered.
     */
    public ArrayList<AnsweredQuestionNums> answered_question_nums;
    public int question_num;
    public int remaining_seconds;
    public String question_id;
    public String json_data;

    public String paper_id;
    public String assess_id;
    public String title;
    public String answer_id;
    public String assess_session_id;
    public String subject_id;

    public class AnsweredQuestionNums {
        public String assess_id;
        public String answer_id;
        public int question_num;
    }


}
