/*
 * Robolectric test of a StateBroadcaster subclass that turns each test.NAME broadcast into a name
 * for its listeners. It checks registration and delivery while listeners are added and removed.
 */
package com.syvenia.tngtwstr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

import app.broadcast.*;
import app.core.StateStore;

@RunWith(RobolectricTestRunner.class)
public class StateBroadcasterTest {
    /* 呼び出し側のサブクラス：受け取った名前をリスナーに渡す */
    static class NameBroadcaster extends StateBroadcaster<String> {
        NameBroadcaster(Context context) { super(new StateStore(), new IntentFilter("test.NAME"), context); }
        @Override protected void onStateReceived(Context context, Intent intent) { notifyListeners(intent.getStringExtra("name")); }
        synchronized void add(StateListener<String> listener) { listeners.add(listener); }
        synchronized void remove(StateListener<String> listener) { listeners.remove(listener); }
    }

    @Test public void broadcastsReachListenersWhileRegistered() {
        Context app = RuntimeEnvironment.getApplication();
        NameBroadcaster broadcaster = new NameBroadcaster(app);
        List<String> got = new ArrayList<>();
        StateListener<String> keeper = got::add;
        broadcaster.setActive(true);
        assertTrue(broadcaster.isRegistered());
        broadcaster.add(keeper);
        // This listener removes itself during its first notification, so only "a" reaches it, and
        // its removal during delivery must not disturb the others.
        broadcaster.add(new StateListener<String>() {
            @Override public void onStateUpdate(String state) { got.add("once:" + state); broadcaster.remove(this); }
        });
        app.sendBroadcast(new Intent("test.NAME").putExtra("name", "a"));
        app.sendBroadcast(new Intent("test.NAME").putExtra("name", "b"));
        // Broadcasts are delivered on the main looper, so nothing arrives until it runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Sorting removes any dependence on listener call order; "once:a" sorts after "b".
        got.sort(null);
        assertEquals(List.of("a", "b", "once:a"), got);

        // Deactivating while a listener remains keeps the receiver registered; only after the last
        // listener is gone does setActive(false) unregister it.
        broadcaster.setActive(false);
        assertTrue(broadcaster.isRegistered());
        broadcaster.remove(keeper);
        broadcaster.setActive(false);
        assertFalse(broadcaster.isRegistered());
    }
}
