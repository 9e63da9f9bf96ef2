package com.velvitra.encoder;

public abstract class RecordEncoder {
    public interface RecordEncoderListener {
        void onEncoderPrepared(RecordEncoder encoder);

        void onEncoderStopped(RecordEncoder encoder);
    }
}
