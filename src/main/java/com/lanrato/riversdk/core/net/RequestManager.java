/*
 * Runs each GET or POST on ThreadUtil's executor with the params form-encoded, and parses the body
 * as a JSONObject. The result is posted back through a main-looper handler. Any failure on the
 * worker, whether it is no connection, a status other than 200 or a body that is not JSON, reaches
 * callbackError as the exception's text. An optional loading dialog is shown before the work
 * starts and closed just before the callback runs.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringHelper;
import com.lanrato.riversdk.common.utils.ThreadUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the SDK's requests on a worker thread and hands the JSON answer, or the error, back on the
 * main thread. The system property riversdk.server (such as http://127.0.0.1:8080) sends every
 * request to that server in place of the host that the URL names; the path stays.
 */
public class RequestManager {
    /**
     * Read again on every request, so setting or clearing it affects only the requests that
     * follow.
     */
    public static final String SERVER_PROPERTY = "riversdk.server";
    private static final String TAG = "RequestManager";
    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * Both callbacks run on the main thread, whichever thread called get or post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * GET never shows a loading dialog.
     */
    public void get(Context context, String url, Map<String, String> params, RequestCallback<JSONObject> callback) {
        send(context, "GET", url, params, false, callback);
    }

    /**
     * With showLoading, a loading dialog stays on the activity until the answer.
     */
    public void post(Context context, String url, Map<String, String> params, boolean showLoading, RequestCallback<JSONObject> callback) {
        send(context, "POST", url, params, showLoading, callback);
    }

    private void send(Context context, final String method, final String url, final Map<String, String> params,
                      boolean showLoading, final RequestCallback<JSONObject> callback) {
        // The dialog needs an Activity; an application context gets no dialog even when
        // showLoading is true. ProgressDialog.show runs on the caller's thread.
        final ProgressDialog loading = showLoading && context instanceof Activity
                ? ProgressDialog.show(context, null, null, true) : null;
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error = null;
                // The catch takes every exception, including JSONException from a body that is not
                // JSON, so exactly one callback always follows.
                try {
                    answer = new JSONObject(request(method, url, params));
                } catch (Exception e) {
                    error = e.toString();
                    LogHelper.e(TAG, method + " " + url + " failed: " + error);
                }
                // Final copies so that the main-thread Runnable can capture them.
                final JSONObject result = answer;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before the callback, so the callback finds the
                        // screen free of it.
                        if (loading != null) {
                            loading.dismiss();
                        }
                        // Success is chosen when errorMsg is null; e.toString() never returns
                        // null, so a failure always takes the error branch.
                        if (errorMsg == null) {
                            callback.callbackSuccess(result);
                        } else {
                            callback.callbackError(errorMsg);
                        }
                    }
                });
            }
        });
    }

    private static String request(String method, String url, Map<String, String> params) throws IOException {
        // The same query string serves as the GET suffix and the POST body. Example: {a=1, b=x y}
        // gives "a=1&b=x+y", in the map's iteration order. A null key or value makes encode throw,
        // which send reports as an error.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        String target = url;
        String server = System.getProperty(SERVER_PROPERTY);
        if (!StringHelper.isEmpty(server)) {
            // getFile keeps the path and query. Example: a URL whose path is /user/login?v=1
            // becomes the server value followed by /user/login?v=1.
            target = server + new URL(url).getFile();
        }
        if ("GET".equals(method)) {
            // A URL that already has a query gets '&'. With no params the URL ends in a bare '?'
            // or '&'.
            target += (target.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // A connect or read that takes longer than 15 seconds throws SocketTimeoutException, which
        // is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and reads the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // Only 200 counts as success; other 2xx codes such as 201 or 204 are errors too.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status + " from " + target);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response header names.
            return body.toString("UTF-8");
        }
    }
}
