package com.velvitra.encoder;

public class VideoEncoder extends RecordEncoder {
    public VideoEncoder(Recorder recorder, RecordEncoderListener listener, int width, int height) {
    }
}
