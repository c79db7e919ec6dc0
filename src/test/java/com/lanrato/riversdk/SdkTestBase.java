/*
 * Base for Robolectric tests that drive the SDK through a game activity against a local game
 * server that logs every request it gets. One server runs per test class, started before its first
 * test and stopped after its last. Before each test, the server's request log and the
 * UserInformation singleton are cleared and a fresh GameActivity is built; its sdk field is what
 * tests call. The helpers wrap asynchronous work: call returns the Answer from ExampleGame.call,
 * register blocks until sign-up succeeds, request waits for a logged path, and settle or idle run
 * pending main-looper work.
 */
package com.lanrato.riversdk;

import android.content.Intent;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.renlania.RenlaNiaSDKApi;
import com.lanrato.riversdk.renlania.eyk.login.RenlaNiaLoginManager;
import com.renlania.example.ExampleGame;
import com.renlania.example.ExampleGame.Answer;
import com.renlania.example.ExampleGame.GameActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;
import java.util.function.Consumer;

import stubs.server.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game activity with the SDK, and the game-server stand-in that the SDK's requests reach.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Shared by every test in a class, so state kept on the server survives from one test to the
     * next, and only the request log is reset per test.
     */
    protected static GameServer server;
    /**
     * Static, so the number keeps rising across tests and gives each registration a new account
     * name. The server refuses a name that is already taken.
     */
    private static int accounts;
    protected GameActivity game;
    protected RenlaNiaSDKApi sdk;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ExampleGame.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpGame() {
        // Cleared before the activity is built, so any request made while it starts stays in this
        // test's log.
        server.requests.clear();
        UserInformation.getInstance().clear();
        // setup() takes the activity through create, start and resume before it is returned.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = game.sdk;
    }

    protected Answer init() {
        return call(a -> sdk.sqSDKInit(game, a));
    }

    protected static Answer call(Consumer<Answer> sdkCall) {
        return ExampleGame.call(sdkCall);
    }

    /**
     * Registers a new account (password "secret1") and signs it in, as the login screen does.
     */
    protected String register(String prefix) {
        // For example, the first call with prefix "share" gives "share1" and the next gives
        // "share2".
        final String account = prefix + (++accounts);
        // A one-element array, so the anonymous callback can set a flag that the enclosing method
        // reads.
        final boolean[] done = {false};
        RenlaNiaLoginManager.getInstance().register(game, account, "secret1", new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> data) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // A failure or error response becomes an AssertionError raised from inside the
                // callback.
                throw new AssertionError(errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // Returns only once onSuccess has set the flag.
        ExampleGame.waitFor(() -> done[0]);
        return account;
    }

    /**
     * The last request to that path, once the server has it.
     */
    protected static Map<String, String> request(String path) {
        // Waits until at least one matching request is logged, so the get() below always finds
        // one.
        ExampleGame.waitFor(() -> server.requests.stream().anyMatch(r -> path.equals(r.get("path"))));
        // Streaming a synchronized list needs its lock held by hand, because the server thread may
        // add requests while it is read.
        synchronized (server.requests) {
            // reduce keeps the last match: after two "/" requests, it returns the second.
            return server.requests.stream().filter(r -> path.equals(r.get("path"))).reduce((a, b) -> b).get();
        }
    }

    /**
     * Lets answers already on their way arrive.
     */
    protected static void settle() throws InterruptedException {
        // A fixed pause for network answers still in flight, then a drain of the main looper so
        // callbacks posted to it run.
        Thread.sleep(300);
        idle();
    }

    protected static void idle() {
        // Robolectric's main looper runs queued work only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent nextStarted() {
        // Takes the next activity intent that the shadow recorded, so a second call moves on to
        // the one after it.
        return shadowOf(game).getNextStartedActivity();
    }
}
