/*
 * Gathers the state of one payment step: the payment process response, the purchase expectation,
 * the transaction order, the chosen payment method detail, a subject list string and the payment
 * details response. The constructor stores all six references as given, with no copying or null
 * checks, so later changes to those objects show through here.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentDetails;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentProses;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;

public class ModelPaymentDetail {
    public MAPIRespPaymentProses mapiRespPaymentProses;
    public ModelExpectationPackageBuyConfirm modelExpectation;
    public ModelAPIRespTransactionOrder modelAPIRespTransactionOrder;
    public MAPIRespListPaymentMethod.Available.Detail detail;
    public String subjectList;
    public MAPIRespPaymentDetails mapiRespPaymentDetails;

    public ModelPaymentDetail(MAPIRespPaymentProses mapiRespPaymentProses, ModelExpectationPackageBuyConfirm modelExpectation, ModelAPIRespTransactionOrder modelAPIRespTransactionOrder, MAPIRespListPaymentMethod.Available.Detail detail, String subjectList, MAPIRespPaymentDetails mapiRespPaymentDetails) {
        this.mapiRespPaymentProses = mapiRespPaymentProses;
        this.modelExpectation = modelExpectation;
        this.modelAPIRespTransactionOrder = modelAPIRespTransactionOrder;
        this.detail = detail;
        this.subjectList = subjectList;
        this.mapiRespPaymentDetails = mapiRespPaymentDetails;
    }
}
