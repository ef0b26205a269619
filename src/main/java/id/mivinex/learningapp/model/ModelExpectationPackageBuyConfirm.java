/*
 * Gathers either a package with its chosen subject options or a coin package, together with the
 * payment order request. The constructor used decides which fields are set, so readers tell the
 * two cases apart by checking whether thePackage or coinPackage is null.
 */
package id.mivinex.learningapp.model;

import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;

import java.util.ArrayList;

/**
 * berdasarkan kebutuhan <b>modelexpectation</b> memilki beberapa
 * data yang mungkin di butuhkan.
 * secara umum nama class nya di depan ada kata <b>ModelExpectation</b>
 */
public class ModelExpectationPackageBuyConfirm {

    /**
     * Set only by the four-argument constructor; null otherwise.
     */
    public String userIdChild;

    public MAPIRespPackagesAll.Package thePackage;
    public ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> packageSubjectOptions;
    public MAPIReqPaymentTransactionOrder mapiReqPaymentTransactionOrder;
    /**
     * True for both package constructors and left false for the coin-package constructor.
     */
    public boolean showCouponBox;

    public ModelCoinPackage coinPackage;

    public ModelExpectationPackageBuyConfirm(MAPIRespPackagesAll.Package thePackage, ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> packageSubjectOptions, MAPIReqPaymentTransactionOrder mapiReqPaymentTransactionOrder) {
        this.thePackage = thePackage;
        this.packageSubjectOptions = packageSubjectOptions;
        this.mapiReqPaymentTransactionOrder = mapiReqPaymentTransactionOrder;
        this.showCouponBox = true;
    }

    public ModelExpectationPackageBuyConfirm(ModelCoinPackage coinPackage, MAPIReqPaymentTransactionOrder mapiReqPaymentTransactionOrder) {
        this.coinPackage = coinPackage;
        // Uses a fresh empty list instead of null, so code that loops over packageSubjectOptions
        // also works for coin purchases; thePackage stays null.
        this.packageSubjectOptions = new ArrayList<>();
        this.mapiReqPaymentTransactionOrder = mapiReqPaymentTransactionOrder;
    }

    /**
     * Same as the three-argument package constructor, and also records userIdChild.
     */
    public ModelExpectationPackageBuyConfirm(MAPIRespPackagesAll.Package thePackage, ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption> packageSubjectOptions,
                                             MAPIReqPaymentTransactionOrder mapiReqPaymentTransactionOrder, String userIdChild) {
        this.thePackage = thePackage;
        this.packageSubjectOptions = packageSubjectOptions;
        this.mapiReqPaymentTransactionOrder = mapiReqPaymentTransactionOrder;
        this.showCouponBox = true;
        this.userIdChild = userIdChild;
    }
}
