package unnamed;

/**
 * The companion of ReminderReceiver; it holds nothing.
 */
public final class ReminderReceiverCompanion {
}
