package com.velvitra.encoder;

import java.io.IOException;

public class Recorder {
    public Recorder() throws IOException {
    }

    public void prepare() throws IOException {
    }

    public void start() {
    }

    public void stop() {
    }

    public void cancel() {
    }

    public String getPath() {
        return null;
    }
}
