/*
 * Holds a single answered-test result: counts, score, level, names, an Evaluation summary, and
 * answer keys with per-question options. Unlike its siblings, it extends ModelAPIResp directly
 * rather than ModelAPIResp.Success and declares its own message and sub_message.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespReportAnswered extends ModelAPIResp {

	public int wrong_answer;
	public int skipped;
	public Evaluation evaluation;
	public AnswerKeys answer_keys;
	/**
	 * score_percantage is a String here, whereas MAPIRespReportTestList stores a field of the same
	 * name as a float.
	 */
	public String score_percantage;
	public String level;
	public int correct_question_count;
	public String subject_name;
	public String test_id;
	public String chapter_name;

	public String message;
	public String sub_message;

	public static class Evaluation{
		public String total_time;
		public String total_accuracy;
		public String concept_accuracy;
	}
	public static class AnswerKeys{
		public ArrayList<All> all;
		public static class All{
			public String question_difficulty;
			public String right_answer_id;
			public String your_answer;
			public String time_taken;
			public String status;
			public String idle_time;
			public String right_answer;
			public String chapter_name;
			public String question_id;
			public String teacher_description;
			public ArrayList<Options> options;
			public static class Options{
				public String option_order;
				public String option_id;
				public String option_text;
			}
			/**
			 * question belongs to All; declaring it after the nested Options class does not change
			 * that.
			 */
			public String question;
		}
	}

}
