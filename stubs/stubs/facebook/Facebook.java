/*
 * Stand-in for Facebook's SDK (its artifacts come from a registry these machines don't reach).
 * Not the real SDK: only the calls the SDK core makes. Login starts FacebookLoginActivity for a
 * result, so its answer comes back through the game activity's onActivityResult; a share reads
 * the image and records the post.
 */
package stubs.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Facebook {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";

    private static String appId;
    static String accessToken;
    private static int posts;

    public static synchronized void sdkInitialize(Context context, String facebookAppId) {
        appId = facebookAppId;
    }

    /**
     * Starts the login screen; the SDK must be initialised first.
     */
    public static void logIn(Activity activity) {
        synchronized (Facebook.class) {
            if (appId == null) {
                throw new IllegalStateException("Facebook SDK not initialized");
            }
        }
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), LOGIN_REQUEST_CODE);
    }

    public static synchronized String getAccessToken() {
        return accessToken;
    }

    public static synchronized void logOut() {
        accessToken = null;
    }

    /**
     * Posts the image to the app ("facebook" or "messenger"); answers the post's id.
     */
    public static String share(Context context, Uri image, String app) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            if (in == null) {
                throw new IOException("cannot read " + image);
            }
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        if (bytes.size() == 0) {
            throw new IOException("empty image " + image);
        }
        synchronized (Facebook.class) {
            return app + "_post_" + (++posts);
        }
    }
}
