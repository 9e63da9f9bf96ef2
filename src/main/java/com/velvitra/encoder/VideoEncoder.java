package com.velvitra.encoder;

public class VideoEncoder extends RecordEncoder {
    public VideoEncoder(Recorder recorder, RecordEncoderListener listener, int width, int height) {
    }

    /** The surface the GL view draws each frame into; null until prepared (and on a host whose codec has none). */
    public android.view.Surface getInputSurface() {
        return null;
    }

    /** Called by the GL view after each frame drawn into the input surface. */
    public void frameAvailable() {
    }
}
