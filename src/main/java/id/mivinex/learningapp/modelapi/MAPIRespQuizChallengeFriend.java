/*
 * Holds a friend-challenge quiz set on top of ModelAPIResp.Success: set metadata, instructions,
 * status fields and a list of Data entries pairing a question with options and accepted answers.
 * Every numeric-looking value here is a String, unlike the int fields in MAPIRespQuizQuestions.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizChallengeFriend extends ModelAPIResp.Success {

	public String friend_score;
	public String level;
	public String per_question_timer;
	public String testType;
	public String timeDuration;
	public String setID;
	public String title;

	public String type;

	public String services;
	public String instructions;
	/**
	 * Null until assigned, so check it before iterating.
	 */
	public ArrayList<Data> data = null;

	/**
	 * status, response_code and message are declared directly on this class.
	 */
	public String status;
	public String response_code;
	public String message;

	/**
	 * A separate type from MAPIRespQuizQuestions.Data despite the similar shape, so an instance of
	 * one cannot be assigned to the other.
	 */
	public static class Data {

		public QuestionData questiondata;
		public OptionData optiondata;
		public RightAnswerData rightanswerdata;

		public static class RightAnswerData {
			public ArrayList<RightAnswer> rightanswer = null;

			public static class RightAnswer {
				public String answer;
				public String answerid;
				/**
				 * order is kept for each accepted answer, as a String.
				 */
				public String order;
			}
		}

		public static class OptionData {
			public ArrayList<Option> options = null;

			public static class Option {
				public String anstype;
				public String optionid;
				public String optiontext;

			}
		}

		public static class QuestionData {
			public String question;
			public String questionallowtime;
			public String questionmarks;
			public String questiontype;
			public String questionid;
			public String explanatation;
			/**
			 * The primitive booleans here read false when not set.
			 */
			public boolean explanatation_type;
			public String question_average_time;
			public String ques_difficulty;
			public String difficulty_category;
			public String adaptive_difficulty_category;
			public boolean knowledgeAndUnderstanding;
			public boolean skillAndApplication;
			public String service_name;


		}
	}

}
