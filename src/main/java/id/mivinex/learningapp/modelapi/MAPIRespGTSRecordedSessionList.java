/*
 * Holds recorded sessions for one subject: user and subject identity, a color, an icon, a mode and
 * a list of SubjectList groups, each holding its videos. Each video carries faculty and language
 * names, several file paths, and ids linking it to a master and a container video. Only
 * lecture_date_time_ios goes through timezone conversion, via its getter.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MAPIRespGTSRecordedSessionList extends ModelAPIResp.Success {
    public String user_id;
    public String subject_id;
    public String subject_name;
    public String color_code;
    public String subject_icon;
    /**
     * mode is a primitive int, so it reads 0 when absent, while the String fields beside it read
     * null.
     */
    public int mode;
    public String is_custom_rack;
    public ArrayList<SubjectList> subject_list;


    public class SubjectList {
        public ArrayList<SubjectVideo> subject_video = null;

        public class SubjectVideo {
            public String faculty_id;
            public String title;
            public String video_path;
            public String pdf_path;
            public String lecture_date_time;
            public String faculty_name;
            public String language_id;
            public String language_name;
            public String video_id;
            public String video_type;
            public String video_rating;
            public String pdf_path_extension;
            /**
             * web_file_path, tab_file_path and mob_file_path are separate fields, and no code here
             * chooses among them.
             */
            public String web_file_path;
            public String tab_file_path;
            public String mob_file_path;
            public String master_video_id;
            public String container_video_id;

            public String lecture_date_time_ios;
            /**
             * other_language starts as null and holds untyped Object entries.
             */
            public List<Object> other_language = null;

            /**
             * Passes lecture_date_time_ios through AppUtils.convertTimezone. lecture_date_time has
             * no such getter and is read raw.
             */
            public String getLectureDateTimeIOS() {
                return AppUtils.convertTimezone(lecture_date_time_ios);
            }
        }
    }
}
