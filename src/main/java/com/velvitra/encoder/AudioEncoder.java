package com.velvitra.encoder;

public class AudioEncoder extends RecordEncoder {
    public AudioEncoder(Recorder recorder, RecordEncoderListener listener) {
    }
}
