/*
 * Holds the installment_term strings returned in this response.
 */
package id.mivinex.learningapp.modelapi;

import java.util.ArrayList;

public class MAPIRespInstallmentPeriod extends ModelAPIResp.Success {
    public ArrayList<String> installment_term;
}
