package unnamed

import android.app.Service
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler

/** Stops [service] once the alarm volume differs from the one recorded in [holder]. */
class VolumeObserver(
    private val audioManager: AudioManager?,
    private val holder: VolumeHolder,
    private val service: Service,
    handler: Handler
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        val volume = audioManager?.getStreamVolume(AudioManager.STREAM_ALARM) ?: return
        if (volume != holder.volume) {
            service.stopSelf()
        }
    }
}
