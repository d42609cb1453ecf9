// Part of the stub server (a stand-in for the maker's servers, which can't be had): synthesizes the audio
// (WAV) and the images (PNG) the server hands out, so it ships no media files.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class StubMedia {
    static final int SAMPLE_RATE = 8000;
    /** Note periods in samples (about 258 to 667 Hz); a whole number of samples keeps every note exactly periodic. */
    private static final int[] PERIODS = {31, 27, 24, 20, 18, 15, 14, 12};

    private StubMedia() {
    }

    /** A mono 8-bit PCM WAV of the given length: a melody of half-second notes chosen from seed. */
    static byte[] wav(int seconds, int seed) {
        int samples = seconds * SAMPLE_RATE;
        int noteLength = SAMPLE_RATE / 2;
        byte[] pcm = new byte[samples];
        for (int i = 0; i < samples; i++) {
            int note = i / noteLength;
            int period = PERIODS[Math.floorMod(seed * 7 + note * (seed % 3 + 1) + note / 4, PERIODS.length)];
            double value = Math.sin(2 * Math.PI * (i % period) / period) * 0.5;
            pcm[i] = (byte) (128 + (int) Math.round(value * 127));
        }
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes()).putInt(samples);
        byte[] wav = new byte[44 + samples];
        System.arraycopy(header.array(), 0, wav, 0, 44);
        System.arraycopy(pcm, 0, wav, 44, samples);
        return wav;
    }

    /** A size x size PNG: two diagonal halves in colours derived from name. */
    static byte[] png(String name, int size) {
        int hash = name.hashCode();
        int[] first = {(hash >> 16) & 0xFF, (hash >> 8) & 0xFF, hash & 0xFF};
        int[] second = {255 - first[0], 255 - first[1], 255 - first[2]};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                int[] colour = x + y < size ? first : second;
                raw.write(colour[0]);
                raw.write(colour[1]);
                raw.write(colour[2]);
            }
        }
        try {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(raw.toByteArray());
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size)
                    .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", ihdr.array());
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes();
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
