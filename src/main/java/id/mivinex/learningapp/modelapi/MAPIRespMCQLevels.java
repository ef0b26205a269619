/*
 * Carries one MCQ level-settings record in content, plus a message. Every setting, including the
 * locking flags and percentages, is a String, so numeric comparisons must parse it first.
 */
package id.mivinex.learningapp.modelapi;

public class MAPIRespMCQLevels extends ModelAPIResp.Success {
    public String message;

    public Content content;

    public static class Content {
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
        /**
         * expectedLevel appears only here, not in MAPIRespLPTTest.MCQLevelList.
         */
        public String expectedLevel;

    }

}
