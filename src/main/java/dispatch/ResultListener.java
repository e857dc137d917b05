/*
 * Callback interface that receives result payloads and a separate finished notification.
 */
package dispatch;

public interface ResultListener {
    void onResult(Object payload);

    void onFinished();
}
