package com.velvitra.camera;

public class FrameTimer {
    public interface FrameTickListener {
        void onRenderFrame(FrameTimer timer);
    }

    public FrameTimer(FrameTickListener listener) {
    }

    public void setFrameRate(int fps) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }
}
