/*
 * Base for one encoded track. A subclass sets format in its constructor; prepare builds and starts
 * the codec; start runs a worker thread that alternates feed and drain; stop ends input and waits
 * for that thread. Construction registers the encoder with its Recorder, which writes the drained
 * output to the muxer. Calls must go prepare, then start, then stop, since stop joins the thread
 * that start creates.
 */
package com.velvitra.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;

public abstract class RecordEncoder implements Runnable {
    public interface RecordEncoderListener {
        void onEncoderPrepared(RecordEncoder encoder);

        void onEncoderStopped(RecordEncoder encoder);
    }

    /**
     * Set by subclasses before prepare; its MIME type selects the codec.
     */
    MediaFormat format;
    MediaCodec codec;
    /**
     * volatile so the worker thread sees the write made in stop.
     */
    volatile boolean recording;
    private final Recorder recorder;
    private final RecordEncoderListener listener;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Muxer track index, known only once the codec reports its output format.
     */
    private int track;
    private Thread thread;

    RecordEncoder(Recorder recorder, RecordEncoderListener listener) {
        this.recorder = recorder;
        this.listener = listener;
        recorder.addEncoder(this);
    }

    // next input, or a wait for it; at the end, ends the input
    abstract void feed(boolean end) throws InterruptedException;

    void prepare() throws IOException {
        codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        configured();
        codec.start();
        listener.onEncoderPrepared(this);
    }

    /**
     * Hook that runs between configure and start; it does nothing unless a subclass overrides it.
     */
    void configured() {}

    void start() {
        recording = true;
        thread = new Thread(this);
        thread.start();
    }

    void stop() {
        synchronized (this) {
            // Done under the monitor with notifyAll so a feed waiting on this object wakes up and
            // sees recording false.
            recording = false;
            notifyAll();
        }
        try {
            // Joining means the codec is stopped and released before stop returns.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            while (recording) {
                feed(false);
                drain(false);
            }
            // After the loop, a last feed with end set sends end of stream, and drain then waits
            // for it to come out.
            feed(true);
            drain(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the codec and tells the listener even after an exception.
            codec.stop();
            codec.release();
            listener.onEncoderStopped(this);
        }
    }

    // at the end, waits (up to ~200 ms) for end of stream
    private void drain(boolean end) {
        for (int waits = 0; waits < 20; ) {
            int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While recording, one empty poll returns at once; at the end only timeouts count,
                // up to 20.
                waits = end ? waits + 1 : 20;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Registers the codec's actual output format as this encoder's muxer track.
                track = recorder.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // getOutputBuffers is read fresh each time, so a buffers-changed notice needs no
                // handling here.
                recorder.write(track, codec.getOutputBuffers()[index], info);
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            }
        }
    }
}
