/*
 * Exposes its items through a raw iterator, so callers cast each element.
 */
package unnamed;

import java.util.Iterator;

public interface ItemSequence {
    Iterator iterator();
}
