/*
 * Extends the result and finish callbacks with a handler for dispatch events.
 */
package dispatch;

public interface EventHandler extends ResultListener {
    void handle(DispatchEvent event);
}
