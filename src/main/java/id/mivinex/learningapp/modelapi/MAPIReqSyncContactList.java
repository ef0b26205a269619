/*
 * Builds a contact-sync request that sends a caller-built list of mobile and email pairs for the
 * stored user, signed with the user id and action.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.base.AppUtils;

import java.util.ArrayList;

public class MAPIReqSyncContactList {
    /**
     * The field initializer runs before the constructor body, so action is already set when the
     * checksum reads it.
     */
    public String action = "sync_contact";
    public String apikey;
    public ArrayList<ContactList> contact_list;
    public String checksum;
    public String user_id;

    public static class ContactList {
        public String email_id;
        public String mobile_no;

        public ContactList(String mobileNo, String emailId) {
            this.mobile_no = mobileNo;
            this.email_id = emailId;
        }
    }

    public MAPIReqSyncContactList(ArrayList<ContactList> contactList) {
        // The "" + concatenation turns a null user id into the text "null".
        this.user_id = "" + SavingsBank.getUser().content.user_id;
        // The list is stored by reference and is not copied.
        this.contact_list = contactList;
        this.apikey = "YOUR_API_KEY";
        this.checksum = AppUtils.Md5Util.md5Hash(this.user_id, this.action, "YOUR_API_KEY", "YOUR_CHECKSUM_SALT");
    }
}
