package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.base.SavingsBank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.TempStorage;

import testing.Tap;

/** Screen 26, the package buy-confirm the subject list and the method list open. */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckoutFragmentTest {
    private final Gson gson = new Gson();

    @Before
    public void user() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        TempStorage.put("user", gson.fromJson("{\"content\":{\"user_id\":\"5\",\"classId\":\"497526\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
    }

    private ActivityBlank open() {
        MAPIReqPaymentTransactionOrder order = gson.fromJson("{\"transaction_amount\":150000,\"transaction_discount\":50000}", MAPIReqPaymentTransactionOrder.class);
        MAPIRespPackagesAll.Package pkg = gson.fromJson("{\"id\":\"9\",\"package_name\":\"Paket Soal\"}", MAPIRespPackagesAll.Package.class);
        SavingsBank.saveParcelById(26, new ModelExpectationPackageBuyConfirm(pkg, new ArrayList<MAPIRespPackagesAll.Package.PackageSubjectOption>(), order));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBlank.class)
                .putExtra("fragment", 26).putExtra("object", 26);
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    @Test
    public void aMethodChosenForAnEarlierPurchaseIsNotUsedAndNoOrderIsPlacedWithoutOne() {
        SavingsBank.setPaymentMethod(gson.fromJson("{\"category_code\":\"transfer\",\"description\":\"BCA\"}", MAPIRespListPaymentMethod.Available.Detail.class));
        SavingsBank.getPaymentMethod();
        ActivityBlank activity = open();
        PackageCheckoutFragment checkout = (PackageCheckoutFragment) activity.getShownFragment();

        assertEquals("Pilih Metode Pembayaran", ((TextView) activity.findViewById(R.id.txt_payment_method)).getText().toString());
        assertEquals(100000, checkout.getPayableAmount());
        Tap.on(activity.findViewById(R.id.btn_next));
        assertFalse(checkout.loading);
        assertNull(checkout.order);
    }
}
