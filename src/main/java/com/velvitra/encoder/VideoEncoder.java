/*
 * Configures an H.264 encoder that takes frames through an input surface instead of buffers, and
 * paces its drain loop against frames drawn into that surface. The surface exists only after
 * configured() runs, and frameAvailable wakes feed early.
 */
package com.velvitra.encoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

public class VideoEncoder extends RecordEncoder {
    private Surface surface;

    public VideoEncoder(Recorder recorder, RecordEncoderListener listener, int width, int height) {
        super(recorder, listener);
        format = MediaFormat.createVideoFormat("video/avc", width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate is four bits per pixel per second, e.g. 1280x720 gives 3,686,400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    }

    @Override
    void configured() {
        surface = codec.createInputSurface();
    }

    public Surface getInputSurface() {
        return surface;
    }

    // the GL view drew a frame into the surface
    public synchronized void frameAvailable() {
        notifyAll();
    }

    // drains after each frame, or every 100 ms
    @Override
    synchronized void feed(boolean end) throws InterruptedException {
        // With surface input, end of stream is signalled here rather than by queueing an empty
        // buffer.
        if (end) codec.signalEndOfInputStream();
        else if (recording) wait(100);
    }
}
