/*
 * Holds a quiz question set on top of ModelAPIResp.Success: timing and level settings, set,
 * challenge and friend ids, an embedded MAPIRespQuizFriendList.FriendList, and a list of Data
 * entries. Each Data pairs a question with options and accepted answers and also carries a
 * userAnswer String. Ids here are ints, unlike the String ids in MAPIRespQuizChallengeFriend.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespQuizQuestions extends ModelAPIResp.Success {

	public String testType;
	/**
	 * timeDuration and per_question_timer are ints that read 0 when unset.
	 */
	public int timeDuration;
	public String level;
	public int per_question_timer;
	public String instructions;
	public String title;
	public String setID;
	public String challange_id;
	public String type;
	public String friend_id;
	public String services;
	public String message;

	/**
	 * Reuses the FriendList type from MAPIRespQuizFriendList, so that class's fields and
	 * constructor apply here.
	 */
	public MAPIRespQuizFriendList.FriendList friendList;
	/**
	 * Null until assigned.
	 */
	public ArrayList<Data> data = null;

	public static class Data {

		public QuestionData questiondata;
		public OptionData optiondata;
		public RightAnswerData rightanswerdata;
		public String userAnswer;

		public static class RightAnswerData {
			/**
			 * Has no initializer, so this list is null until assigned.
			 */
			public ArrayList<RightAnswer> rightanswer;

			public static class RightAnswer {
				public String answer;
				/**
				 * answerid is an int, as is Option.optionid, so matching an accepted answer to an
				 * option compares ints.
				 */
				public int answerid;
				public int order;
			}
		}

		public static class OptionData {
			public ArrayList<Option> options = null;

			public static class Option {
				public String anstype;
				public int optionid;
				public String optiontext;

			}
		}

		public static class QuestionData {
			public String question;
			public int questionallowtime;
			public int questionmarks;
			public String questiontype;
			public int questionid;
			public String explanatation;
			public boolean explanatation_type;
			public String question_average_time;
			public int ques_difficulty;
			public String difficulty_category;
			public String adaptive_difficulty_category;
			public boolean knowledgeAndUnderstanding;
			public boolean skillAndApplication;
			public String service_name;
			/**
			 * answerType is the only field here with no counterpart in
			 * MAPIRespQuizChallengeFriend.Data.QuestionData.
			 */
			public String answerType;


		}
	}
}
