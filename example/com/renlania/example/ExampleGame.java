/*
 * Runs a scripted game session under Robolectric against a local GameServer and prints each SDK
 * answer. startServer points the SDK's requests at the server through a system property, which has
 * to happen before the activity is built. play then builds the activity, runs the application's
 * onCreate and calls the SDK in order: init, guest login, role report, FAQ, purchase, share and
 * logout. Each callback fills an Answer. waitFor drives the main looper until that Answer has a
 * code, so the test thread runs callbacks that were posted to the main thread. The server is
 * stopped in a finally block even when a step fails.
 */
package com.renlania.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApi;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sdk.factory.ObjectFactory;
import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example game: it does the host's part (creates the SDK through ObjectFactory, hands on its
 * activity results) and calls the SDK as a game would, printing each answer. It runs under
 * Robolectric against the game-server stand-in: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * The game's activity; the SDK's Facebook login answers through its onActivityResult.
     */
    public static class GameActivity extends Activity {
        /**
         * Made by reflection from the class name and cast, so each activity instance holds its own
         * SDK object.
         */
        public final RenlaNiaSDKApi sdk = (RenlaNiaSDKApi) ObjectFactory.createInstance("com.lanrato.riversdk.renlania.RenlaNiaSDKApi");

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Called after super, so the SDK receives the request and result codes exactly as the
            // activity got them.
            sdk.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * An SDK answer, waited for on the main looper.
     */
    public static class Answer implements SDKCallback {
        /**
         * Volatile because the callback may be written on a different thread from the one that
         * polls it in await.
         */
        public volatile Integer code;
        public volatile Map<String, String> result;

        @Override
        public void onResult(int code, Map<String, String> result) {
            // result is written before code: once await sees a non-null code, the volatile write
            // order guarantees result is already visible.
            this.result = result;
            this.code = code;
        }

        /**
         * Returns this so a call can be awaited and printed in one expression; it throws
         * AssertionError if no answer arrives within ten seconds.
         */
        public Answer await() {
            waitFor(() -> code != null);
            return this;
        }

        @Override
        public String toString() {
            return code + " " + result;
        }
    }

    /**
     * Runs the main looper until the condition holds (ten seconds at most).
     */
    public static void waitFor(BooleanSupplier done) {
        // The deadline is fixed once, 10000 ms after the first check, no matter how many loops
        // follow.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            // Runs whatever is queued on the main looper, so callbacks the SDK posted there
            // execute on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives worker threads time between checks; an interrupt ends the
                // wait as a test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the SDK's next dialog that asks the player something (not a loading dialog).
     */
    public static AlertDialog awaitDialog() {
        // ProgressDialog is a subclass of AlertDialog, so the extra instanceof check is what
        // excludes loading dialogs; the dialog must also be showing, not just created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Starts the game-server stand-in and points the SDK's requests at it.
     */
    public static GameServer startServer() throws IOException {
        GameServer server = new GameServer();
        // Whatever server.start() returns becomes the RequestManager.SERVER_PROPERTY system
        // property, which the SDK's requests then use.
        System.setProperty(RequestManager.SERVER_PROPERTY, server.start());
        return server;
    }

    @Test
    public void play() throws Exception {
        GameServer server = startServer();
        try {
            // setup() drives the activity through create, start and resume before the SDK sees it.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            ((RenlaNiaSDKApplication) ObjectFactory.createInstance("com.lanrato.riversdk.renlania.RenlaNiaSDKApplication")).onCreate(game);
            // Init comes first; the later calls depend on the state it sets up.
            print("init", call(a -> game.sdk.sqSDKInit(game, a)));
            print("guest login", call(a -> game.sdk.sqSDKGuestLogin(game, a)));

            Bundle role = new Bundle();
            role.putString("serverCode", "s1");
            role.putString("roleId", "r1");
            role.putString("roleName", "Hero");
            role.putString("roleLevel", "10");
            // The report has no callback, so the next line waits until the server has recorded a
            // request whose path is /addServer.
            game.sdk.sqSDKReportServerCode(game, role);
            waitFor(() -> server.requests.stream().anyMatch(r -> "/addServer".equals(r.get("path"))));
            System.out.println("server report: sent for role r1 on s1");

            game.sdk.sqSDKPresentFAQView(game, null);
            // The FAQ call starts an activity instead of answering; the page address is read from
            // that intent's "URL" extra.
            System.out.println("FAQ page: " + shadowOf(game).getNextStartedActivity().getStringExtra("URL"));

            Answer purchase = new Answer();
            // Buys gems_100 for role r1 on server s1. The guest account makes the SDK show a
            // dialog before any answer arrives.
            game.sdk.sqSDKInAppPurchase(game, new PurchaseInfo("gems_100", "s1", "r1", "Hero", "10", "cp-1", ""), purchase);
            // A guest is asked to bind the account first; the player cancels.
            awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Awaited only after the click, because cancelling that dialog is what answers the
            // purchase callback.
            print("purchase as a guest", purchase.await());

            // A small file is written to the cache directory so the Uri passed to the share call
            // points at an existing file.
            File image = new File(game.getCacheDir(), "share.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            print("share", call(a -> game.sdk.sqSDKShareToSocialAPP(game, SocialType.FACEBOOK_TYPE, "award1",
                    Uri.fromFile(image), "s1", "r1", "Hero", a)));
            print("logout", call(a -> game.sdk.sqSDKLogout(game, a)));
        } finally {
            // Runs on success and failure alike, so the server never outlives the test.
            server.stop();
        }
    }

    /**
     * Creates the Answer, lets the lambda pass it to an SDK call, then blocks on it; this keeps
     * each step a single line in play.
     */
    public static Answer call(java.util.function.Consumer<Answer> sdkCall) {
        Answer answer = new Answer();
        sdkCall.accept(answer);
        return answer.await();
    }

    /**
     * Prints as "step: code result", using Answer.toString.
     */
    private static void print(String step, Answer answer) {
        System.out.println(step + ": " + answer);
    }
}
