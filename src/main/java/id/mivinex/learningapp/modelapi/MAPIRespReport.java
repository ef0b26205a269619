/*
 * Holds two report sections on top of ModelAPIResp.Success: a brief report with insight,
 * statistic, per-subject progress and time-spent parts, and a progress section with per-subject
 * progress and recently taken tests. Insight creates its nested objects and default display
 * strings at construction, while the other sections start with null references. Two unrelated
 * nested classes are both named Base, one under Insight and one under Statics, so references to
 * them must be qualified when used outside those classes.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespReport extends ModelAPIResp.Success {

	public BriefReport brief_report;
	public ProgressBelajar progress_belajar;

	public static class BriefReport {
		public Insight insight;
		public Statics statics;
		public ArrayList<SubjectWiseProgress> subject_wise_progress;
		public TotalTimeSpent total_time_spent;

		public static class Insight{
			/**
			 * Both values are created up front, so a new Insight can be read down to
			 * short_report.nilai_tes.your_score without a null check, giving 0.
			 */
			public Base highest_value = new Base();
			public Base lowest_value = new Base();
			public static class Base{
				/**
				 * subject_name defaults to "-" and subject_icon to an empty string, so an unset
				 * entry reports those strings rather than null.
				 */
				public String subject_name = "-";
				public String subject_icon = "";
				public float score;
				public float average_score;
				public ShortReport short_report = new ShortReport();

				public static class ShortReport{
					public String subject_name = "-";
					public NilaiTes nilai_tes = new NilaiTes();
					public NoOfTests no_of_tests = new NoOfTests();
					/**
					 * The declared type is QueryBasedAnalysis, while the field is named
					 * question_base_analysis.
					 */
					public QueryBasedAnalysis question_base_analysis = new QueryBasedAnalysis();
					public static class NilaiTes{
						public float your_score;
						public float other_score;
					}
					public static class NoOfTests{
						public int your_test_count;
						public int another_user_test_count;
					}
					public static class QueryBasedAnalysis{
						public float total_accuracy;
						public float total_minutes;
						public float average_test_duration;
					}
				}



			}
		}

		public static class SubjectWiseProgress {

			public float your_progress;
			public float average_progress;
			public String subject_name;
			public String color;
			public String sub_icon;
			public String id;

			public SubjectWiseProgress() {
			}
		}

		public static class TotalTimeSpent {
			public float total_minute;
			public float level_accuracy;
			public float speed_accuracy;

			public TotalTimeSpent() {
			}
		}

		public static class Statics{
			public Kamu kamu;
			public RataRataUser rata_rata_user;
			public UserTerbaik user_terabaik;
			/**
			 * Inside Statics, Base resolves to Statics.Base, so Kamu, RataRataUser and UserTerbaik
			 * each carry syllabus_coverage and progress_nilai and add nothing else.
			 */
			public static class Kamu extends Base{

			}
			public static class RataRataUser extends Base{

			}
			public static class UserTerbaik extends Base{

			}
			public static class Base{
				public float syllabus_coverage;
				public float progress_nilai;
			}

		}

		public BriefReport() {
		}
	}

	public static class ProgressBelajar {

		/**
		 * Inside ProgressBelajar, the name SubjectWiseProgress resolves to
		 * ProgressBelajar.SubjectWiseProgress, so this list holds the subclass type rather than
		 * BriefReport.SubjectWiseProgress.
		 */
		public ArrayList<SubjectWiseProgress> subject_wise_progress;
		public ArrayList<RecentlyTakenTest> recently_taken_test;

		public ProgressBelajar() {
		}
		/**
		 * Inherits all BriefReport.SubjectWiseProgress fields and adds icon, user_avg_performance
		 * and progress; an instance can be passed wherever the parent type is expected.
		 */
		public static class SubjectWiseProgress extends BriefReport.SubjectWiseProgress {

			public String icon;
			public float user_avg_performance;
			public float progress;
		}
		public static class RecentlyTakenTest {

			public String color;
			public String icon;
			public String subject_name;
			/**
			 * set_id, subject_id and service_id are ints, while chapter_id is a String.
			 */
			public int set_id;
			public int subject_id;
			public int service_id;
			public String chapter_id;
			public String title;
			public String date;
			public float progress;
			public String test_level;
			public String dynamic_link_status;
			public String dynamic_link;
		}


	}
}
