/*
 * Payment details reply. output is a boxed Integer that stays null when unset, and
 * payment_code_remark is an untyped Object.
 */
package id.mivinex.learningapp.modelapi;

@SuppressWarnings("unused")
public class MAPIRespPaymentDetails extends ModelAPIResp.Success {
    public Integer output;
    public String payment_method;
    public String payment_code;
    public String payment_method_remark;
    public Object payment_code_remark;
}
