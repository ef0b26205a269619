/*
 * Holds subjects, each a rack with icons, a colour and a chapters list whose entries add an enable
 * value kept as String. It extends no base class and both lists start null.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalQuizSubjectList {
    public ArrayList<AllSubject> allSubjects = null;

    public static class AllSubject {
        public String rack_id;
        public String rack_name;
        public String rack_type_id;
        public String rack_type_name;
        public String icon;
        public String icon_lpt;
        public String color;
        public ArrayList<Chapter> chapters = null;

        public static class Chapter {
            public String rack_id;
            public String rack_name;
            public String rack_type_id;
            public String rack_type_name;
            public String enable;
        }
    }
}
