/*
 * Robolectric tests of the top and list screens, plus the helpers PlayTest imports. The helpers
 * run a local ScoreboardServer on a free port, idle the main looper by clock, follow screen
 * changes, read rows and check-mark colours, and press modal alerts. Screens are reached by
 * clicking, idling through the fade, then building the next activity from the intent the last one
 * started.
 */
package com.syvenia.tngtwstr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.google.android.gms.ads.AdView;
import com.google.android.play.core.review.ReviewManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import scoreboard.ScoreboardServer;

@RunWith(RobolectricTestRunner.class)
public class TopListTest {
    static ScoreboardServer server;

    /* スコアボードは代替サーバーに向ける */
    @Before public void startScoreboard() throws Exception {
        // Port 0 lets the system choose a free port, and getPort reads back the one actually
        // bound.
        server = new ScoreboardServer(0);
        System.setProperty("scoreboard.url", "http://127.0.0.1:" + server.getPort());
    }
    @After public void stopScoreboard() { server.stop(); }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, including delayed
     * posts.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    static String text(Activity activity, int id) { return ((TextView)activity.findViewById(id)).getText().toString(); }

    /* フェードの後に開かれた画面を起動する */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // 200 ms of idling lets the fade's end action run, so this only works when a screen's fade
        // lasts at most 200 ms.
        idle(200);
        assertTrue(from.isFinishing());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps its extras, so values from putIntData reach the
        // new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
    static ActivityList openList(int buttonId) {
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        top.findViewById(buttonId).performClick();
        return next(top, ActivityList.class);
    }
    static View row(ActivityList list, int index) {
        // Lets the ListView lay out its rows first. getChildAt counts visible children, which
        // match adapter positions only while the list is unscrolled.
        idle(0);
        return ((ListView)list.findViewById(R.id.lstvew_list_main)).getChildAt(index);
    }
    /**
     * Reads the top-left pixel, so the image must be a BitmapDrawable.
     */
    static int color(View image) { return ((BitmapDrawable)((ImageView)image).getDrawable()).getBitmap().getPixel(0, 0); }
    /**
     * The check mark is the first child that RowAdapter places in the prefix container.
     */
    static int checkColor(View row) { return color(((ViewGroup)row.findViewById(R.id.row_prefix_image)).getChildAt(0)); }
    static void pressAlertButton(Activity activity, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Alerts must be non-cancelable, and pressing their only button must end the screen.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test public void startShowsThreeLevelsAndBanner() {
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        assertTrue(top.getApplication() instanceof AppMain);
        assertEquals("初級", text(top, R.id.btn_top_level1));
        assertEquals("中級", text(top, R.id.btn_top_level2));
        assertEquals("上級", text(top, R.id.btn_top_level3));
        assertTrue(((FrameLayout)top.findViewById(R.id.flyt_top_addmob)).getChildAt(0) instanceof AdView);
    }

    @Test public void levelOpensItsListAndArrowOpensPlay() {
        // Writes a level-5 personal best into the file BaseActivity uses before the list opens, so
        // row 1 is expected to carry a different mark from row 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("BaseActivity", 0).edit().putLong("MB_5", 1234).commit();
        ActivityList list = openList(R.id.btn_top_level2);
        assertEquals("早口言葉：中級", text(list, R.id.txtvew_list_title));
        assertEquals(3, ((ListView)list.findViewById(R.id.lstvew_list_main)).getAdapter().getCount());
        ViewGroup lines = (ViewGroup)row(list, 1).findViewById(R.id.row_list_area);
        // Child 0 of the area is not checked; the sentence and its reading are children 1 and 2.
        assertEquals("バスガス爆発", ((TextView)lines.getChildAt(1)).getText().toString());
        assertEquals("ばすがすばくはつ", ((TextView)lines.getChildAt(2)).getText().toString());
        assertNotEquals(checkColor(row(list, 0)), checkColor(row(list, 1)));

        row(list, 1).findViewById(R.id.row_suffix_button).performClick();
        ActivityPlay play = next(list, ActivityPlay.class);
        assertEquals("バスガス爆発", text(play, R.id.txtvew_play_sentence));
    }

    @Test public void backButtonAndBackKeyReturnToTop() {
        ActivityList list = openList(R.id.btn_top_level1);
        list.findViewById(R.id.btn_list_back).performClick();
        next(list, ActivityTop.class);
        list = openList(R.id.btn_top_level1);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(list, ActivityTop.class);
    }

    @Test public void withoutNetworkEachScreenAlertsAndEnds() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkState reports disconnected on every screen.
        shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for(Class<? extends Activity> cls : new Class[]{ ActivityTop.class, ActivityList.class, ActivityPlay.class }) {
            pressAlertButton(Robolectric.buildActivity(cls).setup().get(), "ネットワーク接続を有効にしてから再度起動してください。");
        }
    }

    @Test public void deniedMicrophoneAlertsAndEnds() {
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        // -1 is PERMISSION_DENIED, which makes BaseActivity fire event 6, and the screen's alert
        // is checked next.
        top.onRequestPermissionsResult(1, asked, new int[]{ -1 });
        pressAlertButton(top, top.getString(R.string.str_msg_err_record_audio));
    }

    @Test public void reviewIsAskedFromTheThirdLaunch() {
        int before = ReviewManager.getRequestCount();
        Robolectric.buildActivity(ActivityTop.class).setup();
        assertEquals(before, ReviewManager.getRequestCount());
        // The test expects two extra onCreate calls to make the next top screen open on the third
        // launch, which asks for exactly one review.
        RuntimeEnvironment.getApplication().onCreate();
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(ActivityTop.class).setup();
        assertEquals(before + 1, ReviewManager.getRequestCount());
    }
}
