/*
 * Keeps one Android broadcast receiver for a state filter registered with the stored context while
 * the broadcaster is active or has listeners, and unregisters it once neither holds. Each incoming
 * broadcast goes to the subclass's onStateReceived, which can pass results on through
 * notifyListeners. Registration state is guarded by the instance lock.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

import app.core.StateStore;
import app.core.AppContexts;

public abstract class StateBroadcaster<StateT> {
    protected final StateStore store;
    private final IntentFilter filter;
    private final Context context;

    protected final Set<StateListener<StateT>> listeners =
            new HashSet<>();
    private StateReceiver receiver = null;
    private volatile boolean active = false;

    protected abstract void onStateReceived(Context context, Intent intent);

    protected StateBroadcaster(
            StateStore store,
            IntentFilter filter,
            Context context) {
        this.store = store;
        this.filter = filter;
        this.context = AppContexts.applicationContext(context);
    }

    public final synchronized boolean isRegistered() {
        return this.receiver != null;
    }

    /**
     * Forwards every delivered intent to the enclosing instance's onStateReceived.
     */
    private final class StateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onStateReceived(context, intent);
        }
    }

    // Keeps the receiver registered while active or while anyone is listening.
    private final void updateReceiver() {
        // Not synchronized itself, so it relies on the caller holding the instance lock, as
        // setActive does; the null checks keep at most one receiver registered.
        if ((this.active || !this.listeners.isEmpty()) && this.receiver == null) {
            this.receiver = new StateReceiver();
            this.context.registerReceiver(this.receiver, this.filter);
        }
        if (!this.active && this.listeners.isEmpty() && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public final synchronized void setActive(boolean active) {
        this.active = active;
        this.updateReceiver();
    }

    public final synchronized void notifyListeners(StateT state) {
        // Iterates over a copy so a listener that changes the set during its callback does not
        // break the loop.
        for (StateListener<StateT> listener : new HashSet<>(this.listeners)) {
            listener.onStateUpdate(state);
        }
    }
}
