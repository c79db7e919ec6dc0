/*
 * Stand-in for Facebook's login screen (see Facebook.java): signs the device's user in at once
 * and returns the access token and the user's id as its result.
 */
package stubs.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.util.UUID;

public class FacebookLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String userId = String.valueOf(Math.abs((androidId == null ? "" : androidId).hashCode()));
        String token = UUID.randomUUID().toString();
        synchronized (Facebook.class) {
            Facebook.accessToken = token;
        }
        setResult(RESULT_OK, new Intent().putExtra(Facebook.EXTRA_ACCESS_TOKEN, token).putExtra(Facebook.EXTRA_USER_ID, userId));
        finish();
    }
}
