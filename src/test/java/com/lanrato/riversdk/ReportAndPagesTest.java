/*
 * Checks server and role reporting and the SDK's web pages for a signed-in account. Each test
 * starts with init() and an account from register. Reports are read back from the /addServer
 * request and from PurchaseDao, and pages are checked through the intents that start
 * WebViewActivity. The script helper pulls the RenlaNiaJSMethod object registered as sdkCtrl out
 * of a built page, so tests can call its methods the way page script would.
 */
package com.lanrato.riversdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.renlania.model.RenlaNiaJSMethod;
import com.renlania.example.ExampleGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportAndPagesTest extends SdkTestBase {
    private String account;

    @Before
    public void signIn() {
        init();
        account = register("role");
        // The intent read here is ignored, so each test's own nextStarted() calls see only the
        // pages it opens.
        nextStarted();
    }

    @Test
    public void bundleReportSendsAddServerAndKeepsTheRole() {
        Bundle role = new Bundle();
        role.putString("serverCode", "s7");
        role.putString("roleId", "r7");
        role.putString("roleName", "Mage");
        role.putString("roleLevel", "12");
        // The Bundle form reports the server; the role fields reach PurchaseDao asynchronously,
        // hence the wait on the role level before the other reads.
        sdk.sqSDKReportServerCode(game, role);
        Map<String, String> sent = request("/addServer");
        assertEquals("s7", sent.get("gameServerId"));
        assertEquals(account, sent.get("loginName"));
        // The sign covers the login account, game code and timeStamp, with no secret key.
        assertEquals(Encrypt.digest(account + "YOUR_GAME_CODE" + sent.get("timeStamp")), sent.get("sign"));
        PurchaseDao dao = new PurchaseDao();
        ExampleGame.waitFor(() -> "12".equals(dao.getRoleLevel(game)));
        assertEquals("s7", UserInformation.getInstance().getServerId());
        assertEquals("r7", dao.getRoleId(game));
        assertEquals("Mage", dao.getRoleName(game));
    }

    @Test
    public void plainReportSendsTheRoleWithoutLevel() {
        // The string form has no level argument, so the stored level is the empty string.
        sdk.sqSDKReportServerCode(game, "s8", "r8", "Knight");
        assertEquals("Knight", request("/addServer").get("roleName"));
        assertEquals("s8", new PurchaseDao().getServerId(game));
        assertEquals("", new PurchaseDao().getRoleLevel(game));
    }

    @Test
    public void nullBundleReportsNothing() throws InterruptedException {
        // A null Bundle sends nothing: the request count taken before must be unchanged after
        // settle(), and no server id is set.
        int before = server.requests.size();
        sdk.sqSDKReportServerCode(game, null);
        settle();
        assertEquals(before, server.requests.size());
        assertNull(UserInformation.getInstance().getServerId());
    }

    @Test
    public void pagesNeedASignedInUser() {
        // With no user, each of the three page calls shows the login toast, counted as three, and
        // none starts a page or fills the WEBVIEW slot.
        UserInformation.getInstance().clear();
        sdk.sqSDKPresentFAQView(game, null);
        sdk.sqSDKPresentOnlineChatView(game);
        sdk.sqSDKPresentUserCenterView(game, () -> { });
        assertEquals(game.getString(game.getResources().getIdentifier("c1_sdk_toast_login_info", "string", game.getPackageName())),
                ShadowToast.getTextOfLatestToast());
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(nextStarted());
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW));
    }

    @Test
    public void faqAndChatOpenTheirPages() {
        sdk.sqSDKPresentFAQView(game, null);
        Intent faq = nextStarted();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("URL").startsWith("https://helpdesk.example/#/wo/?"));
        // The FAQ page carries the script class and the sdkCtrl object name as extras.
        assertEquals(RenlaNiaJSMethod.class.getName(), faq.getStringExtra("JS_METHOD_CLASS_PATH"));
        assertEquals("sdkCtrl", faq.getStringExtra("INJECT_OBJECT_NAME"));
        sdk.sqSDKPresentOnlineChatView(game);
        assertTrue(nextStarted().getStringExtra("URL").startsWith("https://livechat.example/v2/?"));
    }

    @Test
    public void userCenterPageClosesThroughItsScriptOrBackAndTellsTheGameOnce() {
        int[] closed = {0};
        ShowViewCallback callback = () -> closed[0]++;
        sdk.sqSDKPresentUserCenterView(game, callback);
        // The user-center callback sits in the WEBVIEW slot while the page is open.
        assertSame(callback, SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW));
        Intent intent = nextStarted();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        RenlaNiaJSMethod js = script(page);
        // The page's WebView must have loaded exactly the URL passed in the intent.
        assertEquals(intent.getStringExtra("URL"), shadowOf(js.getWebView()).getLastLoadedUrl());
        assertTrue(intent.getStringExtra("URL").startsWith("https://accounts.example/login/dirLogin?"));

        // closeWebview from script finishes the page, calls the callback once and empties the
        // WEBVIEW slot.
        js.closeWebview();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(1, closed[0]);
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW));

        sdk.sqSDKPresentUserCenterView(game, callback);
        page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        // Back does the same, bringing the count to 2.
        page.onBackPressed();
        idle();
        assertTrue(page.isFinishing());
        assertEquals(2, closed[0]);
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW));

        // Closing an FAQ page, which has no callback, leaves the count at 2, so the emptied slot
        // is not called again.
        sdk.sqSDKPresentFAQView(game, null);
        script(Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get()).closeWebview();
        idle();
        assertEquals(2, closed[0]);
    }

    @Test
    public void pageScriptOpensTheBrowser() {
        sdk.sqSDKPresentFAQView(game, null);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        RenlaNiaJSMethod js = script(page);
        // Each script call starts an ACTION_VIEW intent. The expected array lists them in the
        // order they are read back, which is the reverse of the call order. The chat address
        // starts with the livechat address, not the URL passed to openChatInBrowser.
        js.openBrowserWithURL("https://news.example/today");
        js.openChatInBrowser(account, "https://ignored.example/");
        js.openFaqInBrowser();
        idle();
        String[] expected = {"https://helpdesk.example/#/wo/?", "https://livechat.example/v2/?", "https://news.example/today"};
        for (String url : expected) {
            Intent browser = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertTrue(browser.getDataString(), browser.getDataString().startsWith(url));
        }
    }

    private static RenlaNiaJSMethod script(WebViewActivity page) {
        // The WebView is taken as the first child of the content view, and the script object is
        // fetched from it by the name sdkCtrl.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (RenlaNiaJSMethod) shadowOf(webView).getJavascriptInterface("sdkCtrl");
    }
}
