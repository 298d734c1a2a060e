package unnamed;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A native library found in an APK. The receiver owns zipFile and closes it.
 */
public class NativeLibraryEntry {
    public ZipFile zipFile;
    public ZipEntry entry;
    private final int kind;
    private final boolean flag;

    public NativeLibraryEntry(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
