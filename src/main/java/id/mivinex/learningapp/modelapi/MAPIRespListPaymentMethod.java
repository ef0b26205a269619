/*
 * Lists payment methods grouped by category: each Available entry names a category and holds its
 * Detail entries, one per method.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespListPaymentMethod extends ModelAPIResp.Success {
    public ArrayList<Available> available;

    public static class Available {
        public String category_code;
        public String category_description;
        public ArrayList<Detail> detail;
        /**
         * id_category and idx are boxed Integers, so they stay null rather than 0 when no value is
         * set.
         */
        public Integer id_category;

        public static class Detail {
            public String category_code;
            public String code;
            public String description;
            public boolean fresh;
            public String picture;
            public Integer idx;
            public String user_guide;
            public String vendor;
        }
    }
}
