package dispatch;

/**
 * An event that an EventHandler handles.
 */
public final class DispatchEvent {
}
