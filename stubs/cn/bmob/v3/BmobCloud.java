/*
 * Stand-in for the Bmob SDK (not available here): its link to the cloud, which here is the
 * backend replacement (stubs/backend, MessageEndpoints). A call is a form POST over HTTPS on a
 * background thread; its answer {code, desc, data[]} comes back on the main thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import cn.bmob.v3.exception.BmobException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends each call as a URL-encoded form POST to HOST plus the path, on a new thread named "bmob",
 * and hands done the parsed JSON answer on the main looper, with a BmobException built from any
 * code other than 200 or from any exception thrown on the way.
 */
public final class BmobCloud {
    private static final String HOST = "https://server.example";

    public interface Callback {
        void done(JSONObject answer, BmobException e);
    }

    private BmobCloud() {
    }

    /** POSTs params to path; code 200 answers through done(answer, null), anything else as a BmobException. */
    public static void call(final String path, final Map<String, String> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                BmobException error = null;
                try {
                    answer = post(path, params);
                    if (answer.optInt("code") != 200) {
                        error = new BmobException(answer.optInt("code"), answer.optString("desc", ""));
                    }
                } catch (Exception e) {
                    error = new BmobException(9016, "网络连接失败：" + e.getMessage());
                }
                final JSONObject result = answer;
                final BmobException failure = error;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(result, failure);
                    }
                });
            }
        }, "bmob").start();
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static JSONObject post(String path, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return new JSONObject(text.toString(StandardCharsets.UTF_8.name()));
    }
}
