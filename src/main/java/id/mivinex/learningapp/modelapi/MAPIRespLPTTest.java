/*
 * Holds a test-service listing together with one MCQ level-settings record. The content tree has
 * the same shape as the learning and practice variants: Content, then content_data chapters, then
 * media_data items. Here, though, childSubData elements are empty and media items have no
 * icon_url. The level settings sit in mcq_level_list_object and are read back through
 * getMCQLevelList.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespLPTTest extends ModelAPIResp.Success {

    public ArrayList<Content> content;
    public MAPIRespLPTTest.MCQLevelList mcq_level_list_object;

    /**
     * Returns the field as it stands, so the result is null unless mcq_level_list_object has been
     * set.
     */
    public MAPIRespLPTTest.MCQLevelList getMCQLevelList() {
        return this.mcq_level_list_object;
    }

    /**
     * Repeats the locking, percentage and level fields of MAPIRespMCQLevels.Content, all as
     * Strings, but without expectedLevel. Numeric checks on the percentages need parsing first.
     */
    public static class MCQLevelList {
        public String chapterId;
        public String service_id;
        public String container_id;
        public String test_type;
        public String level1Locking;
        public String level2Locking;

        public String type;
        public String level3Locking;
        public String percentageLevelone;
        public String percentageLeveltwo;
        public String percentageLevelthree;
        public String level3Exists;
        public String practicelocking;
        public String lastlevel;

    }


    public static class Content {
        public String rackType;
        public int dashboardGroupId;
        public String groupName;
        public String containerId;
        public ArrayList<ContentData> content_data;
        public ArrayList<MAPIRespLPTTest.Content.ChildSubData> childSubData;
        public int serviceId;
        public String serviceName;
        public int serviceOrder;
        public int parentServiceId;
        public String serviceIcon;
        public String serviceDesc;
        public int container_id;
        public int enable;
        public String ctpEnable;
        public int order;
        public String serviceType;
        public String groupColor;
        public String referenceId;
        public int mctenable;
        public int trialIcon;

        public static class ContentData {
            public int cache_id;
            public ArrayList<MediaData> media_data;
            public String chapter_enable;
            public String subject_name;
            public String chapter_id;
            public String subject_icon;
            public String subject_id;
            public String chapter_name;
            public String board_id;

            /**
             * Unlike the learning and practice variants, media items here have no icon_url, only
             * icon_path.
             */
            public static class MediaData {
                public String title;
                public String enable;
                public String color;
                public String file_type;
                public int content_id;
                public String lpt_status;
                public String icon_path;
                public String url;
            }
        }


        /**
         * ChildSubData declares no fields, so childSubData entries carry no data even when the
         * list is non-empty.
         */
        public static class ChildSubData {
        }
    }

}
