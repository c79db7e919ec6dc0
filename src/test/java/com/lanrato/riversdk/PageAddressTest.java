/*
 * Checks the page addresses and signed parameter maps the SDK builds for a signed-in account, and
 * how a business call reports a server refusal and a transport error. The @Before registers a
 * fresh account, and key() reads the SDK's config data so expected tokens use the same keys as the
 * code. param reads query parameters from URLs whose query sits after a fragment, and resultTo
 * turns a JSONObject callback into an Answer that can be awaited.
 */
package com.lanrato.riversdk;

import android.net.Uri;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil.WebType;
import com.lanrato.riversdk.renlania.business.BusinessCallUtil;
import com.lanrato.riversdk.renlania.business.RenlaNiaWebViewUtil;
import com.lanrato.riversdk.renlania.business.WebParamsWrapper;
import com.renlania.example.ExampleGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PageAddressTest extends SdkTestBase {
    private String key(String name) {
        // Reads a named string such as PRODUCTID or PASSPORTKEY from the SDK config data, so
        // expected values follow the configuration.
        return SDKInformation.getInstance().getConfigData().getStringData(name);
    }

    private String account;

    @Before
    public void signIn() {
        init();
        account = register("pages");
    }

    @Test
    public void everyPageTypeHasItsAddress() {
        // Each row gives a WebType name, the address its URL must start with (followed by ?), and
        // one query parameter with its expected value. ACCOUNT expects the signed-in account and
        // RECHARGE expects the configured PRODUCTID.
        String[][] expected = {
                {"FAQ", "https://helpdesk.example/#/wo/", "includeName", "submit"},
                {"ACCOUNT", "https://accounts.example/login/dirLogin", "loginName", account},
                {"UPDATE", "https://accounts.example/login/dirLogin", "zone", "5"},
                {"RECHARGE", "https://accounts.example/login/dirLogin", "gameId", key("PRODUCTID")},
                {"AUTOCHAT", "https://livechat.example/v2/", "domain", "3"},
                {"FIND_PWD", "https://accounts.example/index/forgetPwd", "zone", "5"},
                {"CHATVIP", "https://livechat.example/v2/", "domain", "4"},
                {"SERVICE", "https://docs-portal.example/apps/About/termsofuse", "device", "1"},
                {"PRIVACY", "https://docs-portal.example/apps/About/privacypolicy", "device", "1"},
        };
        for (String[] page : expected) {
            // WebType.valueOf throws IllegalArgumentException, failing the test, if a row names an
            // unknown type.
            String url = RenlaNiaWebViewUtil.buildUrl(game, WebType.valueOf(page[0]), null);
            assertTrue(page[0] + " " + url, url.startsWith(page[1] + "?"));
            assertEquals(page[0], page[3], param(url, page[2]));
        }
    }

    @Test
    public void loginRedirectCarriesTokenAndForwardPage() {
        Uri url = Uri.parse(RenlaNiaWebViewUtil.buildUrl(game, WebType.ACCOUNT, null));
        String timeStamp = url.getQueryParameter("timeStamp");
        // The token is the digest of account, the URL's own timeStamp and PASSPORTKEY in that
        // order, so the expectation reuses the timeStamp read from the URL.
        assertEquals(Encrypt.digest(account + timeStamp + key("PASSPORTKEY")), url.getQueryParameter("token"));
        Uri forward = Uri.parse(url.getQueryParameter("forward"));
        assertEquals("/index/account", forward.getPath());
        // params joins account, PRODUCTID and the text null with asterisks, with null passed as
        // buildUrl's last argument.
        assertEquals(account + "*" + key("PRODUCTID") + "*null", forward.getQueryParameter("params"));
    }

    @Test
    public void passportUrlNestsTheTargetPage() {
        Uri url = Uri.parse(RenlaNiaWebViewUtil.buildPassportUrl(game, WebType.FAQ, null));
        assertTrue(url.toString().startsWith("https://passport.example/login/dirLogin?"));
        String timeStamp = url.getQueryParameter("timeStamp");
        assertEquals(Encrypt.digest(account + timeStamp + key("PASSPORTKEY")), url.getQueryParameter("token"));
        String forward = url.getQueryParameter("forward");
        assertTrue(forward, forward.startsWith("https://helpdesk.example/#/wo/?"));
        // The nested FAQ URL repeats the outer token as mtoken and sets version to 1. Its query
        // follows a #, so it is read through param rather than Uri.
        assertEquals(url.getQueryParameter("token"), param(forward, "mtoken"));
        assertEquals("1", param(forward, "version"));
    }

    @Test
    public void serviceParamsSignWithUserIdOnlyWhenThereIsOne() {
        // The sign starts from the digest of PTCODE. With a user it is digest(code + userId +
        // timeStamp); after clearing the user, the userId key is left out entirely and the sign
        // becomes digest(code + timeStamp).
        String code = Encrypt.digest(key("PTCODE"));
        Map<String, Object> params = WebParamsWrapper.buildServiceParams(game, "faq");
        String userId = UserInformation.getInstance().getUserId();
        assertEquals(userId, params.get("userId"));
        assertEquals(Encrypt.digest(code + userId + params.get("timeStamp")), params.get("sign"));

        UserInformation.getInstance().clear();
        params = WebParamsWrapper.buildServiceParams(game, "faq");
        assertFalse(params.containsKey("userId"));
        assertEquals(Encrypt.digest(code + params.get("timeStamp")), params.get("sign"));
        assertEquals("https://login-sdk.example/toService.do", params.get("url"));
    }

    /**
     * A query parameter, read after the first '?' (the help desk's query follows its '#').
     */
    static String param(String url, String name) {
        // Everything after the first ? is put behind a fixed base URL so Uri can parse it. A URL
        // with no ? gives indexOf -1, so the whole string is taken as the query.
        return Uri.parse("https://x.example/?" + url.substring(url.indexOf('?') + 1)).getQueryParameter(name);
    }

    @Test
    public void signIsLowerCaseMd5() {
        // Pins Encrypt.digest to the well-known lower-case hex MD5 of abc, the form every sign
        // check in these tests compares against.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encrypt.digest("abc"));
    }

    @Test
    public void serverRefusalAndTransportErrorReachTheirCallbacks() {
        ExampleGame.Answer answer = new ExampleGame.Answer();
        UserInformation.getInstance().clear();
        // With no user, the server refuses and onFailure delivers code 0 with the message unknown
        // account.
        BusinessCallUtil.getUserBindStatus(game, resultTo(answer));
        assertEquals(0, (int) answer.await().code);
        assertEquals("unknown account", answer.result.get("msg"));

        String address = System.getProperty(RequestManager.SERVER_PROPERTY);
        // Pointing the server property at a /missing path makes the request fail with a 404, which
        // reaches the callback as 10001. The finally block restores the address so later tests
        // reach the server again.
        System.setProperty(RequestManager.SERVER_PROPERTY, address + "/missing");
        try {
            ExampleGame.Answer error = new ExampleGame.Answer();
            BusinessCallUtil.getUserBindStatus(game, resultTo(error));
            assertEquals(10001, (int) error.await().code);
            assertTrue(error.result.get("msg"), error.result.get("msg").contains("404"));
        } finally {
            System.setProperty(RequestManager.SERVER_PROPERTY, address);
        }
    }

    static ResultCallback<JSONObject> resultTo(ExampleGame.Answer answer) {
        // Success puts the JSON text under data, while failure and error both put the message
        // under msg, so only the status code tells those two apart.
        return new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                answer.onResult(statusCode, java.util.Collections.singletonMap("data", String.valueOf(data)));
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                answer.onResult(statusCode, java.util.Collections.singletonMap("msg", errorMsg));
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                answer.onResult(statusCode, java.util.Collections.singletonMap("msg", errorMsg));
            }
        };
    }
}
