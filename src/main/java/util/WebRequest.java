/*
 * Fetches a URL off the main thread for a listener. callerType passes through untouched so one
 * listener can tell its requests apart, and the body is decoded as UTF-8 and trimmed.
 */
package util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/* GET をバックグラウンドで送り、本文（失敗時は null）をメインスレッドで返す */
public class WebRequest {
    public interface Listener { void onResponse(int callerType, String returnData); }

    public static void get(final Listener listener, final int callerType, final String url) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = read(url);
            handler.post(() -> listener.onResponse(callerType, body));
        }).start();
    }
    private static String read(String url) {
        /* 設定 scoreboard.url があればスキームとホストを置き換える */
        String base = System.getProperty("scoreboard.url");
        // The regex removes a leading scheme and host, so the remaining path and query are
        // appended to the property value.
        if(base != null) url = base + url.replaceFirst("^[a-z]+://[^/]+", "");
        try(InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            for(int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8").trim();
        } catch(Exception e) {
            return null;
        }
    }
}
