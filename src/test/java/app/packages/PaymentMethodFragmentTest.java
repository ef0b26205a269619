package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import api.TestServer;

import id.mivinex.learningapp.R;
import id.mivinex.learningapp.base.ActivityBlank;
import id.mivinex.learningapp.model.ModelExpectationPackageBuyConfirm;
import id.mivinex.learningapp.model.ModelPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespAuthLogin;
import id.mivinex.learningapp.modelapi.MAPIRespListPaymentMethod;
import id.mivinex.learningapp.modelapi.MAPIRespPackagesAll;
import id.mivinex.learningapp.modelapi.MAPIReqPaymentTransactionOrder;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import storage.TempStorage;

import testing.Tap;

/** Screen 310, the payment methods the buy-confirm (26) opens, and the payment it leads to. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodFragmentTest {
    private final Gson gson = new Gson();
    private TestServer server;

    @Before
    public void serve() throws Exception {
        server = new TestServer()
                .answer("/api/mobile/ipg/request", "{\"status\":\"1\",\"message\":\"\",\"auth_url\":\"https://bank.example/3ds\",\"accnbr\":\"8800123\"}")
                .answer("/api/mobile/ipg", "{\"available\":[{\"category_code\":\"transfer\",\"detail\":"
                        + "[{\"category_code\":\"transfer\",\"vendor\":\"bca\",\"code\":\"BCA\",\"description\":\"BCA Virtual Account\"}]},"
                        + "{\"category_code\":\"card\",\"detail\":[{\"category_code\":\"card\",\"vendor\":\"cc\",\"code\":\"CC\",\"description\":\"Kartu Kredit\"}]},{\"category_code\":\"ewallet\",\"detail\":[]},{\"category_code\":\"retail\",\"detail\":[]},"
                        + "{\"category_code\":\"loan\",\"detail\":[{\"category_code\":\"loan\",\"vendor\":\"akulaku\",\"code\":\"akulaku\",\"description\":\"Akulaku\"}]},{\"category_code\":\"internet\",\"detail\":[]}]}")
                .answer("/api/v1.0/paymentprocess", "{\"status\":\"1\",\"order_id\":\"ORD-1\"}")
                .answer("/api/mobile/ipg/transactiondetails", "{\"status\":\"1\",\"usertransaction\":{\"pkg_payment_details\":\"processed\"}}");
        TempStorage.put("user", gson.fromJson("{\"content\":{\"user_id\":\"5\",\"display_name\":\"Budi\",\"classId\":\"497526\",\"customBoardId\":\"1\"}}", MAPIRespAuthLogin.class));
    }

    @After
    public void stop() {
        server.close();
    }

    private static ActivityBlank next(ActivityBlank from) {
        TestServer.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityBlank.class, intent).setup().get();
    }

    private ActivityBlank checkout() {
        MAPIReqPaymentTransactionOrder order = gson.fromJson("{\"transaction_amount\":150000,\"transaction_discount\":50000}", MAPIReqPaymentTransactionOrder.class);
        MAPIRespPackagesAll.Package pkg = gson.fromJson("{\"id\":\"9\",\"package_name\":\"Paket Soal\"}", MAPIRespPackagesAll.Package.class);
        ActivityBlank checkout = TestServer.open(26, new ModelExpectationPackageBuyConfirm(pkg, new ArrayList<>(), order));
        Tap.on(checkout.findViewById(R.id.linear_payment_method));
        return checkout;
    }

    /**
     * The list shows only the kinds of payment the server offers methods for (a kind with none hides its card, its
     * description and its arrow); the method picked in it is checked and comes back to the buy-confirm, whose Bayar
     * orders and requests the payment and shows its details (312), unpaid; once paid, its check shows the package's
     * success dialog.
     */
    @Test
    public void aPickedMethodIsUsedForTheOrderAndItsPaymentRequest() {
        ActivityBlank methods = next(checkout());
        assertEquals(310, methods.getIntent().getIntExtra("fragment", 0));
        PaymentMethodFragment list = (PaymentMethodFragment) methods.getShownFragment();
        assertTrue(methods.findViewById(R.id.btn_arrow_transfer).isShown() && methods.findViewById(R.id.bank_description_atm).isShown());
        assertFalse(methods.findViewById(R.id.btn_arrow_ewallet).isShown() || methods.findViewById(R.id.bank_description_ewallet).isShown());
        View bca = list.transferRecycler.getChildAt(0);
        Tap.on(bca.findViewById(R.id.linear_vendor));
        assertTrue(((RadioButton) bca.findViewById(R.id.radio_btn_atm)).isChecked());

        ActivityBlank confirm = next(methods);
        assertEquals("BCA Virtual Account", ((TextView) confirm.findViewById(R.id.txt_payment_method)).getText().toString());
        Tap.on(confirm.findViewById(R.id.btn_next));

        ActivityBlank details = next(confirm);
        assertEquals(312, details.getIntent().getIntExtra("fragment", 0));
        assertEquals("Order id: ORD-1", ((TextView) details.findViewById(R.id.txt_payment_orderid_detail)).getText().toString());
        String paymentRequest = server.received.stream().filter(r -> r.startsWith("/api/mobile/ipg/request ")).findFirst().get();
        assertTrue(paymentRequest.contains("BCA") && paymentRequest.contains("ORD-1") && paymentRequest.contains("100000"));
        // The account number is copied by its Salin, whose notice closes on a tap; the pay guide is a tap away.
        Tap.on(details.findViewById(R.id.img_copy));
        assertEquals("8800123", ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Dialog copied = ShadowDialog.getLatestDialog();
        Tap.on(copied.findViewById(R.id.container));
        assertFalse(copied.isShowing());
        Tap.on(details.findViewById(R.id.txt_see_detail));

        Tap.on(details.findViewById(R.id.btn_check));
        TestServer.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_success_title) != null);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("Terima kasih telah membeli\nPaket Belajar", ((TextView) success.findViewById(R.id.tv_success_title)).getText().toString());
        assertEquals("Paket kamu telah aktif otomatis", ((TextView) success.findViewById(R.id.tv_success_desc)).getText().toString());
        assertEquals("Mulai Belajar", ((TextView) success.findViewById(R.id.btn_start)).getText().toString());
    }

    /** Each section shows its own category's description, whatever the order and number of categories the server lists. */
    @Test
    public void eachSectionShowsItsOwnCategorysDescription() {
        MAPIRespListPaymentMethod methods = gson.fromJson("{\"available\":[{\"category_code\":\"card\",\"category_description\":\"Kartu kredit\",\"detail\":[]},"
                + "{\"category_code\":\"transfer\",\"category_description\":\"Transfer bank\",\"detail\":[]}]}", MAPIRespListPaymentMethod.class);
        ActivityBlank screen = TestServer.open(310, new ModelPaymentMethod(methods, null, null, 0));

        assertEquals("Transfer bank", ((TextView) screen.findViewById(R.id.bank_description_atm)).getText().toString());
        assertEquals("Kartu kredit", ((TextView) screen.findViewById(R.id.bank_description_card)).getText().toString());
    }

    /** A loan is paid on its provider's page (316), opened by the details' pay button; the details show no account number to copy. */
    @Test
    public void aLoanIsPaidOnItsProvidersPage() {
        ActivityBlank methods = next(checkout());
        Tap.on(methods.findViewById(R.id.btn_arrow_loan));
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(((PaymentMethodFragment) methods.getShownFragment()).loanRecycler.getChildAt(0).findViewById(R.id.linear_vendor));
        ActivityBlank confirm = next(methods);
        Tap.on(confirm.findViewById(R.id.btn_next));

        ActivityBlank details = next(confirm);
        assertFalse(details.findViewById(R.id.text_virtual_account_number).isShown() || details.findViewById(R.id.img_copy).isShown());
        Tap.on(details.findViewById(R.id.txt_pay_ewallet));
        assertEquals(316, shadowOf(details).getNextStartedActivity().getIntExtra("fragment", 0));
    }

    /** A card opens the card screen (311), whose Bayar opens the bank's card page (316); once that page is done the payment details (312) follow. */
    @Test
    public void aCardIsPaidOnTheBanksPageBeforeTheDetailsShow() {
        ActivityBlank methods = next(checkout());
        Tap.on(methods.findViewById(R.id.btn_arrow_card));
        shadowOf(Looper.getMainLooper()).idle();
        Tap.on(((PaymentMethodFragment) methods.getShownFragment()).cardRecycler.getChildAt(0).findViewById(R.id.linear_vendor));

        ActivityBlank card = next(methods);
        assertEquals(311, card.getIntent().getIntExtra("fragment", 0));
        Tap.on(card.findViewById(R.id.btn_next));
        TestServer.until(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent page = shadowOf(card).getNextStartedActivity();
        assertEquals(316, page.getIntExtra("fragment", 0));
        shadowOf(card).receiveResult(page, Activity.RESULT_OK, new Intent());

        assertEquals(312, shadowOf(card).getNextStartedActivity().getIntExtra("fragment", 0));
    }
}
