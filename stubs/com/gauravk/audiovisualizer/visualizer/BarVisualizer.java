// Stand-in for BarVisualizer of the audio-visualizer library (com.gauravk.audiovisualizer), which is not
// served here. Only the members the app calls: setAudioSessionId and release. It captures the session's
// waveform with android.media.audiofx.Visualizer and draws it as vertical bars.
package com.gauravk.audiovisualizer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

public class BarVisualizer extends View {
    private static final int BAR_COUNT = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] bytes;

    /**
     * The attributes go only to View, so the bars are always white and always 32; the library
     * reads its own layout attributes, such as colour and density, from attrs.
     */
    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Starts capturing the waveform of the given audio session (0 = the output mix). */
    public void setAudioSessionId(int audioSessionId) {
        release();
        try {
            visualizer = new Visualizer(audioSessionId);
            visualizer.setEnabled(false);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    bytes = waveform;
                    postInvalidate();
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // No visualizer for this session (e.g. missing RECORD_AUDIO): nothing is drawn.
            visualizer = null;
        }
    }

    /** Stops capturing and frees the visualizer. */
    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bytes == null || bytes.length == 0) return;
        float barWidth = getWidth() / (float) BAR_COUNT;
        int step = Math.max(1, bytes.length / BAR_COUNT);
        for (int i = 0; i < BAR_COUNT && i * step < bytes.length; i++) {
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            int amplitude = Math.abs((bytes[i * step] & 0xFF) - 128);
            float barHeight = getHeight() * amplitude / 128f;
            float left = i * barWidth;
            canvas.drawRect(left + 1, getHeight() - barHeight, left + barWidth - 1, getHeight(), paint);
        }
    }
}
