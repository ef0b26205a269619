/*
 * Builds the result-upload request for a multiple-choice test, from either a fixed question list
 * or an adaptive one. Both constructors set a fixed service and test type, a duration of 20, a
 * labeled time-taken string and device details from AppInfo. They then compute the MD5 checksum,
 * fill timeTakenPerQuestion with 1 to 10 and add one UserData per answer. user_id is read from the
 * saved login when the object is created.
 */
package id.mivinex.learningapp.modelapi;

import android.content.Context;

import id.mivinex.learningapp.base.AppUtils;
import id.mivinex.learningapp.base.SavingsBank;
import app.content.AppInfo;

import java.util.ArrayList;

public class MAPIReqPostResultMCQ {

    /**
     * One answered question: its id, a single-element answer list and a fixed mark of "1".
     */
    public static class UserData {
        public String questionid, questionmarks;
        public ArrayList<String> answerIds;

        public UserData(String nid, String answerId) {
            this.questionid = nid;
            this.answerIds = new ArrayList<String>();
            this.answerIds.add(answerId);
            this.questionmarks = "1";
        }
    }

    public String user_id = SavingsBank.getUser().content.user_id;
    public String title;
    public String setID;
    public String testType;
    public String level;
    public String timeDuration; // time duration for the test.
    public String timeTaken;
    public String Services;
    /**
     * is_new_app defaults to "1"; the other fields are set by the constructors.
     */
    public String checksum, apikey, app_version, product_name, os, os_version, is_new_app = "1";
    public ArrayList<UserData> userData;
    public ArrayList<Integer> timeTakenPerQuestion;
    /**
     * title, level and the set id come from the caller, and every question in totalList gets a
     * UserData.
     */
    public MAPIReqPostResultMCQ(Context context, String title, String level,
                                String id, ArrayList<MAPIRespMCQQuestions.Data> totalList
            , long totalTime) {
        this.title = title;
        this.setID = id;
        this.Services = "MCQ"; // for the multi-choice questions.
        this.testType = "single";
        this.timeDuration = "20";
        // The literal " \\n" is a backslash followed by the letter n, not a line break. Integer
        // division truncates the milliseconds first, so 90500 ms becomes 90 seconds.
        this.timeTaken = "TIME TAKEN" + " \\n" + AppUtils.formatTimeHmsLabeled(Math.round(totalTime / 1000));
        this.level = level;
        this.app_version = AppInfo.getAppVersion();
        this.product_name = AppInfo.getAppName(context);
        this.os = AppInfo.getPlatformName();
        this.os_version = AppInfo.getAndroidVersion();
        this.apikey = "YOUR_API_KEY";

        // this is checksum.
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.setID, this.Services, this.testType, this.timeDuration,
                this.timeTaken, this.level, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
        // Always ten entries, 1 through 10, whatever the number of questions. The checksum
        // computed above covers neither this list nor userData.
        timeTakenPerQuestion = new ArrayList<Integer>();
        timeTakenPerQuestion.add(1);
        timeTakenPerQuestion.add(2);
        timeTakenPerQuestion.add(3);
        timeTakenPerQuestion.add(4);
        timeTakenPerQuestion.add(5);
        timeTakenPerQuestion.add(6);
        timeTakenPerQuestion.add(7);
        timeTakenPerQuestion.add(8);
        timeTakenPerQuestion.add(9);
        timeTakenPerQuestion.add(10);

        this.userData = new ArrayList<>();
        for (MAPIRespMCQQuestions.Data data : totalList) {
            MAPIRespMCQQuestions.Data.Useranswerdata useranswerdata = data.useranswerdata;
            // A null answer is replaced by "" in the caller's own data object, so the change
            // remains visible to the caller after construction.
            if (useranswerdata.useranswer == null) {
                useranswerdata.useranswer = "";
            }
            this.userData.add(new MAPIReqPostResultMCQ.UserData(data.questiondata.questionid,
                    useranswerdata.useranswer));
        }


    }

    /**
     * Adaptive variant: title and level are fixed to "title" and "1", and only questions whose
     * skipped marker is set are reported.
     */
    public MAPIReqPostResultMCQ(Context context, String setID, ArrayList<MAPIRespAdaptive.Data>
            totalList, long totalTime) {

        this.title = "title";
        this.setID = setID;
        this.Services = "MCQ"; // for the multi-choice questions.
        this.testType = "single";
        this.timeDuration = "20";
        this.timeTaken = "TIME TAKEN" + " \\n" + AppUtils.formatTimeHmsLabeled(Math.round(totalTime / 1000));
        this.level = "1";
        this.app_version = AppInfo.getAppVersion();
        this.product_name = AppInfo.getAppName(context);
        this.os = AppInfo.getPlatformName();
        this.os_version = AppInfo.getAndroidVersion();
        this.apikey = "YOUR_API_KEY";

        // this is checksum.
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.setID, this.Services, this.testType, this.timeDuration,
                this.timeTaken, this.level, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");

        timeTakenPerQuestion = new ArrayList<Integer>();
        timeTakenPerQuestion.add(1);
        timeTakenPerQuestion.add(2);
        timeTakenPerQuestion.add(3);
        timeTakenPerQuestion.add(4);
        timeTakenPerQuestion.add(5);
        timeTakenPerQuestion.add(6);
        timeTakenPerQuestion.add(7);
        timeTakenPerQuestion.add(8);
        timeTakenPerQuestion.add(9);
        timeTakenPerQuestion.add(10);

        this.userData = new ArrayList<>();
        for (MAPIRespAdaptive.Data data : totalList) {
            MAPIRespAdaptive.Data.UserAnswerData useranswerdata = data.useranswerdata;
            // Items with a null skipped field are left out of userData entirely. A non-null one is
            // kept even when its answer is null, which becomes "".
            if (useranswerdata.skipped != null) {
                if (useranswerdata.useranswer == null) {
                    useranswerdata.useranswer = "";
                }
                this.userData.add(new MAPIReqPostResultMCQ.UserData(data.questiondata.questionid,
                        useranswerdata.useranswer));
            }
        }
    }
}
