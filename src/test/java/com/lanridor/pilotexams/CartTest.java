/*
 * Tests the buying path: browsing the catalogue on the dashboard, opening package details, adding
 * to the cart, checkout through Razorpay's checkout screen, and the success and failure result
 * screens. One test drives DataManager's cart table directly, with no screen or login. The UI
 * tests start from loginRegisteredStudent, seed the local cart through DataManager where needed,
 * and confirm ownership on the server with `call`. Private helpers seed the cart and press
 * Checkout, wait for the cart's loading dialog to close, build a PaymentData by reflection, and
 * read the cart rows back.
 */
package com.lanridor.pilotexams;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.lanridor.pilotexams.activities.CartPackageActivity;
import com.lanridor.pilotexams.activities.DashboardActivity;
import com.lanridor.pilotexams.activities.PackageDetailsActivity;
import com.lanridor.pilotexams.activities.SuccessActivity;
import com.lanridor.pilotexams.data.DataManager;
import com.lanridor.pilotexams.fragments.FragMyPackages;
import com.lanridor.pilotexams.objects.CartData;
import com.lanridor.pilotexams.utils.Constants;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Catalogue to cart, cart and payment, and the local cart rules they rest on. */
public class CartTest extends AppTestBase {

    @Test
    public void catalogueRowOpensDetailsAndAddToCartListsItInCart() throws Exception {
        // The student owns no package at this point.
        String loginId = loginRegisteredStudent();
        DashboardActivity dash = open(DashboardActivity.class);
        dash.findViewById(R.id.navigation).findViewById(R.id.navigation_my_packages).performClick();
        idle();
        RecyclerView catalogue = dash.findViewById(R.id.rvPackageList);
        // The server's catalogue holds two packages. Only the first has an offer price below its
        // price, so only its row shows the offer line.
        assertEquals(2, catalogue.getAdapter().getItemCount());
        View first = row(catalogue, 0);
        assertEquals("CPL Ground Theory", text(first, R.id.txtPackageName));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtOfferPrice).getVisibility());     // mrp 4999, mop 3999
        assertEquals(View.GONE, row(catalogue, 1).findViewById(R.id.txtOfferPrice).getVisibility());
        first.performClick();

        PackageDetailsActivity details = follow(dash, PackageDetailsActivity.class);
        assertEquals("CPL Ground Theory", text(details.getWindow().getDecorView(), R.id.txtPackageName));
        assertEquals(View.GONE, details.findViewById(R.id.txtBuyNow).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.txtPrice).getVisibility());
        details.findViewById(R.id.txtAddToCart).performClick();
        CartPackageActivity cart = follow(details, CartPackageActivity.class);
        RecyclerView list = cart.findViewById(R.id.listViewProducts);
        // The cart sets its adapter only after loading its rows, so the test waits for that first.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("CPL Ground Theory", text(row(list, 0), R.id.txtPackageName));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txtOfferPrice).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cartCheckoutNext).getVisibility());

        // A second Add to Cart from the same details screen must still leave one row, for package
        // "3" and owned by the logged-in login id.
        details.findViewById(R.id.txtAddToCart).performClick();
        follow(details, CartPackageActivity.class);
        List<CartData> rows = cartRows();
        assertEquals(1, rows.size());
        assertEquals("3", rows.get(0).PackageId);
        assertEquals(loginId, rows.get(0).CustomerId);
    }

    @Test
    public void cartKeepsOneRowPerPackageAndDeletesOneOrAll() {
        // Works on the database alone; no screen or login is involved.
        DataManager cart = new DataManager(app).open();
        assertFalse(cart.isProductPresentinCart("1", "3"));
        cart.insertProductToCart(item("3", "3999"));
        // Adding package 3 again is expected to return 1 and to replace the stored offer price,
        // which the "3499" read below confirms.
        assertEquals(1, cart.insertProductToCart(item("3", "3499")));
        cart.insertProductToCart(item("7", "2999"));
        // Presence is checked per cart id and package: the rows carry cart id "1", so cart "2"
        // does not match.
        assertTrue(cart.isProductPresentinCart("1", "3"));
        assertFalse(cart.isProductPresentinCart("2", "3"));
        assertEquals(2, cart.getCartCount("1"));
        List<CartData> rows = cart.getCartItems();
        assertEquals(2, rows.size());
        assertEquals("3499", rows.get(0).OfferPrice);

        // Each delete reports whether a row was removed. A second delete of the same package, or a
        // delete-all on an empty cart, returns false.
        assertTrue(cart.deleteProductFromCart("3"));
        assertFalse(cart.deleteProductFromCart("3"));
        assertEquals("7", cart.getCartItems().get(0).PackageId);
        assertTrue(cart.deleteProductsFromCart());
        assertFalse(cart.deleteProductsFromCart());
        assertTrue(cart.getCartItems().isEmpty());
        cart.close();
    }

    @Test
    public void emptyCartOffersNoCheckoutAndAddMoreOpensPackagesTab() throws Exception {
        loginRegisteredStudent();
        CartPackageActivity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.noCartItemLayout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cartCheckoutNext).getVisibility());

        cart.findViewById(R.id.btnAddProducttoCart).performClick();
        DashboardActivity dash = follow(cart, DashboardActivity.class);
        assertTrue(dash.getIntent().getBooleanExtra("fromCart", false));
        assertTrue(dash.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragMyPackages);
        assertEquals(R.id.navigation_my_packages, ((BottomNavigationView) dash.findViewById(R.id.navigation)).getSelectedItemId());
    }

    @Test
    public void checkoutThenPaymentSuccessGrantsPackagesClearsCartAndShowsTick() throws Exception {
        String loginId = loginRegisteredStudent();
        // The cart rows are seeded at price "1" each. The checkout amount is still 699800, which
        // is 6998 × 100, so it is not the sum of the seeded prices. The same 6998 appears as
        // "6998.0" on the result screen.
        CartPackageActivity cart = checkout("3", "7");
        JSONObject options = new JSONObject(openedCheckout(cart).getStringExtra("OPTIONS"));
        assertEquals("699800", options.getString("amount"));

        // Calls the payment callback directly as the library would. It passes the `order_id` from
        // the checkout options so the payment refers to that order.
        cart.onPaymentSuccess("pay_robolectric", payment("pay_robolectric", options.getString("order_id")));
        idle();
        SuccessActivity done = follow(cart, SuccessActivity.class);
        assertEquals("success", done.getIntent().getStringExtra("status"));
        assertEquals("Transaction Successful", text(done.getWindow().getDecorView(), R.id.txtSuccess));
        assertEquals(app.getString(R.string.Rs) + " 6998.0", text(done.getWindow().getDecorView(), R.id.txtAmount));
        assertResultLook(done, R.drawable.ic_tick_white, R.color.ButtonBackGreen);
        // A successful payment empties the local cart, and the server then lists both packages as
        // owned.
        assertTrue(cartRows().isEmpty());
        JsonArray owned = call(Constants.get_student_package_list + "login_id=" + loginId, null)
                .getAsJsonObject("data").getAsJsonArray("student_package_list");
        assertEquals(2, owned.size());
    }

    @Test
    public void paymentErrorReportsFailureClearsCartAndShowsCross() throws Exception {
        String loginId = loginRegisteredStudent();
        CartPackageActivity cart = checkout("7");
        // Consumes the checkout start, so the later follow reaches the result screen and not the
        // payment screen.
        openedCheckout(cart);

        // A cancelled payment also empties the cart, yet the server grants nothing.
        cart.onPaymentError(Checkout.PAYMENT_CANCELED, "Payment cancelled by user", new PaymentData());
        idle();
        SuccessActivity failed = follow(cart, SuccessActivity.class);
        assertEquals("fail", failed.getIntent().getStringExtra("status"));
        assertEquals("Transaction Fail", text(failed.getWindow().getDecorView(), R.id.txtSuccess));
        assertResultLook(failed, R.drawable.ic_cancel_payment, R.color.ButtonRed);
        assertTrue(cartRows().isEmpty());
        assertEquals(0, call(Constants.get_student_package_list + "login_id=" + loginId, null)
                .getAsJsonObject("data").getAsJsonArray("student_package_list").size());
    }

    /** The cart holding the given catalogue packages, after a tap on Checkout. */
    private CartPackageActivity checkout(String... packageIds) {
        DataManager db = new DataManager(app).open();
        for (String id : packageIds) {
            db.insertProductToCart(item(id, "1"));
        }
        db.close();
        // No Google Play services here: Razorpay's advertising-id lookup finds no service to bind
        // (otherwise it waits for one forever, on the main thread as AsyncTasks run here).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        CartPackageActivity cart = openCart();
        cart.findViewById(R.id.cartCheckoutNext).performClick();
        idle();
        return cart;
    }

    /** Razorpay's checkout screen, started by the cart; the payment stays open (unpaid) here. */
    private static Intent openedCheckout(Activity cart) {
        // Removes the started intent, so each checkout can be inspected only once.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertNotNull("the payment checkout was not opened", next);
        assertEquals("com.razorpay.CheckoutActivity", next.getComponent().getClassName());
        return next;
    }

    private static PaymentData payment(String paymentId, String orderId) throws Exception {
        PaymentData data = new PaymentData();
        // Each row gives a setter name and its value. getDeclaredMethod with setAccessible reaches
        // each setter whatever its access.
        for (String[] field : new String[][]{{"setPaymentId", paymentId}, {"setOrderId", orderId}, {"setSignature", "signature"}}) {
            Method setter = PaymentData.class.getDeclaredMethod(field[0], String.class);
            setter.setAccessible(true);
            setter.invoke(data, field[1]);
        }
        return data;
    }

    private CartPackageActivity openCart() {
        CartPackageActivity cart = open(CartPackageActivity.class);
        // Assumes the cart showed a dialog while loading and returns once the latest dialog has
        // closed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return cart;
    }

    private void assertResultLook(SuccessActivity screen, int icon, int colour) {
        // The icon is compared by the resource it was inflated from, and the top area's colour by
        // its ColorDrawable. A background that is not a plain colour would fail the cast.
        assertEquals(icon, shadowOf(((ImageView) screen.findViewById(R.id.imgSucess)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getColor(colour), ((ColorDrawable) screen.findViewById(R.id.lytTop).getBackground()).getColor());
    }

    private List<CartData> cartRows() {
        DataManager db = new DataManager(app).open();
        List<CartData> rows = db.getCartItems();
        db.close();
        return rows;
    }

    private static CartData item(String packageId, String offerPrice) {
        CartData item = new CartData();
        // Cart id "1" is the one the presence and count checks above query with. Price and offer
        // price are equal, so no item shows a discount.
        item.CartId = "1";
        item.PackageId = packageId;
        item.PackageName = "Package " + packageId;
        item.Price = offerPrice;
        item.OfferPrice = offerPrice;
        item.discount = "";
        item.PackageImage = "";
        return item;
    }
}
