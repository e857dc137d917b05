package dispatch;

/**
 * Registered with an ItemRegistry.
 */
public interface Monitor {
}
