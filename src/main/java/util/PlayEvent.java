/*
 * Callbacks a play screen implements: VoiceInput reports recognition results and Countdown reports
 * its ticks.
 */
package util;

import java.util.ArrayList;

/* プレイ画面へのイベント通知 */
public class PlayEvent {
    public interface Listener {
        void onVoiceResult(ArrayList<String> candidates, long elapsedTime);
        void onCountdown(int id, int remaining);
    }
}
