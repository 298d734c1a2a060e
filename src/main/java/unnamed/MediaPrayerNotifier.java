/*
 * Groups static helpers that post prayer notifications, locate native libraries inside the app's
 * APKs and read a style resource, alongside instance methods that implement several provider and
 * factory interfaces with fixed results. showPrayerNotification drives the notification path: it
 * creates the shared channels, picks a channel from silent and soundName, maps kind to a route,
 * title and body, then builds either a standard notification or custom views from
 * buildPrayerViews. findLibraryEntry and listLibraryAbis both walk getApkPaths, base APK first.
 * The class has no instance fields, so all its static instances behave alike.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.WorkerParameters;

import com.bradarix.awab.MainActivity;
import com.bradarix.awab.R;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class MediaPrayerNotifier implements ProviderFactory, ProviderBoundary, ProviderConverter, DatabaseOpenHelperFactory, ProviderHolder {
    /**
     * Each constant is a separate instance, but with no instance state they are interchangeable.
     */
    public static final MediaPrayerNotifier INSTANCE = new MediaPrayerNotifier();
    public static final MediaPrayerNotifier DEFAULT = new MediaPrayerNotifier();
    public static final MediaPrayerNotifier SHARED = new MediaPrayerNotifier();
    /**
     * Shared zero-length array returned by getWebViewFeatures, so that call allocates nothing.
     */
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final MediaPrayerNotifier COMMON = new MediaPrayerNotifier();
    public static final MediaPrayerNotifier STANDARD = new MediaPrayerNotifier();
    public static final MediaPrayerNotifier SINGLETON = new MediaPrayerNotifier();
    public static final MediaPrayerNotifier BASIC = new MediaPrayerNotifier();

    /**
     * Maps a picker keyword to a MIME filter: "any" and "custom" both give the wildcard, "media"
     * and "dir" come back unchanged as markers rather than MIME types, and any other keyword gives
     * null, which callers must handle. A null type throws NullPointerException, as switching on a
     * null String does.
     */
    public static final String mimeTypeFor(String type) {
        switch (type) {
            case "any":
                return "*/*";
            case "audio":
                return "audio/*";
            case "media":
                return "media";
            case "video":
                return "video/*";
            case "image":
                return "image/*";
            case "custom":
                return "*/*";
            case "dir":
                return "dir";
            default:
                return null;
        }
    }

    /**
     * Null is skipped and an IOException from close is swallowed; unchecked exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the inset, colour, stroke and shape attributes of a style resource; a styleResId of 0
     * is rejected through Checks.checkArgument before any attribute is read.
     */
    public static MediaPrayerNotifier fromStyleResource(Context context, int styleResId) {
        boolean valid = true;
        if (styleResId == 0) {
            valid = false;
        }
        Checks.checkArgument("Cannot create a CalendarItemStyle with a styleResId of 0", valid);
        TypedArray attributes = context.obtainStyledAttributes(styleResId, R.styleable.CalendarItem);
        Rect rect = new Rect(attributes.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetLeft, 0), attributes.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetTop, 0), attributes.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetRight, 0), attributes.getDimensionPixelOffset(R.styleable.CalendarItem_android_insetBottom, 0));
        ArrayUtils.getColorStateList(context, attributes, R.styleable.CalendarItem_itemFillColor);
        ArrayUtils.getColorStateList(context, attributes, R.styleable.CalendarItem_itemTextColor);
        ArrayUtils.getColorStateList(context, attributes, R.styleable.CalendarItem_itemStrokeColor);
        attributes.getDimensionPixelSize(R.styleable.CalendarItem_itemStrokeWidth, 0);
        StyleBuilder.builder(context, attributes.getResourceId(R.styleable.CalendarItem_itemShapeAppearance, 0), attributes.getResourceId(R.styleable.CalendarItem_itemShapeAppearanceOverlay, 0), new StyleValue(0)).build();
        // The typed array is recycled only after the last attribute read, since a recycled array
        // must not be read again.
        attributes.recycle();
        MediaPrayerNotifier style = new MediaPrayerNotifier();
        // Each of the four insets goes through Checks.checkNonNegative; attributes missing from
        // the style default to 0 and pass.
        Checks.checkNonNegative(rect.left);
        Checks.checkNonNegative(rect.top);
        Checks.checkNonNegative(rect.right);
        Checks.checkNonNegative(rect.bottom);
        return style;
    }

    /**
     * Creates the default prayer channel and the silent channel, the silent one with sound and
     * vibration muted; below API 26 channels do not exist, so it returns at once. It runs before
     * every notification, which is harmless because creating a channel again with an existing id
     * does not reset the settings the user has changed.
     */
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager systemService = context.getSystemService(NotificationManager.class);
        ChannelCompat.ensureSupported();
        NotificationChannel prayerChannel = ChannelFactory.createPrayerChannel();
        ChannelFactory.configurePrayerChannel(prayerChannel);
        ChannelSettings.applyCommon(prayerChannel);
        ChannelCompat.ensureSupported();
        NotificationChannel silentChannel = ChannelFactory.createSilentChannel();
        ChannelFactory.configureSilentChannel(silentChannel);
        ChannelSettings.muteSound(silentChannel);
        ChannelSettings.muteVibration(silentChannel);
        ChannelSettings.applyCommon(silentChannel);
        systemService.createNotificationChannel(prayerChannel);
        systemService.createNotificationChannel(silentChannel);
    }

    /**
     * Builds the collapsed and expanded custom layouts. Both get the title and body; only the
     * expanded one gets the credit line, the stop button and the snooze button, whose label is a
     * fixed Arabic text. The pair comes back with the collapsed views first and the expanded views
     * second.
     */
    public static PrayerViews<RemoteViews, RemoteViews> buildPrayerViews(Context context, String title, String body, String credit, PendingIntent stopIntent, PendingIntent snoozeIntent) {
        Assertions.checkParameterNotNull("title", title);
        RemoteViews[] allViews = new RemoteViews[2];
        RemoteViews smallViews = new RemoteViews(context.getPackageName(), R.layout.notification_prayer_small);
        allViews[0] = smallViews;
        RemoteViews largeViews = new RemoteViews(context.getPackageName(), R.layout.notification_prayer);
        allViews[1] = largeViews;
        Iterator iterator = ArrayUtils.listOf(allViews).iterator();
        while (iterator.hasNext()) {
            RemoteViews views = (RemoteViews) iterator.next();
            views.setTextViewText(R.id.np_title, title);
            views.setTextViewText(R.id.np_body, body != null ? body : "");
            // A null or blank body hides its line.
            views.setViewVisibility(R.id.np_body, (body == null || StringUtils.isBlank(body)) ? View.GONE : View.VISIBLE);
        }
        largeViews.setTextViewText(R.id.np_credit, credit != null ? credit : "");
        largeViews.setViewVisibility(R.id.np_credit, (credit == null || StringUtils.isBlank(credit)) ? View.GONE : View.VISIBLE);
        // A null stopIntent hides the stop button rather than leaving a button with no action.
        if (stopIntent == null) {
            largeViews.setViewVisibility(R.id.np_stop, View.GONE);
        } else {
            largeViews.setOnClickPendingIntent(R.id.np_stop, stopIntent);
        }
        largeViews.setTextViewText(R.id.np_snooze, "\u23f0 تذكير بعد 10 دقائق");
        largeViews.setOnClickPendingIntent(R.id.np_snooze, snoozeIntent);
        return new PrayerViews(smallViews, largeViews);
    }

    /**
     * Searches each APK from getApkPaths in turn for the library under each ABI, trying abis in
     * the given order. For abi "arm64-v8a" and libraryName "libfoo.so" with a '/' separator the
     * entry name is "lib/arm64-v8a/libfoo.so". The first hit is returned with its ZipFile still
     * open, so the caller owns it and must close it; an APK without a match is closed before the
     * next one, and null means no APK held the library.
     */
    public static NativeLibraryEntry findLibraryEntry(Context context, String[] abis, String libraryName, LibraryLogger libraryLogger) {
        char separator = File.separatorChar;
        for (String apkPath : getApkPaths(context)) {
            ZipFile zipFile = null;
            // Opening the APK may fail transiently, so it is retried a few times.
            for (int attempt = 0; attempt < 5; attempt++) {
                try {
                    zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }
            // An APK that failed to open on all five attempts is skipped.
            if (zipFile != null) {
                for (int pass = 0; pass < 5; pass++) {
                    int length = abis.length;
                    for (int index = 0; index < length; index++) {
                        String abi = abis[index];
                        String entryName = "lib" + separator + abi + separator + libraryName;
                        Object[] logArgs = {entryName, apkPath};
                        libraryLogger.log("Looking for %s in APK %s...", logArgs);
                        ZipEntry entry = zipFile.getEntry(entryName);
                        if (entry != null) {
                            NativeLibraryEntry nativeLibraryEntry = new NativeLibraryEntry(3, false);
                            nativeLibraryEntry.zipFile = zipFile;
                            nativeLibraryEntry.entry = entry;
                            return nativeLibraryEntry;
                        }
                    }
                }
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Collects the name of every ABI directory that holds libraryName across all APKs. For
     * "libfoo.so" the pattern matches "lib/x86/libfoo.so" and captures "x86", while
     * "lib/a/b/libfoo.so" does not match because the captured part may not contain the separator;
     * Pattern.quote keeps dots in the name literal. The HashSet merges ABIs found in several APKs,
     * so each appears once, in no set order.
     */
    public static String[] listLibraryAbis(Context context, String libraryName) {
        char separator = File.separatorChar;
        Pattern compile = Pattern.compile("lib" + separator + "([^\\" + separator + "]*)" + separator + Pattern.quote(libraryName));
        HashSet hashSet = new HashSet();
        for (String apkPath : getApkPaths(context)) {
            try {
                // An APK that cannot be read is skipped.
                ZipFile zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    Matcher matcher = compile.matcher(entries.nextElement().getName());
                    if (matcher.matches()) {
                        hashSet.add(matcher.group(1));
                    }
                }
                closeQuietly(zipFile);
            } catch (IOException ignored) {
            }
        }
        return (String[]) hashSet.toArray(new String[hashSet.size()]);
    }

    /**
     * Posts one prayer-related notification; prayerName and kind must not be null, while body,
     * credit and soundName may be. The kinds "iqama", "pre", "snooze", "reminder" and "dhikr" get
     * their own texts, and any other kind, "adhan" included, gets the prayer-time title and body.
     */
    public static void showPrayerNotification(Context context, String prayerName, boolean silent, String kind, int minutesBefore, String body, String credit, String soundName) {
        String title;
        String channelId;
        String route;
        String bodyText;
        Assertions.checkParameterNotNull("prayerName", prayerName);
        Assertions.checkParameterNotNull("kind", kind);
        createNotificationChannels(context);
        // Channel choice: silent always uses the silent channel and ignores soundName. Otherwise a
        // custom sound is used only when soundName is non-blank, matches [a-z0-9_]+ and names an
        // existing raw resource; anything else falls back to the default prayer channel. For
        // example "beep_2" with a raw resource gives channel "prayer_sound_beep_2", while "Beep"
        // fails the pattern.
        if (silent) {
            channelId = "prayer_silent_channel";
        } else {
            String soundChannelId = null;
            if (soundName != null && !StringUtils.isBlank(soundName)) {
                Pattern pattern = Pattern.compile("[a-z0-9_]+");
                Assertions.checkExpressionNotNull("compile(...)", pattern);
                if (pattern.matcher(soundName).matches()) {
                    int identifier = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
                    if (identifier != 0) {
                        soundChannelId = "prayer_sound_" + soundName;
                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationManager systemService = context.getSystemService(NotificationManager.class);
                            // Each sound gets its own channel, created only when missing, because
                            // a channel's sound cannot be changed once the channel exists; the URI
                            // addresses the sound by its resource id.
                            if (systemService.getNotificationChannel(soundChannelId) == null) {
                                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + identifier);
                                ChannelCompat.ensureSupported();
                                NotificationChannel soundChannel = ChannelFactory.createChannel(soundChannelId, "تنبيه بصوت: " + soundName);
                                ChannelFactory.configureSoundChannel(soundChannel);
                                soundChannel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
                                ChannelSettings.applyCommon(soundChannel);
                                systemService.createNotificationChannel(soundChannel);
                            }
                        }
                    }
                }
            }
            if (soundChannelId != null) {
                channelId = soundChannelId;
            } else {
                channelId = "prayer_notification_channel";
            }
        }
        // The kind picks the screen opened on tap: reminders, azkar, or prayer-times for every
        // other kind.
        if (kind.equals("reminder")) {
            route = "reminders";
        } else {
            route = kind.equals("dhikr") ? "azkar" : "prayer-times";
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse("awab://route/" + route));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code depends on the route, so each route keeps its own PendingIntent; for
        // example a hash low byte of 7 gives 20999, and codes range from 20992 to 21247.
        PendingIntent activity = PendingIntent.getActivity(context, 20992 + (route.hashCode() & 255), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Assertions.checkExpressionNotNull("getActivity(...)", activity);
        // "pre" puts minutesBefore into the title, "reminder" and "dhikr" use prayerName as it
        // stands, and every kind not listed gets the prayer-time title.
        if (kind.equals("iqama")) {
            title = "إقامة " + prayerName;
        } else if (kind.equals("snooze")) {
            title = "ما زال وقت " + prayerName;
        } else if (kind.equals("pre")) {
            title = "بعد " + minutesBefore + " دقيقة: " + prayerName;
        } else if (!kind.equals("reminder") && !kind.equals("dhikr")) {
            title = "حان وقت " + prayerName;
        } else {
            title = prayerName;
        }
        // bodyText is the fallback text: for "reminder" it is the caller's body and for "dhikr" it
        // is empty, so a dhikr notification shows content text only when body is given.
        if (kind.equals("iqama")) {
            bodyText = "أُقيمت الصلاة أو تكاد — بادر إلى الصف";
        } else if (kind.equals("snooze")) {
            bodyText = "مرّت 10 دقائق — لا تنسَ صلاتك";
        } else if (kind.equals("pre")) {
            bodyText = MessageFormatter.join("استعدّ لصلاة ", prayerName, " — توضّأ وتهيّأ");
        } else if (kind.equals("reminder")) {
            bodyText = body != null ? body : "";
        } else if (kind.equals("dhikr")) {
            bodyText = "";
        } else {
            bodyText = "حان الآن موعد " + prayerName;
        }
        NotificationBuilder notificationBuilder = new NotificationBuilder(context, channelId);
        notificationBuilder.contentTitle = NotificationBuilder.limitLength(title);
        notificationBuilder.notification.icon = R.drawable.ic_stat_awab;
        notificationBuilder.color = context.getColor(R.color.notification_accent);
        notificationBuilder.contentIntent = activity;
        // Priority only matters below API 26, where no channel sets the importance.
        notificationBuilder.priority = silent ? Notification.PRIORITY_LOW : Notification.PRIORITY_HIGH;
        notificationBuilder.category = "reminder";
        // Tapping the notification dismisses it.
        notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
        // "adhan" and "snooze" use the custom layouts with a snooze button and no stop button, and
        // every other kind uses the standard template. There a non-blank body becomes big text
        // with credit as its summary, empty when credit is null; without a body, the fallback
        // bodyText is shown only when it is not blank.
        if (!kind.equals("adhan") && !kind.equals("snooze")) {
            if (body == null || StringUtils.isBlank(body)) {
                if (!StringUtils.isBlank(bodyText) && !kind.equals("adhan") && !kind.equals("snooze")) {
                    notificationBuilder.setContentText(bodyText);
                }
            } else {
                notificationBuilder.setContentText(body);
                NotificationStyle notificationStyle = new NotificationStyle(0);
                notificationStyle.bigText = NotificationBuilder.limitLength(body);
                CharSequence summary = credit;
                if (credit == null) {
                    summary = "";
                }
                notificationStyle.summaryText = NotificationBuilder.limitLength(summary);
                notificationStyle.summaryTextSet = true;
                notificationBuilder.setStyle(notificationStyle);
            }
        } else {
            PrayerViews<RemoteViews, RemoteViews> prayerViews = buildPrayerViews(context, title, body, credit, null, ArtworkLoader.createSnoozeIntent(context, prayerName));
            RemoteViews collapsedViews = prayerViews.first;
            RemoteViews expandedViews = prayerViews.second;
            // Setting the three content views replaces the standard layouts, with the expanded
            // layout also used for heads-up display; contentText still gets body, or the fallback
            // text when body is null.
            notificationBuilder.setStyle(new NotificationNoOpStyle());
            notificationBuilder.contentView = collapsedViews;
            notificationBuilder.bigContentView = expandedViews;
            notificationBuilder.headsUpContentView = expandedViews;
            notificationBuilder.contentText = NotificationBuilder.limitLength(body != null ? body : bodyText);
        }
        Notification notification = notificationBuilder.build();
        Assertions.checkExpressionNotNull("build(...)", notification);
        // "pre", "iqama" and "dhikr" each have their own id, while "adhan", "snooze", "reminder"
        // and any other kind share 8889.
        int notificationId = 8889;
        if (kind.equals("pre")) {
            notificationId = 8890;
        } else if (kind.equals("iqama")) {
            notificationId = 8891;
        } else if (kind.equals("dhikr")) {
            notificationId = 8894;
        }
        try {
            // A SecurityException from posting is swallowed, so the call returns with nothing
            // posted.
            new NotificationPoster(context).post(null, notificationId, notification);
        } catch (SecurityException ignored) {
        }
    }

    // Bits of the mask replace the matching argument with its default.
    public static void notifyWithDefaults(Context context, String prayerName, String kind, String body, String credit, int mask) {
        // Always posts on the default or sound-free path: silent is false, minutesBefore 0 and
        // soundName null. For example mask 40 (8 plus 32) posts an "adhan" notification without a
        // body, and other bits have no effect.
        showPrayerNotification(context, prayerName, false, (mask & 8) != 0 ? "adhan" : kind, 0, (mask & 32) != 0 ? null : body, (mask & 64) != 0 ? null : credit, null);
    }

    /**
     * Returns the base APK path followed by any split APK paths, so searches check the base APK
     * first; with no splits the array holds the base path alone.
     */
    public static String[] getApkPaths(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    @Override
    public OpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Builds a new framework SQLite helper from the configuration's fields on every call;
        // nothing is cached.
        return new FrameworkSQLiteOpenHelper(databaseConfiguration.context, databaseConfiguration.name, databaseConfiguration.callback, databaseConfiguration.useNoBackupDirectory, databaseConfiguration.allowDataLossOnRecovery);
    }

    @Override
    public byte[] copyBytes(byte[] bytes, int offset, int length) {
        // Copies length bytes starting at offset, so offset 2 with length 3 yields bytes 2, 3 and
        // 4. A range running past the end is padded with zeros, and an offset beyond the array
        // throws.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    @Override
    public String[] getWebViewFeatures() {
        return EMPTY_STRINGS;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onEvent(int code, Object value) {
    }

    /**
     * Both boundary getters always throw UnsupportedOperationException, so callers must confirm
     * the feature is supported before asking.
     */
    @Override
    public StaticsBoundaryInterface getStatics() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
    }

    /**
     * Loads workerClassName, requires it to extend ListenableWorker and calls its (Context,
     * WorkerParameters) constructor; a failure in either step is logged under WorkerTag.TAG and
     * rethrown unchanged. An instance already marked used is rejected with IllegalStateException,
     * because each call must return a fresh worker.
     */
    public ListenableWorker createWorkerWithDefaultFallback(Context context, String workerClassName, WorkerParameters workerParameters) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Assertions.checkParameterNotNull("appContext", context);
        Assertions.checkParameterNotNull("workerClassName", workerClassName);
        Assertions.checkParameterNotNull("workerParameters", workerParameters);
        Class<? extends ListenableWorker> workerClass;
        try {
            workerClass = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
            Assertions.checkNotNull(workerClass);
        } catch (Throwable e) {
            Logger.get().error(WorkerTag.TAG, "Invalid class: ".concat(workerClassName), e);
            throw e;
        }
        ListenableWorker listenableWorker;
        try {
            Object instance = workerClass.getDeclaredConstructor(Context.class, WorkerParameters.class).newInstance(context, workerParameters);
            Assertions.checkNotNull(instance);
            listenableWorker = (ListenableWorker) instance;
        } catch (Throwable e) {
            Logger.get().error(WorkerTag.TAG, "Could not instantiate ".concat(workerClassName), e);
            throw e;
        }
        if (listenableWorker.used) {
            throw new IllegalStateException("WorkerFactory (" + getClass().getName() + ") returned an instance of a ListenableWorker (" + workerClassName + ") which has already been invoked. createWorker() must always return a new instance of a ListenableWorker.");
        }
        return listenableWorker;
    }

    /**
     * Returns the signatures from the package info fetched with flags 64; an unknown package
     * throws NameNotFoundException.
     */
    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }
}
