/*
 * Turns a finished chapter quiz into a submit request. The chapter supplies the id and title, and
 * the question set supplies setID, test type, level, duration and the challenge and friend ids.
 * The answers list is converted into one UserData per answered question.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MAPIReqQuizSubmit {
    public String action;
    public String apikey;
    public String challange_id;
    public String chapter_id;
    public String checksum;
    public String friend_id;
    public String level;
    public String Services = null;
    public String setID;
    public String testType;
    public int timeDuration;
    public int timeTaken;
    public String title;
    public String user_id;
    public ArrayList<UserData> userData = null;

    /**
     * Holds one question's result: the question id, its marks, the chosen answer id and, nested
     * inside dataItem, the correct answer id.
     */
    public static class UserData {
        public ArrayList<String> answerIds = null;
        public DataItem dataItem;
        public String questionid;
        public String questionmarks;

        public static class DataItem {
            public RightAnswerData rightanswerdata;

            /**
             * Holds a list of correct answers. The constructor always creates it with exactly one
             * entry.
             */
            public static class RightAnswerData {
                public ArrayList<RightAnswer> rightanswer;

                public static class RightAnswer {
                    public String answerid;

                    public RightAnswer(String answerid) {
                        this.answerid = answerid;
                    }
                }

                public RightAnswerData(String answerId) {
                    this.rightanswer = null;
                    this.rightanswer = new ArrayList<>();
                    this.rightanswer.add(new RightAnswer(answerId));
                }
            }

            public DataItem(String answerId) {
                this.rightanswerdata = new RightAnswerData(answerId);
            }
        }
    }

    public MAPIReqQuizSubmit(MAPIRespQuizChapterList.Data.ChapterList chapterList, MAPIRespQuizQuestions questions, ArrayList<MAPIRespSoalSolriroHarianTest.PaperJson.Data> answers) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        this.action = "submit_quiz";
        this.user_id = "" + user.content.user_id;
        this.chapter_id = chapterList.rackId;
        this.title = chapterList.chapter_name;
        this.setID = questions.setID;
        this.Services = "Group Quiz";
        this.testType = questions.testType;
        this.timeDuration = questions.timeDuration;
        // timeTaken is always set to 1 here, whatever the questions report.
        this.timeTaken = 1;
        this.level = questions.level;
        this.apikey = "YOUR_API_KEY";
        this.challange_id = questions.challange_id;
        this.friend_id = questions.friend_id;
        // The checksum covers only user_id, action and the key strings, not the answers.
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
        this.userData = new ArrayList<>();
        // answers must be non-null. Each element must carry non-null questionData, useranswerdata
        // and rightAnsDetails, or the loop throws a NullPointerException.
        Iterator<MAPIRespSoalSolriroHarianTest.PaperJson.Data> it = answers.iterator();
        while (it.hasNext()) {
            MAPIRespSoalSolriroHarianTest.PaperJson.Data answer = it.next();
            UserData userData = new UserData();
            userData.questionid = "" + answer.questionData.questionId;
            userData.answerIds = new ArrayList<>();
            userData.answerIds.add(answer.useranswerdata.useranswer);
            // The entry is added before questionmarks and dataItem are filled in. This works
            // because the list holds a reference to the same object.
            this.userData.add(userData);
            userData.questionmarks = "" + answer.questionData.questionMarks;
            // The "" + concatenation turns the right answer id into a String whatever its declared
            // type.
            userData.dataItem = new UserData.DataItem("" + answer.rightAnsDetails.answerid);
        }
    }
}
