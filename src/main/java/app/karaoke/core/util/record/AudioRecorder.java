/*
 * Captures microphone audio and encodes it to MP3 on a worker thread. start() opens the file and
 * the AudioRecord on the caller's thread, then launches a worker that runs encode(). pause() and
 * resume() stop and restart capture while the worker idles. stop() clears running, waits for the
 * worker to flush and close the file, then releases the recorder. The control methods are
 * synchronized with one another, while the worker reads only the volatile flags and its own
 * references.
 */
package app.karaoke.core.util.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.karaoke.core.util.record.encoder.AudioDataListener;
import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * Records the microphone (mono, 16 bit) with AudioRecord and encodes it to an MP3 file with the
 * pure-Java LAME port (jump3r). start() begins a take from the start of the file (again after a
 * restart), pause() and resume() hold and continue it, stop() finishes the file. Each buffer read
 * also goes to the AudioDataListener.
 */
public class AudioRecorder {

    /**
     * A constant bit rate in kbit/s, and LAME's quality setting, where a lower value is slower and
     * better.
     */
    private static final int BIT_RATE = 96;
    private static final int QUALITY = 5;

    private final String path;
    private final int sampleRate;
    private final AudioDataListener listener;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Written by the control methods and polled by the worker; volatile so the worker sees changes
     * without locking.
     */
    private volatile boolean running;
    private volatile boolean paused;

    public AudioRecorder(String path, int sampleRate, AudioDataListener listener) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.listener = listener;
    }

    /** Starts a new take; a take already running is finished first and then overwritten. */
    public synchronized void start() {
        // Finishing any earlier take first means its worker has closed the file before the stream
        // below truncates it.
        stop();
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // At least 100 ms of mono 16-bit audio: at 44100 Hz, 44100 / 10 * 2 = 8820 bytes, unless
        // the platform minimum is larger.
        final int bufferSize = Math.max(minBuffer, sampleRate / 10 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final OutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            // On failure the recorder is released and no worker exists, so a later stop() does
            // nothing.
            audioRecord.release();
            audioRecord = null;
            throw new IllegalStateException("Cannot write " + path, e);
        }
        // The worker keeps its own reference, because stop() nulls the field after the join.
        final AudioRecord record = audioRecord;
        running = true;
        paused = false;
        record.startRecording();
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encode(record, out, bufferSize / 2);
            }
        }, "AudioRecorder");
        recordThread.start();
    }

    public synchronized void pause() {
        // Pausing stops capture; the worker then sleeps in 10 ms steps instead of reading.
        if (running && !paused) {
            paused = true;
            audioRecord.stop();
        }
    }

    public synchronized void resume() {
        if (running && paused) {
            // Capture restarts before paused is cleared, so the worker goes back to reading only
            // once the recorder is running again.
            audioRecord.startRecording();
            paused = false;
        }
    }

    /** Finishes the MP3 file; calling it again does nothing. */
    public synchronized void stop() {
        // No worker means no take is in progress, so stop() before start(), or twice in a row,
        // does nothing.
        if (recordThread == null) {
            return;
        }
        running = false;
        if (!paused) {
            audioRecord.stop();
        }
        try {
            // Waiting lets the worker flush the encoder and close the file before the recorder it
            // reads from is released.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        recordThread = null;
    }

    /** Reads, hands on and encodes until stopped, then flushes the encoder and closes the file. */
    private void encode(AudioRecord record, OutputStream out, int samples) {
        Lame lame = new Lame();
        LameGlobalFlags flags = initEncoder(lame);
        short[] pcm = new short[samples];
        int[] pcmInt = new int[samples];
        // LAME's worst-case output size for one buffer: 4410 samples need (int)(1.25 * 4410) +
        // 7200 = 12712 bytes.
        byte[] mp3 = new byte[(int) (1.25 * samples) + 7200];
        try {
            while (running) {
                if (paused) {
                    Thread.sleep(10);
                    continue;
                }
                int read = record.read(pcm, 0, samples);
                // Zero, or a negative error code, leaves nothing to encode, and the loop reads
                // again.
                if (read <= 0) {
                    continue;
                }
                if (listener != null) {
                    // Called on the worker thread with the pcm array that the next read reuses, so
                    // a listener that keeps samples must copy the first size of them.
                    listener.onAudioData(pcm, read);
                }
                for (int i = 0; i < read; i++) {
                    // Moves each 16-bit sample into the top of a 32-bit int, the scale the
                    // int-input encoder takes; e.g. 1000 becomes 65536000.
                    pcmInt[i] = pcm[i] << 16;
                }
                // The same array goes in as both left and right input; the encoder was set up with
                // one channel.
                int encoded = lame.lame_encode_buffer_int(flags, pcmInt, pcmInt, read, mp3, 0, mp3.length);
                if (encoded > 0) {
                    out.write(mp3, 0, encoded);
                }
            }
            int flushed = lame.lame_encode_flush(flags, mp3, 0, mp3.length);
            if (flushed > 0) {
                out.write(mp3, 0, flushed);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the loop ended normally or by an exception, so the encoder is closed
            // and the file is released either way.
            lame.lame_close(flags);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Wires the encoder's modules as jump3r's LameEncoder does and sets mono CBR at sampleRate. */
    private LameGlobalFlags initEncoder(Lame lame) {
        GetAudio getAudio = new GetAudio();
        GainAnalysis gainAnalysis = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePVT = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3Tag = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        Parse parse = new Parse();
        MPGLib mpgLib = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        // The modules refer to one another, so each is created first and then linked through
        // setModules before lame_init.
        lame.setModules(gainAnalysis, bitStream, presets, quantizePVT, quantize, vbrTag, version, id3Tag, mpgLib);
        bitStream.setModules(gainAnalysis, mpgLib, version, vbrTag);
        id3Tag.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePVT, takehiro);
        quantizePVT.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePVT);
        vbrTag.setModules(lame, bitStream, version);
        getAudio.setModules(parse, mpgLib);
        parse.setModules(version, id3Tag, presets);
        mpgLib.setModules(intf, common);
        intf.setModules(vbrTag, common);
        LameGlobalFlags flags = lame.lame_init();
        flags.num_channels = 1;
        flags.in_samplerate = sampleRate;
        flags.mode = MPEGMode.MONO;
        flags.brate = BIT_RATE;
        flags.quality = QUALITY;
        // The ID3 state is initialized, and then automatic tag writing is switched off, so no tag
        // is written automatically.
        id3Tag.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        // A negative result means the combined settings were rejected; the exception ends the
        // worker thread before any audio is read.
        if (lame.lame_init_params(flags) < 0) {
            throw new IllegalStateException("MP3 encoder rejected its settings");
        }
        return flags;
    }
}
