/*
 * Calls the listener about every interval milliseconds on its own HandlerThread until stopped; the
 * thread starts in the constructor and ends in release.
 */
package com.velvitra.camera;

import android.os.Handler;
import android.os.HandlerThread;

public class FrameTimer {
    public interface FrameTickListener {
        void onRenderFrame(FrameTimer timer);
    }

    private final FrameTickListener listener;
    private final HandlerThread thread = new HandlerThread("FrameTimer");
    private final Handler handler;
    private volatile boolean running;
    /**
     * 1000 / 30 is 33 ms in integer math, about 30.3 ticks a second.
     */
    private int interval = 1000 / 30;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Checked because stop can run on another thread after this tick was already dequeued.
            if (running) {
                // Rescheduled before the listener runs, so the listener's work does not add to the
                // gap between ticks.
                handler.postDelayed(this, interval);
                listener.onRenderFrame(FrameTimer.this);
            }
        }
    };

    public FrameTimer(FrameTickListener listener) {
        this.listener = listener;
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void setFrameRate(int fps) {
        // An fps of 0 throws ArithmeticException; the new interval applies from the next
        // reschedule.
        interval = 1000 / fps;
    }

    public void start() {
        // The guard keeps a second start from adding a parallel chain of ticks.
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop();
        thread.quitSafely();
    }
}
