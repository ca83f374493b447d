/*
 * Single callback that receives each new state value of type T.
 */
package app.broadcast;

public interface StateListener<T> {
    void onStateUpdate(T state);
}
