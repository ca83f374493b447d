/*
 * Posts count+1 timed callbacks on the main thread, each reporting the remaining count together
 * with this instance's id.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/* n, n-1 … 0 を 1 秒ごとに通知する */
public class Countdown {
    private final PlayEvent.Listener listener;
    private final int id;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Countdown(PlayEvent.Listener listener, int id) {
        this.listener = listener;
        this.id = id;
    }
    public void start(int count) {
        // Cancels any running countdown first; start(3) then posts 3, 2, 1 and 0 at 0, 1000, 2000
        // and 3000 ms.
        handler.removeCallbacksAndMessages(null);
        for(int i = 0; i <= count; i++) {
            final int remaining = count - i;
            handler.postDelayed(() -> listener.onCountdown(id, remaining), i * 1000L);
        }
    }
}
