/*
 * Holds a list of taken tests, each with date, ids, names, level and a float score percentage;
 * test_list starts null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespReportTestList extends ModelAPIResp.Success {

	public ArrayList<TestList> test_list;

	public static class TestList {

		public String test_date;
		public String test_id;
		public String chapter_name;
		public String subject_name;
		public String level;
		public float score_percantage;


	}

}
