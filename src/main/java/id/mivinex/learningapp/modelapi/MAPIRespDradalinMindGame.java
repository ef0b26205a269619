/*
 * Data holder for a word-placement game: common settings with instruction and rule texts, a block
 * of numeric ids plus a URL string in REQUEST_BACK, and a list of GameData rounds, each with
 * question entries and a total time.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespDradalinMindGame {


	public String language;
	public RequestBack REQUEST_BACK;
	public Common common;
	/**
	 * Null until assigned, as is questions inside each GameData.
	 */
	public ArrayList<GameData> gameData = null;

	public static class Common{
		public int gameSize;
		public String title;
		public Instruction instruction;
		public Rule rule;

		public static class Rule{
			public String heading;
			public String data;
		}

		public static class Instruction{
			public String heading;
			public String data;
		}

	}

	public static class RequestBack {
		public int subjectId;
		public int userId;
		public int topicId;
		public int classId;
		public int gameId;
		public String saveScoreUrl;
	}

	public static class GameData{

		public ArrayList<Question> questions = null;
		public static class Question{
			/**
			 * col and row are ints defaulting to 0, while index is a String.
			 */
			public int col;
			public String word;
			public String dir;
			public String clue;
			public String index;
			public int row;

		}

		public int totalTime;
	}



}
