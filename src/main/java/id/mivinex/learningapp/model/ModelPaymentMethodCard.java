/*
 * Same shape as ModelPaymentMethod, but it holds a single payment method Detail rather than the
 * whole list. Despite its name, the field mapiRespListPaymentMethod holds that one Detail.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.ModelAPIRespTransactionOrder;

public class ModelPaymentMethodCard {
    public MAPIRespListPaymentMethod.Available.Detail mapiRespListPaymentMethod;
    public ModelExpectationPackageBuyConfirm modelExpectation;
    public ModelAPIRespTransactionOrder modelAPIRespTransactionOrder;
    public double totalPaid;

    public ModelPaymentMethodCard(MAPIRespListPaymentMethod.Available.Detail mapiRespListPaymentMethod, ModelExpectationPackageBuyConfirm modelExpectation, ModelAPIRespTransactionOrder modelAPIRespTransactionOrder, double totalPaid) {
        this.mapiRespListPaymentMethod = mapiRespListPaymentMethod;
        this.modelExpectation = modelExpectation;
        this.modelAPIRespTransactionOrder = modelAPIRespTransactionOrder;
        this.totalPaid = totalPaid;
    }
}
