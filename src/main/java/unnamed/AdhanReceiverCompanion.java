package unnamed;

/**
 * The companion of AdhanReceiver; it holds nothing.
 */
public final class AdhanReceiverCompanion {
}
