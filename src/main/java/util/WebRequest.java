package util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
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
        if(base != null) url = base + url.replaceFirst("^[a-z]+://[^/]+", "");
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try(InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for(int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8").trim();
            } finally {
                connection.disconnect();
            }
        } catch(Exception e) {
            DebugLog.log("WebRequest failed: " + e);
            return null;
        }
    }
}
