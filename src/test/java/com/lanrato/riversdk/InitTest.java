/*
 * Robolectric tests of SDK start-up against a test server: component creation, init's answer and
 * stored settings, the install report's sign, and the version check with and without an update
 * dialog. They use the inherited game, server and helpers such as init, request, idle and
 * nextStarted, and observe logs and dialogs through ShadowLog and ShadowDialog.
 */
package com.lanrato.riversdk;

import android.app.AlertDialog;
import android.content.Intent;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApplication;
import com.renlania.example.ExampleGame;
import com.renlania.example.ExampleGame.Answer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import sdk.factory.ObjectFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void componentStartSetsTheLogTag() {
        // Sets the base tag first; the component is expected to log under that tag with the suffix
        // "_RENLANIA".
        LogHelper.setLogTag("RiverSDK");
        ShadowLog.clear();
        ((RenlaNiaSDKApplication) ObjectFactory.createInstance("com.lanrato.riversdk.renlania.RenlaNiaSDKApplication")).onCreate(game);
        assertTrue(ShadowLog.getLogsForTag("RiverSDK_RENLANIA").stream().anyMatch(log -> log.msg.contains("initDebug")));
    }

    @Test
    public void initLoadsSettingsReportsInstallAndAnswers() {
        Answer answer = init();
        assertEquals(1, (int) answer.code);
        assertEquals("YOUR_GAME_CODE", answer.result.get("gameCode"));
        assertEquals("googlePlay", answer.result.get("channelId"));
        assertEquals("5", UserInformation.getInstance().getLanguage());
        assertEquals("en", SDKInformation.getInstance().getLanguage());
        assertEquals("US", SDKInformation.getInstance().getCountry());

        Map<String, String> install = request("/installInfo");
        // Rebuilds the sign from product id, game code, the request's own timeStamp and secret
        // key, joined in that order, so the check holds whatever time the request carried.
        assertEquals(Encrypt.digest("YOUR_PRODUCT_ID" + "YOUR_GAME_CODE" + install.get("timeStamp") + "YOUR_SECRET_KEY"), install.get("sign"));
        assertFalse(install.containsKey("url"));
        assertEquals("0", request("/check_version").get("versionCode"));
    }

    @Test
    public void updateDialogShowsWhenTheServerHasANewerVersion() {
        // Raising the server's latest version to 3 should bring up the dialog; finally restores 0
        // so later tests see no update.
        server.setLatestVersion(3);
        try {
            init();
            AlertDialog dialog = ExampleGame.awaitDialog();
            assertTrue(shadow(dialog).contains(game.getString(game.getResources().getIdentifier("c1_sdk_update_message", "string", game.getPackageName()))));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent browser = nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://store.example/app", browser.getDataString());
        } finally {
            server.setLatestVersion(0);
        }
    }

    @Test
    public void noUpdateDialogForTheLatestVersion() throws InterruptedException {
        // Clears earlier dialogs so the null check sees only what this init shows.
        ShadowDialog.reset();
        init();
        request("/check_version");
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String shadow(AlertDialog dialog) {
        return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }
}
