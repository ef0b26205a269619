/*
 * Holds the main dashboard: a user id, a banner block and a list of service components. Each
 * component can carry a service id and a list of sub categories, and getServiceId folds them into
 * one id string.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespSoalDashboardMain extends ModelAPIResp.Success {

    public String user_id;
    public SoalInfo soal_info;
    public ArrayList<DashboardComponent> dashboard_component = new ArrayList<>();

    public static class SoalInfo {
        public String message;
        public String enable_key;
        public String banner_url;
    }

    public static class DashboardComponent {

        public String service_name;
        public String service_id;
        public String service_icon;
        public String service_enablekey;
        public ArrayList<SubCategory> sub_category = new ArrayList<>();

        // Sub categories, when present, take precedence over the service id
        public String getServiceId() {
            // Returns service_id unchanged only when it is non-empty and there are no sub
            // categories; a null sub_category counts as none.
            if (service_id != null && !service_id.equalsIgnoreCase("")
                    && (sub_category == null || sub_category.size() <= 0)) {
                return service_id;
            }
            // With no usable id and no sub categories the result is the fallback "0".
            if (sub_category == null || sub_category.size() <= 0) {
                return "0";
            } else {
                String category = "";
                int i = 0;
                // Joins category ids with commas and no spaces: ids 3 and 7 give "3,7", and a
                // single id 3 gives "3".
                for (SubCategory subCategory : sub_category) {
                    if (i > 0) {
                        category += ",";
                    }
                    category += subCategory.category_id;
                    i++;
                }
                return category;
            }
        }

        public static class SubCategory {
            public int category_id;
            public String category_name;
        }
    }

}
