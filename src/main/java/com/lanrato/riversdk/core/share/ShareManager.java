/*
 * One shared instance holds the map from social type to share platform. share looks up the
 * platform and calls its share synchronously, then either answers at once or posts a signed award
 * request. Every outcome goes through answer, which builds a msg and postId map and posts the
 * callback to the main looper's handler, so the callback never runs inside share itself.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.Encrypt;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.TimeUtils;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.constant.SDKConstants;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.share.config.SDKShareConfig;
import com.lanrato.riversdk.core.share.invite.FacebookInvite;
import com.lanrato.riversdk.core.share.platform.FacebookShare;

import org.json.JSONObject;

import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares an image through the platform registered for the type; a share of a type that the
 * config counts as Facebook then asks the server for the award. The result reaches the callback
 * on the main thread.
 */
public class ShareManager {
    private static final String TAG = "ShareManager";
    private static final ShareManager INSTANCE = new ShareManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EnumMap<SocialType, FacebookShare> shareMap = new EnumMap<>(SocialType.class);

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(EnumMap<SocialType, FacebookShare> shareMap, EnumMap<SocialType, FacebookInvite> inviteMap) {
        // Keeps the caller's map itself, not a copy, so later changes to that map change what
        // share finds.
        this.shareMap = shareMap;
    }

    public void share(Activity activity, SDKShareConfig config, ShareAwardInfo awardInfo, SocialType type, Uri imgUri, final SDKCallback callback) {
        FacebookShare platform = shareMap.get(type);
        if (platform == null) {
            // A type with no registered platform fails with -1 and a null post id before anything
            // is shared.
            answer(callback, -1, "no share platform for " + type, null);
            return;
        }
        final String postId;
        try {
            // The platform's answer is the post id, carried into the award request and into every
            // later answer.
            postId = platform.share(activity, imgUri);
        } catch (IOException e) {
            answer(callback, -1, "share failed: " + e.getMessage(), null);
            return;
        }
        // Types the config does not count as Facebook succeed right after sharing, with no server
        // call.
        if (!config.isFacebookType(type)) {
            answer(callback, SDKConstants.RESULT_SUCCESS, "share success", postId);
            return;
        }
        String timeStamp = TimeUtils.getTimeStamp();
        Map<String, Object> params = new HashMap<>();
        params.put("serverId", awardInfo.getServerId());
        params.put("roleId", awardInfo.getRoleId());
        params.put("roleName", awardInfo.getRoleName());
        params.put("awardId", awardInfo.getAwardId());
        params.put("postId", postId);
        params.put("timeStamp", timeStamp);
        // The sign digests serverId, roleId, awardId, the timestamp and the config's sign key,
        // joined with no separators in that order; for server "1", role "22", award "3", timestamp
        // "100" and key K the input is "1223100K".
        params.put("sign", Encrypt.digest(awardInfo.getServerId() + awardInfo.getRoleId() + awardInfo.getAwardId() + timeStamp + config.getSignKey()));
        RequestManager.getInstance().post(activity, config.getBaseUrl(), RequestEntity.obtain(params), false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "share award answer " + result);
                // Granted only when the answer's result equals RESULT_SUCCESS; a missing result
                // reads as 0, and any other answer reports code 0 with the server's msg, or ""
                // when msg is absent.
                boolean granted = result.optInt("result") == SDKConstants.RESULT_SUCCESS;
                answer(callback, granted ? SDKConstants.RESULT_SUCCESS : 0, granted ? "share success, award granted" : result.optString("msg"), postId);
            }

            @Override
            public void callbackError(String msg) {
                // A failed request still reports the post id, since the share itself went through,
                // with code 10001.
                answer(callback, 10001, msg, postId);
            }
        });
    }

    private void answer(final SDKCallback callback, final int code, String msg, String postId) {
        final Map<String, String> result = new HashMap<>();
        result.put("msg", msg);
        result.put("postId", postId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, result);
            }
        });
    }
}
