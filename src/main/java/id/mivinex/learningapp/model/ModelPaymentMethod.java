/*
 * Bundles the full payment-method list response with the purchase expectation, the transaction
 * order and the total paid. The constructor stores each one unchanged.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;

public class ModelPaymentMethod {
    public MAPIRespListPaymentMethod mapiRespListPaymentMethod;
    public ModelExpectationPackageBuyConfirm modelExpectation;
    public ModelAPIRespTransactionOrder modelAPIRespTransactionOrder;
    public double totalPaid;

    public ModelPaymentMethod(MAPIRespListPaymentMethod mapiRespListPaymentMethod, ModelExpectationPackageBuyConfirm modelExpectation, ModelAPIRespTransactionOrder modelAPIRespTransactionOrder, double totalPaid) {
        this.mapiRespListPaymentMethod = mapiRespListPaymentMethod;
        this.modelExpectation = modelExpectation;
        this.modelAPIRespTransactionOrder = modelAPIRespTransactionOrder;
        this.totalPaid = totalPaid;
    }
}
