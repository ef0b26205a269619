/*
 * Holds a practice-service listing as public fields only, laid out like MAPIRespLPTLearn. Content
 * entries hold content_data lists of chapter records, each with media_data items, and optional
 * childSubData entries that nest the same ContentData type again. The nested classes are declared
 * here rather than shared, so edits to the learning variant do not reach this one. The class-level
 * warning suppression covers fields that no code in this file reads.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MAPIRespLPTPractice extends ModelAPIResp.Success {
    public ArrayList<Content> content;

    public static class Content {
        public String rackType;
        public int dashboardGroupId;
        public String groupName;
        /**
         * containerId (String) and container_id (int) sit side by side as independent fields with
         * different types.
         */
        public String containerId;
        public ArrayList<ContentData> content_data;
        public ArrayList<ChildSubData> childSubData;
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

            public static class MediaData {
                public String title;
                public String enable;
                public String color;
                public String file_type;
                public int content_id;
                public String lpt_status;
                public String icon_url;
                public String icon_path;
                public String url;
                /**
                 * Only this practice variant gives media items a serviceName of their own. It is
                 * separate from the same-named field on Content and ChildSubData.
                 */
                public String serviceName;
            }
        }


        public static class ChildSubData {
            public ArrayList<ContentData> content_data;
            public int serviceId;
            public String serviceName;
            public int serviceOrder;
            public int parentServiceId;
            public String serviceIcon;
            public String serviceDesc;
            public int containerId;
            public int enable;
            public int order;
            public String groupColor;
            public String groupName;
            public int dashboardGroupdId;
            public String serviceType;
            public String referenceId;
        }
    }
}
