/*
 * Models one test's analysis: paper and subject ids, start and submit times, a ScoreInfo summary,
 * and lists broken down by difficulty and by question group.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespGTSAnalysisTestWise extends ModelAPIResp.Success {
    /**
     * Elements are untyped Object, as with revise_chapter, so readers must check and cast each
     * one.
     */
    public ArrayList<Object> chapter_wise_analysis;
    public ArrayList<DifficultyWiseAnalysi> difficulty_wise_analysis;
    public String paper_id;
    public String paper_name;
    public String paper_start_time;
    public String paper_submit_time;
    public String paper_type;
    /**
     * Set to null explicitly, so it stays null unless the response supplies the list.
     */
    public ArrayList<QuestionWiseAnalysi> question_wise_analysis = null;
    public ArrayList<Object> revise_chapter;
    public ScoreInfo score_info;
    public String subject_id;
    public String subject_name;
    public String subject_test_name;
    public String user_id;
    public String weekly_test_id;

    public class QuestionWiseAnalysi {
        public String attempted_question;
        public String correct_question;
        public String skipped_questions;
        public String title;
        public String total_question;
        public String wrong_questions;

        public QuestionWiseAnalysi() {
        }
    }

    public class DifficultyWiseAnalysi {
        public String question_difficulty;
        public String question_status;
        public String time_taken;

        public DifficultyWiseAnalysi() {
        }
    }

    /**
     * All counts and times are Strings and must be parsed before any arithmetic. The inner classes
     * here are non-static, so hand-built instances need an outer object.
     */
    public class ScoreInfo {
        public String answer_speed;
        public String correct_que;
        public String incorrect_que;
        public String score_obtained;
        public String skipped_que;
        public String time_taken;
        public String total_attempted_questions;
        public String total_correct;
        public String total_questions;
        public String total_score;

        public ScoreInfo() {
        }
    }
}
