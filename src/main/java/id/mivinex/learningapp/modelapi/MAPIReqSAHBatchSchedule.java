/*
 * Builds a batch-schedule request for the given batch, section and school. The date range covers
 * the current month through the month six months later, both formatted as month/year.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MAPIReqSAHBatchSchedule {
    public String action;
    public String apikey;
    public String batch_name;
    public String board_id;
    public String checksum;
    public String class_id;
    public String current_batch_id;
    public String range_from;
    public String range_to;
    public String school_id;
    public String section_id;
    public String user_id;

    public MAPIReqSAHBatchSchedule(String currentBatchId, String sectionId, String schoolId) {
        MAPIRespAuthLogin user = SavingsBank.getUser();
        Date today = Calendar.getInstance().getTime();
        // A second Calendar is used so that adding months does not change the date captured in
        // today.
        Calendar calendar = Calendar.getInstance();
        // six months ahead
        calendar.add(Calendar.MONTH, 6);
        Date sixMonthsAhead = calendar.getTime();
        // The pattern keeps only the month and the four-digit year. It formats in the default time
        // zone, so the range_from and range_to values lose the day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/yyyy");
        this.section_id = sectionId;
        this.user_id = user.content.user_id;
        this.action = "get_batch_schedule";
        this.range_to = simpleDateFormat.format(sixMonthsAhead);
        this.school_id = schoolId;
        this.current_batch_id = currentBatchId;
        this.range_from = simpleDateFormat.format(today);
        this.board_id = user.content.customBoardId;
        this.class_id = user.content.classId;
        this.apikey = "YOUR_API_KEY";
        this.checksum = AppUtils.Md5Util.md5Hash(this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
