// Stand-in for the AndBase library (com.ab.*): form POSTs through HttpURLConnection (so http.proxyHost/http.proxyPort
// apply) on a background thread, with the listener called on the main thread: onStart, then onSuccess (2xx) or
// onFailure, then onFinish.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AbHttpUtil {

    private static AbHttpUtil instance;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout = 10000;

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
        final int timeout = this.timeout;
        handler.post(listener::onStart);
        EXECUTOR.execute(() -> {
            int status = 0;
            String content = null;
            Throwable error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                byte[] body = params.toBody().getBytes("UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                status = conn.getResponseCode();
                InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                content = in == null ? "" : read(in, charset(conn.getContentType()));
                if (status < 200 || status >= 300) {
                    error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                }
            } catch (Exception e) {
                error = e;
            }
            final int code = status;
            final String text = content;
            final Throwable failure = error;
            handler.post(() -> {
                if (failure == null) {
                    listener.onSuccess(code, text);
                } else {
                    listener.onFailure(code, text, failure);
                }
                listener.onFinish();
            });
        });
    }

    /** The charset named in a Content-Type header, UTF-8 if it names none. */
    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), charset);
        }
    }
}
