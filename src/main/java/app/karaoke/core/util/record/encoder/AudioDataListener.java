/*
 * Receives each recorded buffer on the recording thread; the array is reused for the next read.
 */
package app.karaoke.core.util.record.encoder;

/** Receives each buffer of recorded audio samples and how many of them are valid. */
public interface AudioDataListener {
    void onAudioData(short[] data, int size);
}
