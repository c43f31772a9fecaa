/*
 * Tests checkout. Before each test a MainActivity is started, two lines are put straight into the
 * application's shared cart list, and member 1 is saved as logged in. openOrder then starts
 * OrderActivity and waits until its send-method and city spinners have adapters. One test confirms
 * an order and follows it into the stub server's store and the payment intents. Another refuses an
 * empty address. Two more hand BrowserActivity the bank's result link and check whether the cart
 * is cleared.
 */
package org.bravitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.bravitro.app.api.ClientService;
import org.bravitro.app.helper.MyApplication;
import org.bravitro.app.model.Cart;
import org.bravitro.app.model.Payment;
import org.bravitro.app.view.BrowserActivity;
import org.bravitro.app.view.OrderActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrderTest extends StubServerTestBase {
    /**
     * Kept so the payment-result tests can read its cart badge and use it as the context that
     * resolves intents.
     */
    private MainActivity main;
    /**
     * The application's own list object, so lines added here are what the order screen reads and
     * what a paid result clears.
     */
    private ArrayList<Cart> cartList;

    @Before
    public void fillTheCartOfALoggedInMember() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        cartList = ((MyApplication) RuntimeEnvironment.getApplication()).cartList;
        cartList.add(new Cart(1, "بوف کور", 1, 1_200_000, 250));
        cartList.add(new Cart(2, "سووشون", 2, 2_000_000, 450));
        // Member 1 is the one whose orders ordersOf(1) reads back later, so the id saved here and
        // the member number queried must match.
        ClientService clientService = new ClientService(main);
        clientService.saveId(1);
        clientService.setLoginStatus(1);
    }

    private OrderActivity openOrder() throws Exception {
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        Spinner send = activity.findViewById(R.id.spinner_send);
        Spinner city = activity.findViewById(R.id.spinner_city);
        // Both spinners are filled from server answers, so selections can only be made once both
        // have adapters.
        waitFor(() -> send.getAdapter() != null && city.getAdapter() != null);
        return activity;
    }

    @Test
    public void theCartBecomesAStoredOrderAndItsPaymentPage() throws Exception {
        OrderActivity activity = openOrder();
        // 1,150 g: two started kilograms; the second method costs 80,000 + 2 x 30,000
        ((Spinner) activity.findViewById(R.id.spinner_send)).setSelection(1);
        waitFor(() -> text(activity, R.id.txtSendCost).equals(" هزینه ارسال: 140,000 ریال "));
        // 5,340,000 is the cart's 1,200,000 + 2 × 2,000,000 = 5,200,000, plus the 140,000 send
        // cost awaited just above.
        assertEquals(" جمع کل: 5,340,000 ریال ", text(activity, R.id.txtFullTotal));
        ((Spinner) activity.findViewById(R.id.spinner_state)).setSelection(1);
        Spinner city = activity.findViewById(R.id.spinner_city);
        // Picking the second province makes the app fetch its cities. Waiting for the new first
        // city ensures the list was replaced before index 1 is chosen from it.
        waitFor(() -> city.getAdapter().getItem(0).equals("اصفهان"));
        city.setSelection(1);
        ((EditText) activity.findViewById(R.id.edtAddress)).setText("کاشان، خیابان باباافضل");
        activity.findViewById(R.id.btnConfirm).performClick();
        // The activity finishes after confirming, so the store is read only once the order request
        // has been handled.
        waitFor(activity::isFinishing);

        // Member 1 already has one stored order (anEmptyAddressIsRefused expects exactly one), so
        // index 1 is the order just placed.
        JsonObject order = server.ordersOf(1).get(1).getAsJsonObject();
        assertEquals(5_340_000, order.get("orderAmount").getAsInt());
        // moAmunt is copied from the app's request as sent, while orderAmount is the total the
        // server works out itself, so the two must agree.
        assertEquals(5_340_000, order.get("moAmunt").getAsInt());
        assertEquals(140_000, order.get("moSendCost").getAsInt());
        assertEquals(4, order.get("moCityId").getAsInt());
        assertEquals(2, order.getAsJsonArray("subOrders").size());
        assertEquals(2, order.getAsJsonArray("subOrders").get(1).getAsJsonObject().get("soQuantity").getAsInt());

        // The first activity started after confirming carries the Payment, whose order id must be
        // the orderNo that the store gave.
        Intent toBrowser = nextStartedActivity();
        Payment payment = (Payment) toBrowser.getSerializableExtra("payment_object");
        assertEquals(order.get("orderNo").getAsLong(), payment.getOrderId());
        // BrowserActivity, started with that intent, starts the payment page in turn. That page's
        // query must carry the member id, the amount without separators and the order id.
        Robolectric.buildActivity(BrowserActivity.class, toBrowser).setup();
        Uri page = nextStartedActivity().getData();
        assertEquals("1", page.getQueryParameter("myMbrId"));
        assertEquals("5340000", page.getQueryParameter("myPayment"));
        assertEquals(String.valueOf(payment.getOrderId()), page.getQueryParameter("myOrderId"));
    }

    @Test
    public void anEmptyAddressIsRefused() throws Exception {
        OrderActivity activity = openOrder();
        activity.findViewById(R.id.btnConfirm).performClick();
        // The refusal is shown only by this background colour. The store still holds only the
        // earlier order, and nothing is started.
        assertEquals(0xFFFFCDD2, ((ColorDrawable) activity.findViewById(R.id.edtAddress).getBackground()).getColor());
        assertEquals(1, server.ordersOf(1).size());
        assertNull(nextStartedActivity());
    }

    /**
     * Asserts that the manifest resolves the raw link to BrowserActivity. It then names the class
     * explicitly for the build, keeping the link's action and data as they came.
     */
    private BrowserActivity paymentResult(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // the manifest hands the bank's link to BrowserActivity
        assertEquals(BrowserActivity.class.getName(),
                main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClass(main, BrowserActivity.class);
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidResultLinkClearsTheCart() {
        // The badge is refreshed for the two-line cart first, so a GONE badge afterwards is the
        // paid result's doing.
        main.updateCartBadge();
        // The mixed-case oK still counts as paid, while NOK in the next test does not.
        BrowserActivity activity = paymentResult("bravitro://payment?payResult=oK");
        assertEquals("پرداخت با موفقیت انجام شد", text(activity, R.id.txtResult));
        assertTrue(cartList.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.txtBadge).getVisibility());
    }

    @Test
    public void anUnpaidResultLinkKeepsTheCart() {
        BrowserActivity activity = paymentResult("bravitro://payment?payResult=NOK");
        assertEquals("پرداخت انجام نشد", text(activity, R.id.txtResult));
        // Both lines put in by the @Before method are still there.
        assertEquals(2, cartList.size());
    }
}
