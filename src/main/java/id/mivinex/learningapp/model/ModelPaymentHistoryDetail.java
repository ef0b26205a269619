/*
 * Combines the data for one payment history entry: the history detail response, its picture
 * response, the full history response and the chosen PaymentDetail within it. All four are stored
 * as passed, with no null checks.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistory;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistoryDetail;
import id.mivinex.learningapp.modelapi.MAPIRespPaymentHistoryDetailPicture;

public class ModelPaymentHistoryDetail {
    public MAPIRespPaymentHistoryDetail mapiRespPaymentHistoryDetail;
    public MAPIRespPaymentHistoryDetailPicture mapiRespPaymentHistoryDetailPicture;
    public MAPIRespPaymentHistory mapiRespPaymentHistory;
    public MAPIRespPaymentHistory.PaymentDetail paymentDetail;

    public ModelPaymentHistoryDetail(MAPIRespPaymentHistoryDetail mapiRespPaymentHistoryDetail, MAPIRespPaymentHistoryDetailPicture mapiRespPaymentHistoryDetailPicture, MAPIRespPaymentHistory mapiRespPaymentHistory, MAPIRespPaymentHistory.PaymentDetail paymentDetail) {
        this.mapiRespPaymentHistoryDetail = mapiRespPaymentHistoryDetail;
        this.mapiRespPaymentHistoryDetailPicture = mapiRespPaymentHistoryDetailPicture;
        this.mapiRespPaymentHistory = mapiRespPaymentHistory;
        this.paymentDetail = paymentDetail;
    }
}
