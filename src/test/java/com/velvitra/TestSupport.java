package com.velvitra;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.HandlerThread;
import android.os.Looper;

import com.velvitra.app.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import stubserver.ApiStubServer;

/** Starts MainActivity the way the host does: a back (id 0) and a front (id 1) camera registered. */
public final class TestSupport {
    public static ActivityController<MainActivity> startMain() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    private static ApiStubServer server;
    private static int port;

    /** The stub API server on 127.0.0.1, started (again, on the same port) when not running; api.base.url points at it. */
    public static ApiStubServer apiServer() throws IOException {
        if (server == null) {
            server = new ApiStubServer(port, new File("stubs/api-data.json"));
            port = server.start();
            System.setProperty("api.base.url", "http://127.0.0.1:" + port + "/");
        }
        return server;
    }

    public static void stopApiServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs MainActivity's next sticker tick (stickerTimer, 12 per second) on the timer's thread. */
    public static void tick(MainActivity activity) {
        run(activity, "stickerTimer", 84);
    }

    /** Runs MainActivity's next alignment tick (frameTimer, 30 per second) on the timer's thread. */
    public static void align(MainActivity activity) {
        run(activity, "frameTimer", 34);
    }

    private static void run(MainActivity activity, String timer, long ms) {
        HandlerThread thread = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, timer), "thread");
        shadowOf(thread.getLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
