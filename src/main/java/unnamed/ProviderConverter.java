/*
 * Declares one call that takes a byte array with an offset and length and returns a byte array.
 */
package unnamed;

public interface ProviderConverter {
    byte[] copyBytes(byte[] bytes, int offset, int length);
}
