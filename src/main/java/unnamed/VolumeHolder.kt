package unnamed

/** The alarm volume when playback started; -1 when it could not be read. */
class VolumeHolder {
    var volume: Int = -1
}
