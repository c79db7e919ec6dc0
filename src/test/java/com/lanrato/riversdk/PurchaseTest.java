/*
 * Runs in-app purchases through the SDK and PlayBilling: an invalid item, an unbound guest, the
 * choice between Google Play and the recharge page, an unpaid and a paid Google Play flow, and the
 * purchase business helpers. The @Before adds gems_100 to PlayBilling, and the @After sets it back
 * to unpaid after paidGooglePlayPurchaseIsDelivered turns it on. Purchases start through buy,
 * started asserts the class of the next started intent, and signs are rebuilt from the sent fields
 * and SECRET.
 */
package com.lanrato.riversdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.activity.PurchaseActivity;
import com.lanrato.riversdk.core.purchase.business.AbsPurchaseBusiness;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.renlania.constant.RenlaNiaConfig;
import com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod;
import com.lanrato.riversdk.renlania.purchase.view.RenlaNiaPurchaseView;
import com.renlania.example.ExampleGame;
import com.renlania.example.ExampleGame.Answer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import sdk.factory.ObjectFactory;
import stubs.billing.PlayBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends SdkTestBase {
    /**
     * Every purchase sign that these tests rebuild starts with this key.
     */
    private static final String SECRET = "YOUR_SECRET_KEY";

    @Before
    public void initSdk() {
        init();
        nextStarted();
        // gems_100 must exist in PlayBilling before any buy; its 990000 and USD later appear as
        // localMoney and currency in the submit sign.
        PlayBilling.addProduct("gems_100", 990000, "USD");
    }

    @After
    public void unpaid() {
        PlayBilling.setPaid(false);
    }

    private static PurchaseInfo item(String productId) {
        // cpOrderId is made unique per call with System.nanoTime(); an empty productId is how
        // invalidPurchaseShowsTheErrorDialog forces a rejection.
        return new PurchaseInfo(productId, "s1", "r1", "Hero", "10", "cp-" + System.nanoTime(), "note");
    }

    private Answer buy(PurchaseInfo purchaseInfo) {
        // Returns the Answer without awaiting, because several flows answer only after a dialog
        // click or a PurchaseActivity run.
        Answer answer = new Answer();
        sdk.sqSDKInAppPurchase(game, purchaseInfo, answer);
        return answer;
    }

    private String text(String name) {
        return game.getString(game.getResources().getIdentifier(name, "string", game.getPackageName()));
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a null message into the text null instead of throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private Intent started(Class<? extends Activity> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void invalidPurchaseShowsTheErrorDialog() {
        register("buyer");
        Answer answer = buy(item(""));
        // An empty productId answers 10003, shows a dialog starting with invalid purchase, empties
        // the PURCHASE callback slot and starts no screen.
        assertEquals(10003, (int) answer.await().code);
        assertTrue(message(ExampleGame.awaitDialog()).startsWith("invalid purchase"));
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE));
        assertNull(nextStarted());
    }

    @Test
    public void unboundGuestIsAskedToUpgrade() {
        call(a -> sdk.sqSDKGuestLogin(game, a));
        Answer answer = buy(item("gems_100"));
        AlertDialog upgrade = ExampleGame.awaitDialog();
        assertEquals(text("c1_sdk_toast_upgrade_info"), message(upgrade));
        // Accepting the upgrade prompt cancels the purchase with -1 and the cancel text, shows
        // that text again in a dialog, and opens a page whose forward address is the bind page.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(-1, (int) answer.await().code);
        assertEquals(text("c1_sdk_cancel_text"), answer.result.get("msg"));
        assertEquals(text("c1_sdk_cancel_text"), message(ExampleGame.awaitDialog()));
        String url = started(WebViewActivity.class).getStringExtra("URL");
        assertTrue(url, PageAddressTest.param(url, "forward").startsWith("https://accounts.example/index/bind?"));
    }

    @Test
    public void choiceDialogLeadsToGooglePlayOrTheRechargePage() throws InterruptedException {
        String account = register("chooser");
        // With a package named com.android.vending installed, the first buy's /ismobileopen2
        // request is checked and leads to PurchaseActivity after settle(). The next two buys each
        // pick an option from the latest dialog.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(store);
        buy(item("gems_100"));
        Map<String, String> status = request("/ismobileopen2");
        assertEquals(account, status.get("loginAccount"));
        // The sign concatenates SECRET, YOUR_PRODUCT_ID, the item's s1 and 10, android,
        // googlePlay, gems_100 and the request's timeStamp.
        assertEquals(Encrypt.digest(SECRET + "YOUR_PRODUCT_ID" + "s1" + "10" + "android" + "googlePlay" + "gems_100" + status.get("timeStamp")),
                status.get("sign"));
        settle();
        started(PurchaseActivity.class);

        buy(item("gems_100"));
        choose("layoutGp");
        started(PurchaseActivity.class);

        Answer answer = buy(item("gems_100"));
        // Picking layoutRenlaNia answers 20070 with the r1_thrid_payment_close text and opens a
        // page forwarding to the payments mobile address.
        choose("layoutRenlaNia");
        assertEquals(20070, (int) answer.await().code);
        assertEquals(text("r1_thrid_payment_close"), answer.result.get("msg"));
        String forward = PageAddressTest.param(started(WebViewActivity.class).getStringExtra("URL"), "forward");
        assertTrue(forward, forward.startsWith("https://payments.example/mobile?"));
    }

    private void choose(String option) {
        // Clicks the named option in the latest dialog and requires that click to dismiss it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(game.getResources().getIdentifier(option, "id", game.getPackageName())).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void unpaidGooglePlayPurchaseFails() {
        register("unpaid");
        Answer answer = buy(item("gems_100"));
        // Building PurchaseActivity from the started intent runs the billing flow. While unpaid,
        // the answer is -1 with payment not completed, the order id starts with GP, and no
        // /google_play/callback request is sent.
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, started(PurchaseActivity.class)).setup().get();
        assertEquals(-1, (int) answer.await().code);
        assertEquals("payment not completed", answer.result.get("msg"));
        assertTrue(answer.result.get("orderId").startsWith("GP"));
        assertTrue(screen.isFinishing());
        assertEquals("payment not completed", message(ExampleGame.awaitDialog()));
        assertTrue(server.requests.stream().noneMatch(r -> "/google_play/callback".equals(r.get("path"))));
    }

    @Test
    public void paidGooglePlayPurchaseIsDelivered() {
        // Paid is set before register and buy so this purchase completes.
        PlayBilling.setPaid(true);
        String account = register("paid");
        PurchaseInfo purchaseInfo = item("gems_100");
        Answer answer = buy(purchaseInfo);
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, started(PurchaseActivity.class)).setup().get();
        assertEquals(1, (int) answer.await().code);
        assertTrue(screen.isFinishing());

        Map<String, String> submit = request("/google_play/submit");
        assertEquals("990000", submit.get("localMoney"));
        // The submit sign concatenates SECRET, YOUR_PRODUCT_ID, s1, the account, gems_100, the
        // item's cpOrderId, 990000, USD and the timeStamp.
        assertEquals(Encrypt.digest(SECRET + "YOUR_PRODUCT_ID" + "s1" + account + "gems_100" + purchaseInfo.getCpOrderId()
                + "990000" + "USD" + submit.get("timeStamp")), submit.get("sign"));
        Map<String, String> deliver = request("/google_play/callback");
        assertEquals(answer.result.get("orderId"), deliver.get("orderId"));
        // This delivery is sent with retry 0, and its sign covers the purchase data, data
        // signature, order id and timeStamp after SECRET.
        assertEquals("0", deliver.get("retry"));
        assertEquals(Encrypt.digest(SECRET + deliver.get("purchaseData") + deliver.get("dataSignature") + deliver.get("orderId")
                + deliver.get("timeStamp")), deliver.get("sign"));
    }

    @Test
    public void factoryMakesThePurchaseViewAndTheScriptObject() {
        // PURCHASE_VIEW_CLASS is built only from an (Activity, Bundle) constructor, so asking for
        // (Activity) alone returns null; JS_METHOD_CLASS is built with no arguments.
        assertTrue(ObjectFactory.createInstance(RenlaNiaConfig.PURCHASE_VIEW_CLASS, new Class<?>[]{Activity.class, Bundle.class},
                new Object[]{game, new Bundle()}) instanceof RenlaNiaPurchaseView);
        assertNull(ObjectFactory.createInstance(RenlaNiaConfig.PURCHASE_VIEW_CLASS, new Class<?>[]{Activity.class}, new Object[]{game}));
        assertTrue(ObjectFactory.createInstance(RenlaNiaConfig.JS_METHOD_CLASS) instanceof RenlaNiaJSMethod);
    }

    @Test
    public void businessCallsOfTheCore() {
        AbsPurchaseBusiness business = sdk.getPurchaseBusiness();
        StorePurchaseData data = new StorePurchaseData("gems_100", "{\"a\":1}", "sig", "GP9");
        // For purchase data {"a":1}, signature sig and order GP9, the digest input is SECRET
        // followed by {"a":1}sigGP9 and the timeStamp.
        Map<String, String> params = business.getDeliverParamsByOrder(new OrderInfo("GP9", item("gems_100")), data);
        assertEquals("GP9", params.get("orderId"));
        assertEquals("YOUR_PRODUCT_ID", params.get("gameId"));
        assertEquals(Encrypt.digest(SECRET + "{\"a\":1}sigGP9" + params.get("timeStamp")), params.get("sign"));
        // A sign entry in the ext Bundle replaces the computed sign in getDeliverParams.
        Bundle ext = new Bundle();
        ext.putString("sign", "replaced");
        assertEquals("replaced", business.getDeliverParams(item("gems_100"), data, ext).get("sign"));
        assertEquals("https://payments.example/google_play/callback", business.getDeliverURL(PlatformInfo.Platform.GOOGLEPLAY));
        assertEquals(RenlaNiaConfig.PURCHASE_VIEW_CLASS, business.getPurchaseViewClassPath());
        // contactCS opens the help desk page in WebViewActivity.
        business.contactCS(game);
        assertTrue(started(WebViewActivity.class).getStringExtra("URL").startsWith("https://helpdesk.example/#/wo/?"));
    }
}
