// Stand-in for the Soul HTTP library, built over HttpURLConnection: one GET or POST request.
package com.ys.soul.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SoulRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Soul");
            t.setDaemon(true);
            return t;
        }
    });

    private final String method;
    private final String url;
    private final boolean debug;
    private final String userAgent;
    private final List<String[]> params = new ArrayList<>();

    public SoulRequest(String method, String url, boolean debug, String userAgent) {
        this.method = method;
        this.url = url;
        this.debug = debug;
        this.userAgent = userAgent;
    }

    public SoulRequest params(String key, String value) {
        params.add(new String[] {key, value});
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                perform(callback);
            }
        });
    }

    private <T> void perform(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        int code = -1;
        try {
            String query = encodeParams();
            String target = url;
            if (method.equals("GET") && !query.isEmpty()) {
                target += (url.endsWith("?") ? "" : url.contains("?") ? "&" : "?") + query;
            }
            String server = System.getProperty("soul.server");
            if (server != null && !server.isEmpty()) {
                target = server + new URL(target).getFile();
            }
            if (debug) {
                Log.d("Soul", method + " " + target + (method.equals("POST") ? " body: " + query : ""));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setRequestMethod(method);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            code = conn.getResponseCode();
            if (code != 200) {
                conn.disconnect();
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            conn.disconnect();
            final T converted = callback.convertResponse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            final int okCode = code;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new Response<T>(okCode, converted));
                    callback.onFinish();
                }
            });
        } catch (final Exception e) {
            final int errCode = code;
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(new Response<T>(errCode, null, e));
                    callback.onFinish();
                }
            });
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
        }
        return sb.toString();
    }
}
