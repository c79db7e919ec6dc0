/*
 * Drives the SDK's login entry points and checks the requests each path sends, the answer each
 * caller gets and the user state left behind. Every test starts from init() in the @Before. The
 * login-screen tests read the started intent with openLoginScreen, build that SDKLoginActivity,
 * and steer it with the view, click and type helpers, which find widgets by resource name.
 * Facebook logins only finish once answerFacebookLogin runs FacebookLoginActivity and passes its
 * result back to whichever activity started it.
 */
package com.lanrato.riversdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.login.view.WelcomeDialog;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.renlania.account.data.RenlaNiaUserStorage;
import com.lanrato.riversdk.renlania.constant.RenlaNiaConfig;
import com.lanrato.riversdk.renlania.eyk.login.RenlaNiaLoginManager;
import com.lanrato.riversdk.renlania.login.view.RenlaNiaLoginView;
import com.renlania.example.ExampleGame;
import com.renlania.example.ExampleGame.Answer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import sdk.factory.ObjectFactory;
import stubs.facebook.Facebook;
import stubs.facebook.FacebookLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SdkTestBase {

    /**
     * init() runs first, and the intent nextStarted() returns here is ignored. Later reads of
     * started intents, such as the null check in loginWithAnEmptyFieldAndNoScreenAnswersTheCaller
     * and openLoginScreen, then concern only what each test itself starts.
     */
    @Before
    public void initSdk() {
        init();
        nextStarted();
    }

    @Test
    public void guestLoginSavesDeviceKeySignsInAndWelcomes() {
        // answer.code is read straight after call returns, unlike the tests that keep their own
        // Answer and await it.
        Answer answer = call(a -> sdk.sqSDKGuestLogin(game, a));
        assertEquals(1, (int) answer.code);
        String gpid = SDKInformation.getInstance().getGpid();
        assertNotNull(gpid);
        Map<String, String> sent = request("/direct_login");
        assertEquals(gpid, sent.get("gpid"));
        // The request sign is the digest of gpid, game code, the request's own timeStamp and
        // secret key, concatenated in that order, so the expectation must reuse the timeStamp that
        // was sent.
        assertEquals(Encrypt.digest(gpid + "YOUR_GAME_CODE" + sent.get("timeStamp") + "YOUR_SECRET_KEY"), sent.get("sign"));
        assertEquals(UserInformation.getInstance().getUserId(), answer.result.get("userId"));
        // The answer's sign covers only userId and timeStamp joined by a colon, with no game code
        // or secret key as in the request sign.
        assertEquals(Encrypt.digest(answer.result.get("userId") + ":" + answer.result.get("timeStamp")), answer.result.get("sign"));
        assertEquals("YOUR_GAME_CODE", answer.result.get("gameCode"));
        assertEquals("googlePlay", answer.result.get("channelId"));
        assertEquals(UserType.ANYNOMOUS_TYPE, UserInformation.getInstance().getUserType());
        // The welcome dialog is taken as the most recent dialog, and its tvAccount view must read
        // guest_ followed by the gpid.
        WelcomeDialog welcome = (WelcomeDialog) ShadowDialog.getLatestDialog();
        TextView account = welcome.findViewById(game.getResources().getIdentifier("tvAccount", "id", game.getPackageName()));
        assertEquals("guest_" + gpid, account.getText().toString());
    }

    @Test
    public void noNetworkAnswersTheNetworkErrorText() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the device look offline, so the login must answer
        // 10001 with the localized network error text and leave no user signed in.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Answer answer = call(a -> sdk.sqSDKGuestLogin(game, a));
        assertEquals(10001, (int) answer.code);
        assertEquals(game.getString(game.getResources().getIdentifier("c1_sdk_network_error_notice", "string", game.getPackageName())),
                answer.result.get("msg"));
        assertFalse(UserInformation.getInstance().isLogin());
    }

    @Test
    public void facebookLoginAnswersThroughOnActivityResult() {
        // Facebook login does not finish inside sqSDKFacebookLogin; the answer is filled only
        // after answerFacebookLogin delivers the result, hence a held Answer and await() instead
        // of call.
        Answer answer = new Answer();
        sdk.sqSDKFacebookLogin(game, answer);
        answerFacebookLogin(game);
        assertEquals(1, (int) answer.await().code);
        assertEquals("FACEBOOK_TYPE", answer.result.get("userType"));
        Map<String, String> sent = request("/facebook");
        assertEquals(Facebook.getAccessToken(), sent.get("accessToken"));
        assertEquals("YOUR_FACEBOOK_APP_ID", sent.get("appId"));
        // Facebook accounts are stored with an fb_ prefix.
        assertTrue(UserInformation.getInstance().getLoginAccount().startsWith("fb_"));
    }

    /**
     * Runs the Facebook stand-in's login screen that the activity started, and hands its result
     * back to the activity.
     */
    private static void answerFacebookLogin(Activity activity) {
        // Takes the next startActivityForResult intent of the given activity, which must target
        // FacebookLoginActivity. It builds that activity through setup() and hands its result code
        // and intent back with receiveResult, as onActivityResult would get them.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        shadowOf(activity).receiveResult(login, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
    }

    @Test
    public void loginScreenLogsInRegistersAndKeepsTheUserOnFailure() {
        Answer answer = new Answer();
        sdk.sqSDKPresentLoginView(game, answer);
        SDKLoginActivity screen = openLoginScreen();

        // With both fields empty, pressing login only shows the r1_sdk_login_empty toast.
        click(screen, "btnLogin");
        assertEquals(text(screen, "r1_sdk_login_empty"), ShadowToast.getTextOfLatestToast());

        type(screen, "etAccount", "nobody");
        type(screen, "etPassword", "wrong");
        click(screen, "btnLogin");
        // The wrong-password reply comes back asynchronously, so the test polls the latest toast.
        // The screen stays open and answer.code stays null, because a failed login does not answer
        // the caller.
        ExampleGame.waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(answer.code);

        // System.nanoTime() gives a new account name on each run, so registration does not hit a
        // name that already exists.
        String account = "player" + System.nanoTime();
        type(screen, "etAccount", account);
        type(screen, "etPassword", "pw1");
        click(screen, "btnRegister");
        // Registering also signs in, so the caller gets code 1 and the screen finishes.
        assertEquals(1, (int) answer.await().code);
        assertTrue(screen.isFinishing());
        assertEquals(account, UserInformation.getInstance().getLoginAccount());

        // Clearing the in-memory user and opening a new screen checks that the account just
        // registered with pw1 can sign in through btnLogin.
        UserInformation.getInstance().clear();
        Answer again = new Answer();
        sdk.sqSDKPresentLoginView(game, again);
        screen = openLoginScreen();
        type(screen, "etAccount", account);
        type(screen, "etPassword", "pw1");
        click(screen, "btnLogin");
        assertEquals(1, (int) again.await().code);
        assertEquals(account, UserInformation.getInstance().getLoginAccount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginScreenGuestFacebookAndPages() {
        Answer answer = new Answer();
        sdk.sqSDKPresentLoginView(game, answer);
        SDKLoginActivity screen = openLoginScreen();
        // Each row pairs a link's view id with text its WebViewActivity URL must contain. The loop
        // reads one started intent per click, so clicks and reads stay in step.
        String[][] pages = {{"tvForgetPwd", "index/forgetPwd"}, {"tvTerms", "termsofuse"}, {"tvPrivacy", "privacypolicy"}};
        for (String[] page : pages) {
            click(screen, page[0]);
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("URL"), web.getStringExtra("URL").contains(page[1]));
        }
        click(screen, "btnFacebook");
        // The login screen, not the game, started the Facebook login here, so the screen is the
        // activity that receives the result.
        answerFacebookLogin(screen);
        assertEquals("FACEBOOK_TYPE", answer.await().result.get("userType"));
        assertTrue(screen.isFinishing());

        // A fresh Answer checks the guest button; the type is compared as the string
        // ANYNOMOUS_TYPE, spelled as in UserType.
        Answer guest = new Answer();
        sdk.sqSDKPresentLoginView(game, guest);
        screen = openLoginScreen();
        click(screen, "btnGuest");
        assertEquals("ANYNOMOUS_TYPE", guest.await().result.get("userType"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoLoginSignsTheSavedAccountInAgain() {
        // After register and clearing the in-memory user, auto login must answer 1 as NORMAL_TYPE
        // with the same account and open no screen.
        String account = register("auto");
        UserInformation.getInstance().clear();
        Answer answer = call(a -> sdk.sqSDKAutoLogin(game, a));
        assertEquals(1, (int) answer.code);
        assertEquals("NORMAL_TYPE", answer.result.get("userType"));
        assertEquals(account, UserInformation.getInstance().getLoginAccount());
        // The LOGIN callback slot must be empty once the caller is answered.
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN));
    }

    @Test
    public void autoLoginAfterLogoutOpensTheLoginScreen() {
        // After a guest login and a logout, auto login does not sign in by itself. It starts
        // SDKLoginActivity, and the caller is answered only once the guest button is pressed.
        call(a -> sdk.sqSDKGuestLogin(game, a));
        call(a -> sdk.sqSDKLogout(game, a));
        Answer answer = new Answer();
        sdk.sqSDKAutoLogin(game, answer);
        SDKLoginActivity screen = openLoginScreen();
        click(screen, "btnGuest");
        assertEquals(1, (int) answer.await().code);
        assertNull(SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.LOGIN));
    }

    @Test
    public void autoLoginWithAnUnknownSavedTypeOpensTheLoginScreen() {
        // With auto login on and NULL_TYPE saved as the type, auto login must still start the
        // login screen; openLoginScreen asserts the started class.
        RenlaNiaUserStorage.getInstance().setAutoLogin(game, true);
        RenlaNiaUserStorage.getInstance().saveLoginType(game, UserType.NULL_TYPE);
        sdk.sqSDKAutoLogin(game, new Answer());
        openLoginScreen();
    }

    @Test
    public void loginWithAnEmptyFieldAndNoScreenAnswersTheCaller() {
        String[] failure = new String[1];
        // With an empty password and false as the second argument, doLogin reports
        // r1_sdk_login_empty through onFailure. onSuccess and onError stay empty because only the
        // failure text is checked.
        RenlaNiaLoginManager.getInstance().doLogin(game, false, UserType.NORMAL_TYPE, "player", "", new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> data) {
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                failure[0] = errorMsg;
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
            }
        });
        assertEquals(text(game, "r1_sdk_login_empty"), failure[0]);
        // A null from nextStarted() shows no activity was started.
        assertNull(nextStarted());
    }

    @Test
    public void logoutEndsFacebookAndClearsTheUser() {
        Answer login = new Answer();
        sdk.sqSDKFacebookLogin(game, login);
        answerFacebookLogin(game);
        login.await();
        assertNotNull(Facebook.getAccessToken());
        Answer answer = call(a -> sdk.sqSDKLogout(game, a));
        assertEquals(1, (int) answer.code);
        assertNull(Facebook.getAccessToken());
        assertFalse(UserInformation.getInstance().isLogin());
        assertEquals(UserType.NULL_TYPE, UserInformation.getInstance().getUserType());
    }

    @Test
    public void factoryMakesTheLoginViewInBothForms() {
        // ObjectFactory builds LOGIN_VIEW_CLASS from either an (Activity) or an (Activity, Bundle)
        // constructor. Asking for an (SDKLoginActivity) constructor or an unknown class name
        // yields null rather than throwing.
        assertTrue(ObjectFactory.createInstance(RenlaNiaConfig.LOGIN_VIEW_CLASS, new Class<?>[]{Activity.class}, new Object[]{game}) instanceof RenlaNiaLoginView);
        assertTrue(ObjectFactory.createInstance(RenlaNiaConfig.LOGIN_VIEW_CLASS, new Class<?>[]{Activity.class, Bundle.class},
                new Object[]{game, new Bundle()}) instanceof RenlaNiaLoginView);
        assertNull(ObjectFactory.createInstance(RenlaNiaConfig.LOGIN_VIEW_CLASS, new Class<?>[]{SDKLoginActivity.class}, new Object[]{game}));
        assertNull(ObjectFactory.createInstance("com.example.Unknown"));
    }

    private SDKLoginActivity openLoginScreen() {
        // Reads the next started intent and checks it targets SDKLoginActivity. It then builds
        // that activity with the same intent through setup(), so it runs its create, start and
        // resume steps.
        Intent intent = nextStarted();
        assertEquals(SDKLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SDKLoginActivity.class, intent).setup().get();
    }

    private static View view(Activity screen, String id) {
        // Ids are resolved by name at run time; an unknown name makes getIdentifier return 0, and
        // the lookup then gives no view.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    private static void click(Activity screen, String id) {
        // idle() follows every click so the assertions after it see what the click set off.
        view(screen, id).performClick();
        idle();
    }

    private static void type(Activity screen, String id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    private static String text(Activity screen, String name) {
        // Looks up a string resource by name in the given activity's package.
        return screen.getString(screen.getResources().getIdentifier(name, "string", screen.getPackageName()));
    }
}
