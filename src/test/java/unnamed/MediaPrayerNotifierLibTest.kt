/*
 * Checks a mixed set of helpers on MediaPrayerNotifier under Robolectric: MIME mapping, quiet
 * closing, style loading, native-library lookup inside APK zips, byte copying, WebView provider
 * stubs, worker creation and signature lookup. APKs are built as zip files in a TemporaryFolder,
 * each holding one single-byte entry. A ContextWrapper returns a hand-made ApplicationInfo, so the
 * lookups see only those files. n is the shared INSTANCE, used for the instance-level helpers.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager.NameNotFoundException
import android.content.pm.Signature
import androidx.work.WorkerParameters
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.Closeable
import java.io.IOException
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class MediaPrayerNotifierLibTest {
    @get:Rule val tmp = TemporaryFolder()
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val n = MediaPrayerNotifier.INSTANCE

    @Test fun mimeTypeFor() {
        assertEquals(listOf("image/*", "dir", null), listOf("image", "dir", "pdf").map { MediaPrayerNotifier.mimeTypeFor(it) })
    }

    /**
     * closeQuietly still calls close and swallows the IOException, accepts null, and lets other
     * exceptions such as the IllegalStateException from error() escape.
     */
    @Test fun closeQuietly() {
        var closed = false
        MediaPrayerNotifier.closeQuietly { closed = true; throw IOException() }
        assertTrue(closed)
        MediaPrayerNotifier.closeQuietly(null)
        assertThrows(IllegalStateException::class.java) { MediaPrayerNotifier.closeQuietly(Closeable { error("x") }) }
    }

    @Test fun fromStyleResource() {
        assertNotNull(MediaPrayerNotifier.fromStyleResource(ctx, android.R.style.TextAppearance))
        // A style resource id of 0 is rejected with IllegalArgumentException before any style is
        // read.
        assertEquals("Cannot create a CalendarItemStyle with a styleResId of 0",
            assertThrows(IllegalArgumentException::class.java) { MediaPrayerNotifier.fromStyleResource(ctx, 0) }.message)
    }

    /**
     * The zip's single entry holds the byte 1, and the file path is returned; the lookup test
     * later reads that byte back to prove the right entry was opened.
     */
    private fun apk(name: String, entry: String) = tmp.newFile(name).apply {
        ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write(1) }
    }.path

    @Test fun nativeLibraryLookup() {
        val base = apk("base.apk", "lib/arm64-v8a/libfoo.so")
        val split = apk("split.apk", "lib/x86/libfoo.so")
        val missing = "${tmp.root}/missing.apk"
        // The missing split does not exist on disk, yet getApkPaths still returns it, in order
        // after base and the real split, and listLibraryAbis still finds both ABIs without failing
        // on it.
        val info = ApplicationInfo().apply { sourceDir = base; splitSourceDirs = arrayOf(split, missing) }
        val c = object : ContextWrapper(ctx) { override fun getApplicationInfo() = info }
        assertArrayEquals(arrayOf(base, split, missing), MediaPrayerNotifier.getApkPaths(c))
        assertEquals(setOf("arm64-v8a", "x86"), MediaPrayerNotifier.listLibraryAbis(c, "libfoo.so").toSet())
        val cxx = apk("cxx.apk", "lib/arm64-v8a/libc++_shared.so")
        val cxxInfo = ApplicationInfo().apply { sourceDir = cxx }
        val cxxContext = object : ContextWrapper(ctx) { override fun getApplicationInfo() = cxxInfo }
        // A library name containing '+' characters still matches its entry.
        assertArrayEquals(arrayOf("arm64-v8a"), MediaPrayerNotifier.listLibraryAbis(cxxContext, "libc++_shared.so"))
        val log = mutableListOf<String>()
        val logger = LibraryLogger { format, args -> log += format.format(*args) }
        // ABIs are tried in the given order and the search stops at the first match, so only one
        // "Looking for" line is logged, for arm64-v8a in the base APK.
        val found = MediaPrayerNotifier.findLibraryEntry(c, arrayOf("arm64-v8a", "x86"), "libfoo.so", logger)
        // The caller owns the returned ZipFile and must close it.
        assertEquals(1, found.zipFile.getInputStream(found.entry).read())
        found.zipFile.close()
        assertEquals(listOf("Looking for lib/arm64-v8a/libfoo.so in APK $base..."), log)
        log.clear()
        // When the ABI exists in no APK, the result is null, and the test pins the number of log
        // lines written during the full search at 10.
        assertNull(MediaPrayerNotifier.findLibraryEntry(c, arrayOf("mips"), "libfoo.so", logger))
        assertEquals(10, log.size)
    }

    @Test fun copyBytesAndWebViewFeatures() {
        // Arguments 1 and 3 select bytes 2, 3 and 4 of the five-byte source; a negative count is
        // rejected.
        assertArrayEquals(byteArrayOf(2, 3, 4), n.copyBytes(byteArrayOf(1, 2, 3, 4, 5), 1, 3))
        // webViewFeatures returns the shared EMPTY_STRINGS instance, not a fresh array.
        assertSame(MediaPrayerNotifier.EMPTY_STRINGS, n.webViewFeatures)
        assertThrows(IllegalArgumentException::class.java) { n.copyBytes(byteArrayOf(1), 0, -1) }
    }

    @Test fun incompatibleProvider() {
        // Both accessors throw UnsupportedOperationException whose message starts with the same
        // prefix.
        for (call in listOf({ n.statics }, { n.webkitToCompatConverter })) {
            assertTrue(assertThrows(UnsupportedOperationException::class.java) { call() }.message!!.startsWith("This should never happen, "))
        }
    }

    class TestWorker(c: Context, p: WorkerParameters) : ListenableWorker()
    /**
     * UsedWorker marks itself used while it is constructed, so the factory sees a worker that has
     * already been invoked.
     */
    class UsedWorker(c: Context, p: WorkerParameters) : ListenableWorker() { init { used = true } }

    @Suppress("UNCHECKED_CAST") private fun <T> none() = null as T // WorkerParameters only stores these

    /**
     * Each call builds a new worker. An unknown class name is logged as "Invalid class: ..." under
     * the WorkerFactory tag before ClassNotFoundException is thrown, and a null name fails the
     * workerClassName parameter check.
     */
    @Test fun createWorkerWithDefaultFallback() {
        val p = WorkerParameters(UUID.randomUUID(), none(), emptyList(), none(), 0, 0, none(), none(), none(), none(), none(), none())
        val worker = n.createWorkerWithDefaultFallback(ctx, TestWorker::class.java.name, p)
        assertTrue(worker is TestWorker)
        assertNotSame(worker, n.createWorkerWithDefaultFallback(ctx, TestWorker::class.java.name, p))
        assertThrows(ClassNotFoundException::class.java) { n.createWorkerWithDefaultFallback(ctx, "no.Such", p) }
        assertEquals("Invalid class: no.Such", ShadowLog.getLogsForTag("WorkerFactory")[0].msg)
        assertTrue(assertThrows(IllegalStateException::class.java) { n.createWorkerWithDefaultFallback(ctx, UsedWorker::class.java.name, p) }
            .message!!.contains("which has already been invoked"))
        assertTrue(assertThrows(NullPointerException::class.java) { n.createWorkerWithDefaultFallback(ctx, null, p) }
            .message!!.endsWith(", parameter workerClassName"))
    }

    /**
     * The signatures of an installed package are returned as installed, and an unknown package
     * name raises NameNotFoundException.
     */
    @Test fun getSignatures() {
        val pm = ctx.packageManager
        val signatures = arrayOf(Signature("0102"))
        shadowOf(pm).installPackage(PackageInfo().apply { packageName = "com.example.signed"; this.signatures = signatures })
        assertArrayEquals(signatures, n.getSignatures(pm, "com.example.signed"))
        assertThrows(NameNotFoundException::class.java) { n.getSignatures(pm, "com.example.absent") }
    }
}
