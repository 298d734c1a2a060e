package unnamed;

/**
 * A database open helper.
 */
public interface OpenHelper {
}
