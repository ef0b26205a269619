/*
 * Builds the request body for a demo batch activation, taking class, user and board ids from the
 * stored login and fixing the request type and free type.
 */
package id.mivinex.learningapp.modelapi;

import id.mivinex.learningapp.base.SavingsBank;

public class MAPISAHReqFreeTrial {

    public String request_type;
    public String class_id;
    public String purchase_id;
    public String apikey;
    public String batch_id;
    public String board_id;
    public String freetype;

    /**
     * A null stored login or null content throws NullPointerException here; purchase_id takes the
     * login's user_id.
     */
    public MAPISAHReqFreeTrial(String batch_id) {
        MAPIRespAuthLogin model = SavingsBank.getUser();
        request_type = "demobatchactivation";
        class_id = model.content.classId;
        purchase_id = model.content.user_id;
        apikey = "YOUR_API_KEY";
        this.batch_id = batch_id;
        board_id = model.content.customBoardId;
        freetype = "guru";
    }
}
