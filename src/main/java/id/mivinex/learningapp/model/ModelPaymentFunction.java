/*
 * Holds two lists from the payment-method response, the available method groups and their details.
 * Both are stored by reference rather than copied.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;

import java.util.ArrayList;

public class ModelPaymentFunction {
    public ArrayList<MAPIRespListPaymentMethod.Available> availableArrayList;
    public ArrayList<MAPIRespListPaymentMethod.Available.Detail> detailArrayList;

    public ModelPaymentFunction(ArrayList<MAPIRespListPaymentMethod.Available> availableArrayList, ArrayList<MAPIRespListPaymentMethod.Available.Detail> detailArrayList) {
        this.availableArrayList = availableArrayList;
        this.detailArrayList = detailArrayList;
    }
}
