/*
 * Tests sqSDKShareToSocialAPP with an image file in the cache directory. A Facebook share brings
 * back a post id and sends a signed award request to "/", and repeating the same award is refused.
 * A Messenger share sends no award request. A missing image makes the share fail with code -1.
 */
package com.lanrato.riversdk;

import android.net.Uri;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.renlania.constant.RenlaNiaConfig;
import com.renlania.example.ExampleGame.Answer;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest extends SdkTestBase {
    private Uri image;

    @Before
    public void initSdk() throws IOException {
        // The SDK is initialised before every share; the answer of init is not checked.
        init();
        File file = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content only has to be readable and non-empty, because a share that reads zero
            // bytes fails.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        image = Uri.fromFile(file);
    }

    private Answer share(SocialType type, String awardId) {
        // The fixed arguments "s3" and "r3" reappear in the sign that the first test expects.
        return call(a -> sdk.sqSDKShareToSocialAPP(game, type, awardId, image, "s3", "r3", "Archer", a));
    }

    @Test
    public void facebookShareAsksForTheAwardOnce() {
        // The server keeps granted awards for the whole class, keyed by role id and award id, and
        // the role id here is always "r3", so each run needs an unused award id.
        String awardId = "award" + System.nanoTime();
        Answer answer = share(SocialType.FACEBOOK_TYPE, awardId);
        assertEquals(1, (int) answer.code);
        assertTrue(answer.result.get("postId").startsWith("facebook_post_"));
        // "/" is the path the award request goes to; this waits until the server has logged it.
        Map<String, String> award = request("/");
        assertEquals(awardId, award.get("awardId"));
        // The sign is the digest of "s3", "r3", the award id, the request's own timeStamp and the
        // app secret, joined in that order; with award id "award7" and timestamp T, that is
        // digest("s3r3award7" + T + secret).
        assertEquals(Encrypt.digest("s3" + "r3" + awardId + award.get("timeStamp") + RenlaNiaConfig.APP_SECRET), award.get("sign"));

        Answer again = share(SocialType.FACEBOOK_TYPE, awardId);
        // The server refuses the repeated role and award pair with result 0 and its message, which
        // reach the game as code 0 and msg.
        assertEquals(0, (int) again.code);
        assertEquals("award already granted", again.result.get("msg"));
    }

    @Test
    public void messengerShareHasNoAward() throws InterruptedException {
        Answer answer = share(SocialType.MESSENGER_TYPE, "award1");
        assertEquals(1, (int) answer.code);
        assertTrue(answer.result.get("postId").startsWith("messenger_post_"));
        // An absent request can't be waited for, so the test waits a fixed time and then checks
        // the log.
        settle();
        assertTrue(server.requests.stream().noneMatch(r -> "/".equals(r.get("path"))));
    }

    @Test
    public void unreadableImageFails() {
        // This file is never written, so reading the image fails before anything is posted.
        image = Uri.fromFile(new File(game.getCacheDir(), "missing.png"));
        Answer answer = share(SocialType.MESSENGER_TYPE, "award1");
        assertEquals(-1, (int) answer.code);
        assertTrue(answer.result.get("msg").startsWith("share failed"));
    }
}
