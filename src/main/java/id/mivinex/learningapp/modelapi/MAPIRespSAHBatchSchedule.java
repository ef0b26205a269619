/*
 * Holds a batch schedule reply for one user, board, school, class and section, with the timetable
 * nested as years, each holding months, each holding day entries, each holding that day's
 * lectures. The only logic sits in LectureData, whose two getters pass the stored start and end
 * times through AppUtils.convertToHourMinute. Every other value, including server_date and the day
 * indexes, is kept as a plain string.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIRespSAHBatchSchedule extends ModelAPIResp.Success {

    public String response_code;
    public String message;
    public String user_id;
    public String board_id;
    public String school_id;
    public String class_id;
    public String section_id;
    public String section_name;
    public BatchSchedule batch_schedule;
    /**
     * Outermost level of the timetable: walk it year, then monthly_schedules, then schedules, then
     * lecture_data to reach single lectures.
     */
    public ArrayList<YearlySchedule> yearly_schecules;
    public String server_date;

    public static class BatchSchedule {

    }

    public static class YearlySchedule {

        public String year;
        public ArrayList<MonthlySchedules> monthly_schedules;

        public static class MonthlySchedules {

            public String month;
            public ArrayList<Schedules> schedules;

            public static class Schedules {

                public String day_week;
                public String day_index_month;
                public String day_index_week;
                public ArrayList<LectureData> lecture_data;

                public static class LectureData {

                    public String end_time;
                    public String start_time;
                    public String subject_name;
                    public String subject_id;
                    public String subject_icon;
                    public String subject_color;

                    public String getEndtime(){
                        return AppUtils.convertToHourMinute(end_time);
                    }

                    public String getStartTime(){
                        return AppUtils.convertToHourMinute(start_time);
                    }

                }
            }
        }
    }



}
