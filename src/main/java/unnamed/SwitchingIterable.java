/*
 * Yields a fresh GeneratorIterator over itself on each call when kind is 0; any other kind returns
 * source cast to Iterator, so repeated calls share that one iterator.
 */
package unnamed;

import java.util.Iterator;

public final class SwitchingIterable implements ItemSequence {
    public final int kind;
    public final Object source;

    public SwitchingIterable(int type, Object obj) {
        this.kind = type;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new GeneratorIterator(this);
            default:
                return (Iterator) this.source;
        }
    }
}
