/*
 * Plays an adhan sound as a foreground service and shows a custom alarm-style notification for the
 * prayer named in the starting intent. onStartCommand builds the notification and enters the
 * foreground before playAdhan picks a sound. configureAndStart then applies volume, completion and
 * error handling, audio focus, stop gestures and a ten-minute watchdog. The mediaPlayer,
 * flipListener, volumeObserver, focusListener and focusRequest fields are set during a start and
 * cleared during teardown, and a repeated start releases or replaces the earlier ones first.
 * Completion, errors, focus loss, the STOP_ADHAN intent and the watchdog all call stopSelf, and
 * onDestroy undoes everything that a start set up.
 */
package com.bradarix.awab

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.database.ContentObserver
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationCompat
import unnamed.ArtworkLoader
import unnamed.FlipSensorListener
import unnamed.MediaPrayerNotifier
import unnamed.NotificationNoOpStyle
import unnamed.VolumeHolder
import unnamed.VolumeObserver

class AdhanService : Service() {

    /** Creates a MediaPlayer for a custom sound URI; null when it can't be opened. */
    private fun createFromUri(uri: String) =
        try {
            // The null argument is the header map and a new audio session is generated. Any
            // exception while opening or preparing the URI becomes null, and playAdhan then tries
            // the bundled fallback.
            MediaPlayer.create(
                this, android.net.Uri.parse(uri), null, ALARM_ATTRIBUTES, AudioManager.AUDIO_SESSION_ID_GENERATE
            )
        } catch (_: Exception) { null }

    /**
     * Only configureAndStart assigns the current player. playAdhan releases it when the service is
     * restarted, and onDestroy releases it at teardown.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Holds a listener only while one is registered; unregisterFlipToSilence sets it back to null.
     */
    private var flipListener: SensorEventListener? = null
    private var volumeObserver: ContentObserver? = null

    /**
     * Main-looper handler for the watchdog, so stopSelf runs on the main thread; onDestroy removes
     * any pending post.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // Stops the adhan once MAX_PLAYBACK_MILLIS have passed.
    private val stopAdhanRunnable = Runnable { stopSelf() }

    /**
     * Before API 26, abandoning focus needs this listener.
     */
    private var focusListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * From API 26, abandoning focus needs this same request object.
     */
    private var focusRequest: AudioFocusRequest? = null

    override fun onCreate() {
        super.onCreate()
        // The channel has to exist before onStartCommand posts the foreground notification on it.
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Sent by the notification's delete intent.
        if (intent?.action == "STOP_ADHAN") {
            stopSelf()
            return START_NOT_STICKY
        }

        // Missing extras fall back to a generic prayer label and the bundled adhan resource name,
        // while body and credit may stay null.
        val prayerName = intent?.getStringExtra("prayer_name") ?: "صلاة"
        val soundName = intent?.getStringExtra("sound_name") ?: "adhan_full"
        val body = intent?.getStringExtra("body")
        val credit = intent?.getStringExtra("credit")

        val notification = buildNotification(prayerName, body, credit)

        // Only API 29 and later have the overload that declares the media-playback foreground
        // type. Entering the foreground happens before any playback attempt, even one that fails
        // and stops at once.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }

        playAdhan(soundName)

        // If the process is killed, the system does not recreate the service, so an interrupted
        // adhan is not replayed.
        return START_NOT_STICKY
    }

    private fun buildNotification(prayerName: String, body: String?, credit: String?): Notification {
        // A tap opens MainActivity on the prayer-times deep link. NEW_TASK is needed because the
        // launch comes from outside an activity, and SINGLE_TOP reuses an instance already on top.
        val contentIntent = Intent(this, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = android.net.Uri.parse("awab://route/" + "prayer-times")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // With a fixed request code, FLAG_UPDATE_CURRENT replaces the intent of any earlier
        // pending intent with the same code.
        val contentPi = PendingIntent.getActivity(
            this,
            21216,
            contentIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // This intent comes back into onStartCommand's STOP_ADHAN branch. It is used both as the
        // delete intent and inside the custom views.
        val stopIntent = Intent(this, AdhanService::class.java).apply {
            action = "STOP_ADHAN"
        }
        val stopPi = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The notification is not ongoing, so the user can swipe it away, and that fires the
        // delete intent.
        val nb = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("حان وقت $prayerName")
            .setSmallIcon(R.drawable.ic_stat_awab)
            .setColor(getColor(R.color.notification_accent))
            .setContentIntent(contentPi)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory("alarm")
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(false)

        // Swiping the notification away stops the adhan.
        nb.setDeleteIntent(stopPi)

        // The expanded view serves as both the big view and the heads-up view, and the collapsed
        // view is the normal one.
        val (collapsedView, expandedView) = MediaPrayerNotifier.buildPrayerViews(
            this,
            "حان وقت $prayerName",
            body,
            credit,
            stopPi,
            ArtworkLoader.createSnoozeIntent(this, prayerName)
        )

        nb.setCustomContentView(collapsedView)
        nb.setCustomBigContentView(expandedView)
        nb.setCustomHeadsUpContentView(expandedView)

        nb.setStyle(NotificationNoOpStyle())

        // A null or blank body leaves the standard content text unset.
        if (!body.isNullOrBlank()) {
            nb.setContentText(body)
        }

        return nb.build()
    }

    private fun playAdhan(soundName: String) {
        // reset can throw in some player states, so it is wrapped and release still runs on the
        // old player.
        mediaPlayer?.let {
            runCatching { it.reset() }
        }
        mediaPlayer?.release()
        mediaPlayer = null

        // A content:// or file:// URI is a user-picked custom sound; anything else is a
        // raw resource name. Only a custom sound falls back to the bundled adhan.
        val created = when {
            soundName.startsWith("content://") || soundName.startsWith("file://") -> createFromUri(soundName)
            else -> {
                // getIdentifier returns 0 when no raw resource has that name. MediaPlayer.create
                // returns null when it cannot prepare the sound. The alarm attributes are passed
                // to create because they take effect only when set before the player is prepared.
                val resId = resources.getIdentifier(soundName, "raw", packageName)
                if (resId != 0) MediaPlayer.create(this, resId, ALARM_ATTRIBUTES, AudioManager.AUDIO_SESSION_ID_GENERATE) else null
            }
        }
        val player = created
            ?: run {
                val isCustomUri =
                    soundName.startsWith("content://") || soundName.startsWith("file://")
                if (isCustomUri) {
                    val fallback = resources.getIdentifier(FALLBACK_SOUND, "raw", packageName)
                    val fallbackPlayer = if (fallback != 0) {
                        MediaPlayer.create(this, fallback, ALARM_ATTRIBUTES, AudioManager.AUDIO_SESSION_ID_GENERATE)
                    } else null
                    if (fallbackPlayer != null) {
                        configureAndStart(fallbackPlayer)
                        return
                    }
                }
                stopSelf()
                return
            }
        configureAndStart(player)
    }

    /** Starts an already-prepared [player] and wires completion/error/watchdog handling. */
    private fun configureAndStart(player: MediaPlayer) {
        // The field is assigned before the try, so onDestroy releases the player even if a later
        // step throws.
        mediaPlayer = player
        try {
            // Holds a partial wake lock while playing, so playback continues with the screen off.
            player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
            player.setAudioAttributes(ALARM_ATTRIBUTES)
            // The stored percentage is clamped to 10–100 and then scaled. The default 70 gives
            // 0.7, 150 gives 1.0 and 5 gives 0.1.
            val vol = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getLong("flutter.adhan_volume", 70L)
                .coerceIn(10L, 100L) / 100f
            player.setVolume(vol, vol)
            player.setOnCompletionListener { stopSelf() }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener { _, _, _ ->
                stopSelf()
                true
            }
            // Focus is requested before start, and the request result is ignored: playback begins
            // whether or not focus is granted.
            requestAudioFocus()
            player.start()
            registerStopGestures()
            // This watchdog stops playback after 10 minutes (600,000 ms) even if the sound never
            // completes. A restart's pending watchdog is removed first.
            mainHandler.removeCallbacks(stopAdhanRunnable)
            mainHandler.postDelayed(
                stopAdhanRunnable,
                MAX_PLAYBACK_MILLIS
            )
        } catch (e: Exception) {
            stopSelf()
        }
    }

    private fun createNotificationChannel() {
        // Removes the retired channel before creating the current one.
        if (Build.VERSION.SDK_INT >= 26) {
            val nm = getSystemService(NotificationManager::class.java)
            // Deleting a channel that does not exist is tolerated through runCatching.
            runCatching { nm.deleteNotificationChannel(LEGACY_CHANNEL_ID) }
            // The channel's own sound is the default notification sound, separate from the adhan
            // that MediaPlayer plays.
            val channel = NotificationChannel(
                CHANNEL_ID,
                "إشعارات الأذان",
                NotificationManager.IMPORTANCE_DEFAULT,
            ).apply {
                description = "إشعارات صوتية لمواقيت الصلاة"
                setSound(
                    Settings.System.DEFAULT_NOTIFICATION_URI,
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build()
                )
                setBypassDnd(true)
                enableVibration(true)
                // Waits 0 ms, vibrates 500 ms, pauses 200 ms, then vibrates 500 ms.
                vibrationPattern = longArrayOf(0, 500, 200, 500)
                setShowBadge(false)
            }
            nm.createNotificationChannel(channel)
        }
    }

    /** Takes transient audio focus for the adhan and stops it when focus is lost. */
    private fun requestAudioFocus() {
        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // A restart abandons the focus it already holds before requesting it again.
        abandonAudioFocus()

        // Permanent and transient losses stop the service. A duck-able loss
        // (LOSS_TRANSIENT_CAN_DUCK) is ignored, so playback continues.
        val listener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                focusChange == AudioManager.AUDIOFOCUS_LOSS
            ) {
                stopSelf()
            }
        }
        focusListener = listener
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val req = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(ALARM_ATTRIBUTES)
                    .setOnAudioFocusChangeListener(listener)
                    .build()
                focusRequest = req
                am.requestAudioFocus(req)
            } else {
                // Before API 26, focus is requested on the alarm stream, which matches the
                // player's alarm usage.
                am.requestAudioFocus(listener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            }
        }
    }

    /**
     * Registers the gestures that silence the adhan: flipping the phone, and
     * changing the volume (watched through system settings changes).
     */
    private fun registerStopGestures() {
        registerFlipToSilence()
        // The null check keeps a single observer across restarts, whereas the flip listener is
        // replaced on each start.
        if (volumeObserver == null) {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            val holder = VolumeHolder()
            // Records the alarm-stream volume at the start of playback, or -1 when there is no
            // AudioManager, and hands it to VolumeObserver.
            holder.volume = audioManager?.getStreamVolume(AudioManager.STREAM_ALARM) ?: -1
            volumeObserver = VolumeObserver(audioManager, holder, this, Handler(Looper.getMainLooper()))
            runCatching {
                // Passing true for descendants makes changes under any system-settings URI reach
                // the observer.
                contentResolver.registerContentObserver(
                    Settings.System.CONTENT_URI,
                    true,
                    volumeObserver!!
                )
            }
        }
    }

    private fun registerFlipToSilence() {
        val sm = getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        // Without a sensor service or an accelerometer, flip-to-silence is silently skipped.
        val accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        // A restart unregisters the earlier listener before registering a new one.
        unregisterFlipToSilence()
        val listener = FlipSensorListener(this)
        flipListener = listener
        runCatching {
            sm.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        }
    }

    /**
     * Undoes everything that configureAndStart registered except the player and the watchdog,
     * which onDestroy handles.
     */
    private fun unregisterStopGestures() {
        unregisterFlipToSilence()
        abandonAudioFocus()
        volumeObserver?.let {
            runCatching { contentResolver.unregisterContentObserver(it) }
        }
        volumeObserver = null
    }

    private fun abandonAudioFocus() {
        val am = getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest?.let { am.abandonAudioFocusRequest(it) }
            } else {
                am.abandonAudioFocus(focusListener)
            }
        }
        // Both fields are cleared, so a second abandon call in the same teardown does nothing.
        focusRequest = null
        focusListener = null
    }

    private fun unregisterFlipToSilence() {
        flipListener?.let { listener ->
            val sm = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            runCatching { sm?.unregisterListener(listener) }
        }
        flipListener = null
    }

    override fun onDestroy() {
        // Removing the watchdog first keeps it from calling stopSelf after the service is
        // destroyed.
        mainHandler.removeCallbacks(stopAdhanRunnable)
        unregisterStopGestures()
        mediaPlayer?.let {
            runCatching { it.reset() }
        }
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /**
     * The service supports only being started, not binding.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * Every start reuses this ID, so a new prayer's notification replaces the previous one.
         */
        const val NOTIFICATION_ID = 8888
        const val CHANNEL_ID = "adhan_channel_v2"
        private const val LEGACY_CHANNEL_ID = "adhan_channel"
        // Bundled adhan played when a custom sound can't be opened.
        private const val FALLBACK_SOUND = "adhan_full"
        /**
         * 600,000 ms is the ten-minute playback cap.
         */
        private const val MAX_PLAYBACK_MILLIS = 600_000L
        /**
         * Used when creating the player, when setting its attributes and in the focus request, so
         * all three share alarm usage.
         */
        private val ALARM_ATTRIBUTES: AudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
    }
}
