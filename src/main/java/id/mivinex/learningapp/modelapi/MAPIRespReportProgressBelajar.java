/*
 * Holds a report with two parts, progress and syllabus coverage, each a tree of nested data
 * classes. SyllabusDetail is the one class with behaviour: it keeps three progress values as
 * Strings and offers getters that parse them to float, falling back to 0 whenever parsing fails,
 * so callers get a number without handling exceptions.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespReportProgressBelajar extends ModelAPIResp.Success {

	public Report report;

	public static class Report {
		public Progress progress;
		public SyllabusCoverage syllabus_coverage;


		public static class Progress {


			public Statics statics;
			public ArrayList<TestAdaptive> test_adaptive;
			public ArrayList<KeyFocusArea> key_focus_area;
			public StudyNow study_now;
			public SubjectDetail subject_detail;

			public static class StudyNow {

				public String ptotal_lession;
				public String total_video;
				public String subject_name;
				public String subject_bg;
			}




			public static class TestAdaptive {

				/**
				 * progress_val is a float, paired with a month_name String.
				 */
				public float progress_val;
				public String month_name;
			}
			public static class Statics {

				public String total_time;
				public float quick_answer;
				public float average_test_duration;
			}
			public static class KeyFocusArea {

				public String test_your_score;
				public String test_name;
				public String test_target_score;
			}
			public static class SubjectDetail {


				/**
				 * The counts here are Strings, except correct_answer, missed_answer and
				 * wrong_answer, which are ints defaulting to 0.
				 */
				public String number_of_test_taken;
				public String average_score;
				public String subject_name;
				public String no_of_video_of_subject;
				public String no_of_excersice_of_subject;
				public String accuracy;
				public int correct_answer;
				public int missed_answer;
				public int wrong_answer;

			}

		}

		public static class SyllabusCoverage {




			public ArrayList<MasterOfMaterials> master_of_materials;
			public ArrayList<ContentConsumption> content_consumption;
			public SyllabusDetail syllabus_detail;





			public static class MasterOfMaterials {

				public String material_name;
				public float material_progress;
			}
			public static class ContentConsumption {

				public String service_color;
				public String service_name;
				public float service_time;
				public float service_total_time;
				public String service_id;
			}
			public static class SyllabusDetail {


				/**
				 * Float.parseFloat trims surrounding whitespace and accepts forms like "42.5" or
				 * "1e2". A null value throws NullPointerException and text like "abc" throws
				 * NumberFormatException; both are caught here and mapped to 0. So "42.5" gives
				 * 42.5f, while null or "abc" gives 0, meaning a stored 0 and an unparseable value
				 * look the same to the caller.
				 */
				public float getOtherProgress() {
					try {
						return Float.parseFloat(other_progress);
					} catch (Exception e) {
						return 0;
					}
				}
				/**
				 * Applies the same parse-or-0 rule as getOtherProgress to average_progress.
				 */
				public float getAverageProgress() {
					try {
						return Float.parseFloat(average_progress);
					} catch (Exception e) {
						return 0;
					}
				}
				/**
				 * Applies the same parse-or-0 rule to user_progress; note that "NaN" parses to NaN
				 * rather than 0.
				 */
				public float getUserProgress() {
					try {
						return Float.parseFloat(user_progress);
					} catch (Exception e) {
						return 0;
					}
				}

				public String learn;
				public String practice;
				public String sub_icon;
				/**
				 * This raw String sits alongside its getter; reading it directly skips the
				 * parse-or-0 conversion.
				 */
				public String other_progress;
				public String user_progress;
				public String color;
				public String average_progress;
				public String subject_name;
				public String id;
			}

		}

		/**
		 * An explicit no-argument constructor that does nothing beyond leaving field defaults.
		 */
		public Report() {
		}
	}

}
