/*
 * Owns one MP4 file and its MediaMuxer and coordinates the encoders that register with it. prepare
 * and start go to every encoder in registration order, and each encoder's thread then adds its
 * track and writes samples. The muxer starts only once every registered encoder has added a track.
 * stop ends the encoders, closes the muxer and does nothing on a second call; cancel also deletes
 * the file.
 */
package com.velvitra.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Environment;

import com.velvitra.app.VelviTraApp;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Recorder {
    private final ArrayList<RecordEncoder> encoders = new ArrayList<>();
    private final String path;
    private MediaMuxer muxer;
    private int tracks;
    private boolean muxing;

    public Recorder() throws IOException {
        File dir = VelviTraApp.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // The name comes from the current time in milliseconds under the app's external Movies
        // folder.
        path = dir + "/VID_" + System.currentTimeMillis() + ".mp4";
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(RecordEncoder encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (RecordEncoder encoder : encoders) encoder.prepare();
    }

    public void start() {
        for (RecordEncoder encoder : encoders) encoder.start();
    }

    // in order: the video adds its track before the audio's last samples
    public void stop() {
        if (muxer == null) return;
        for (RecordEncoder encoder : encoders) encoder.stop();
        // MediaMuxer.stop is valid only after start, which needs every track to have been added.
        if (muxing) muxer.stop();
        muxer.release();
        muxer = null;
    }

    public void cancel() {
        stop();
        new File(path).delete();
    }

    public String getPath() {
        return path;
    }

    /**
     * synchronized because each encoder calls it from its own thread.
     */
    synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // Example with two encoders: the first call makes tracks 1; the second makes it 2 and
        // starts the muxer.
        muxing = ++tracks == encoders.size();
        if (muxing) muxer.start();
        return track;
    }

    // drops samples from before the muxer starts, and codec config (it is in the format)
    synchronized void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (muxing && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
            muxer.writeSampleData(track, data, info);
    }
}
