/*
 * Turns a finished essay test (MAPIRespEssay) into the result-upload request. The constructor
 * copies test ids and timing and adds one timeTakenPerQuestion entry of 1 per question. It builds
 * a UserData for each item in the essay's data, numbered from 1, and finally signs selected fields
 * with MD5. user is read from the saved login when the object is created.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;

import java.util.ArrayList;

public class MAPIReqPostResultEssay {

    public static class UserData {
        public String questionId;
        public String questionType, parentQuestionId;
        public String question, user_answer, status, serviceId , containerId;
        public String marks;
        public int timeTaken, questionIndex;
        public ArrayList<String> answerIds;
        
        /**
         * Copies question text and ids from essayObjectData, the typed answer from its
         * useranswerdata and the service ids from the parent essay. Status is blank and timeTaken
         * is fixed at 1.
         */
        public UserData(MAPIRespEssay essayObject, MAPIRespEssay.Data essayObjectData, int inx) {
            MAPIRespEssay.Data.Questiondata questionData = essayObjectData.questionData;
            this.questionId = questionData.questionId;
            this.questionType = questionData.questionType;
            this.parentQuestionId = questionData.parentQuestionId;
            this.question = questionData.question;
            this.answerIds = new ArrayList<>();
            this.user_answer = essayObjectData.useranswerdata.useranswer;
            this.status = "";
            this.serviceId = essayObject.serviceId;
            this.containerId = essayObject.containerId;
            timeTaken = 1;
            this.marks = essayObjectData.questionData.questionMarks;
            // inx comes from the outer constructor's loop, which starts at 1, so the first
            // question has index 1.
            this.questionIndex = inx;
        }

    }

    public String user = SavingsBank.getUser().content.user_id,title= "Essay";
    public boolean showReport,showPreviewReport;

    public String testType, os, apikey, level, app_version, Services, test_service_type ;
    public String timeDuration, timeTaken, maxMarks;
    public String jeePaperId, jeeDetailId, lmsPaperId, usersession;
    public String serviceId,containerId;

    public ArrayList<UserData> userData;
    public ArrayList<Integer> timeTakenPerQuestion;
    public String checksum;

    public MAPIReqPostResultEssay(MAPIRespEssay essay, long timeTaken) {
        MAPIRespEssay essayObject = essay;
        this.Services = essayObject.services;
        this.testType = "paper_essay";
        this.apikey = "YOUR_API_KEY";
        this.test_service_type = "essay_test";
        
        this.jeeDetailId = essayObject.jeeDetailId;
        this.jeePaperId = essayObject.jeePaperId;
        this.lmsPaperId = "";
        this.usersession = "Essay";
        this.serviceId = essayObject.serviceId;
        this.containerId = containerId = essayObject.containerId;
        this.timeDuration = "" + essayObject.timeDuration;
        // The long milliseconds are divided by 1000 in integer arithmetic before rounding, so
        // fractions are dropped: 65400 ms becomes 65 seconds before formatting.
        this.timeTaken = "" + AppUtils.formatTimeHmsLabeled(Math.round(timeTaken/1000));
        this.maxMarks = essayObject.maxMarks;
        showReport = true;
        showPreviewReport = true;
        this.timeTakenPerQuestion = new ArrayList<>();
        // Adds one entry of 1 per totalques, independent of how many items essayObject.data holds.
        for (int i = 0; i < essayObject.totalques; i++) {
            this.timeTakenPerQuestion.add(1);
        }

        this.userData = new ArrayList<>();
        int inx = 1;
        for (MAPIRespEssay.Data data : essayObject.data) {
            this.userData.add(new MAPIReqPostResultEssay.UserData(essayObject, data, inx));
            inx++;
        }

        // Computed after timeDuration and timeTaken are set. The two empty strings sit in the
        // positions where the MCQ checksum passes the set id and the level.
        checksum = AppUtils.Md5Util.md5Hash(user, "", this.Services, testType,
                this.timeDuration, this.timeTaken, "",
                apikey, "YOUR_CHECKSUM_SALT");
    }
}
