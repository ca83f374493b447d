/*
 * Robolectric tests of the play screen against a local ScoreboardServer. They step the countdown
 * on the paused main looper, feed speech results through the shadow recognizer, and check
 * statuses, records and the list's check mark. Helpers come statically from TopListTest and share
 * its server field. Scoreboard replies arrive from a background thread, so waitFor polls until
 * they land.
 */
package com.syvenia.tngtwstr;

import static com.syvenia.tngtwstr.TopListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.speech.*;
import android.view.View;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.net.URL;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Reuses TopListTest's setup, which starts a server on a free port and points scoreboard.url
     * at it.
     */
    @Before public void startScoreboard() throws Exception { new TopListTest().startScoreboard(); }
    @After public void stopScoreboard() { server.stop(); }

    /* 代替サーバーに記録を置く */
    static void hold(int levelId, long ms) throws Exception {
        // Sets the record through the server's low_set endpoint, which keeps the lower of any
        // stored time and ms.
        new URL(System.getProperty("scoreboard.url") + "/cmn_world_record_low_set.php?game_id=YOUR_GAME_ID&level_id="
                + levelId + "&world_record=" + ms).openStream().close();
    }
    static void waitFor(BooleanSupplier done) throws Exception {
        // Runs up to 250 rounds of 20 ms real sleep, about 5 seconds in all. Each round then runs
        // due main-looper tasks so that posted replies are delivered.
        for(int i = 0; i < 250 && !done.getAsBoolean(); i++) { Thread.sleep(20); idle(0); }
        assertTrue(done.getAsBoolean());
    }
    /* トップから中級の 2 行目（バスガス爆発, levelId 5）を開く */
    static ActivityPlay openPlay() {
        ActivityList list = openList(R.id.btn_top_level2);
        row(list, 1).findViewById(R.id.row_suffix_button).performClick();
        return next(list, ActivityPlay.class);
    }
    static String status(ActivityPlay play) { return text(play, R.id.txtvew_status); }
    static int statusColor(ActivityPlay play) { return color(play.findViewById(R.id.imgvew_status)); }
    /* 判定を押してカウントダウン 3, 2, 1 とマイクを確かめ、認識器を返す */
    static SpeechRecognizer countdown(ActivityPlay play) {
        play.findViewById(R.id.btn_play_jadge).performClick();
        assertFalse(play.findViewById(R.id.btn_play_jadge).isEnabled());
        int[] colors = { Color.rgb(220, 40, 40), Color.rgb(240, 140, 20), Color.rgb(230, 210, 30) };
        for(int color : colors) {
            // idle(0) runs the tick due now and idle(1000) moves to the next, so the three colours
            // cover seconds 0, 1 and 2 and purple shows at 3 seconds.
            idle(0);
            assertEquals(color, statusColor(play));
            assertEquals("バスガス爆発\n\nばすがすばくはつ\n\n", status(play));
            idle(1000);
        }
        assertEquals(Color.rgb(140, 60, 190), statusColor(play));
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }
    static void speak(SpeechRecognizer recognizer, String... candidates) {
        // Advancing 1500 ms before the results makes the measured time 1500 ms, shown as "1.50秒".
        idle(1500);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(candidates)));
        shadowOf(recognizer).triggerOnResults(results);
    }

    @Test public void showsSavedRecordsThenTheScoreboardsWorldRecord() throws Exception {
        // With 2345 kept on the server and 3000 saved locally, the screen shows 3.00 s at once and
        // 2.35 s after the reply, and caches the record as WR_5.
        hold(5, 2345);
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        top.saveLong("MB_5", 3000);
        ActivityPlay play = openPlay();
        assertEquals("早口言葉：中級", text(play, R.id.txtvew_play_title));
        assertEquals("ばすがすばくはつ", text(play, R.id.txtvew_play_hiragana));
        assertEquals("自己ベスト：3.00秒", text(play, R.id.txtvew_play_personalbest));
        waitFor(() -> text(play, R.id.txtvew_play_worldrecord).equals("世界記録：2.35秒"));
        assertEquals(2345, play.loadLong("WR_5", 0));
    }

    @Test public void successSetsWorldRecordAndChecksTheRow() throws Exception {
        ActivityPlay play = openPlay();
        SpeechRecognizer recognizer = countdown(play);
        assertEquals("ja-JP", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The first candidate is wrong, so success here shows that a later candidate can be
        // accepted.
        speak(recognizer, "バスが酢爆発", "バスガス爆発");
        waitFor(() -> status(play).equals("OK (TIME: 1.50秒)（世界記録更新）"));
        assertEquals("世界記録：1.50秒", text(play, R.id.txtvew_play_worldrecord));
        assertEquals("自己ベスト：1.50秒", text(play, R.id.txtvew_play_personalbest));
        // Three seconds later the status overlay is hidden and judging is possible again.
        idle(3000);
        assertEquals(View.GONE, ((View)play.findViewById(R.id.txtvew_status).getParent()).getVisibility());
        assertTrue(play.findViewById(R.id.btn_play_jadge).isEnabled());

        play.findViewById(R.id.btn_play_back).performClick();
        ActivityList list = next(play, ActivityList.class);
        assertEquals("早口言葉：中級", text(list, R.id.txtvew_list_title));
        assertEquals(checkColor(row(list, 1)), Color.rgb(46, 160, 67));
    }

    @Test public void slowerThanTheWorldRecordIsAPersonalBestOnly() throws Exception {
        // A held 1.00 s beats the 1.50 s attempt, so only the personal best changes.
        hold(5, 1000);
        ActivityPlay play = openPlay();
        speak(countdown(play), "バスガス爆発");
        waitFor(() -> status(play).equals("OK (TIME: 1.50秒)（自己ベスト更新）"));
        assertEquals("世界記録：1.00秒", text(play, R.id.txtvew_play_worldrecord));
    }

    @Test public void wrongReadingRecognizerOrScoreboardErrorAllowsRetry() {
        ActivityPlay play = openPlay();
        speak(countdown(play), "バスガス発発");
        assertEquals("判定できませんでした。", status(play));
        idle(3000);
        shadowOf(countdown(play)).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("判定できませんでした。", status(play));
        assertTrue(play.findViewById(R.id.btn_play_jadge).isEnabled());
        idle(3000);
        countdown(play);
        // onResponse is called directly with an unreadable reply, which must leave the screen
        // ready to judge again with no status shown.
        play.onResponse(1, "error");
        assertTrue(play.findViewById(R.id.btn_play_jadge).isEnabled() && !play.findViewById(R.id.txtvew_status).isShown());
    }

    static boolean reads(int mode, int sentenceIndex, String candidate) {
        // Wraps one candidate in a list, the way a recognizer result would arrive.
        return AppMain.isCorrectReading(mode, sentenceIndex, new ArrayList<>(List.of(candidate)));
    }
    @Test public void readingRules() {
        assertTrue(reads(1, 1, "バスガス爆発"));
        // Full-width spaces in the candidate still match, while a partial hiragana reading does
        // not.
        assertTrue(reads(0, 0, "生麦　生米　生卵"));
        assertFalse(reads(0, 0, "なまむぎなまごめ"));
    }
}
