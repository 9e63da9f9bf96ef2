/*
 * Captures mono 16-bit microphone audio at 44.1 kHz and feeds it to an AAC encoder at 64 kbps.
 * Each chunk is stamped from the number of bytes read since start, so timestamps stay evenly
 * spaced whatever the read timing.
 */
package com.velvitra.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

public class AudioEncoder extends RecordEncoder {
    private static final int RATE = 44100, MONO = AudioFormat.CHANNEL_IN_MONO, PCM = AudioFormat.ENCODING_PCM_16BIT;
    private final AudioRecord audio;
    private long startUs, bytes;

    public AudioEncoder(Recorder recorder, RecordEncoderListener listener) {
        super(recorder, listener);
        format = MediaFormat.createAudioFormat("audio/mp4a-latm", RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        audio = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, MONO, PCM, 4 * AudioRecord.getMinBufferSize(RATE, MONO, PCM));
    }

    @Override
    void start() {
        audio.startRecording();
        startUs = System.nanoTime() / 1000; // video's clock; 2 bytes a sample
        super.start();
    }

    // the last samples carry the end-of-stream flag
    @Override
    void feed(boolean end) {
        // Waits up to 10 ms for an input buffer; if none is free, this round queues nothing.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer buffer = codec.getInputBuffers()[index];
            buffer.clear();
            // Negative error codes from read count as 0 bytes.
            int read = Math.max(audio.read(buffer, buffer.remaining()), 0);
            // Example: after 88,200 bytes (44,100 samples) the stamp is startUs + 1,000,000 µs.
            // bytes is a long because bytes * 500000 would pass the int range after 4,295 bytes.
            codec.queueInputBuffer(index, 0, read, startUs + bytes * 500000 / RATE, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            bytes += read;
        }
        if (end) audio.release();
    }
}
