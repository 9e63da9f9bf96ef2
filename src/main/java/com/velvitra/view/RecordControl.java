/*
 * Callbacks a record button calls when recording starts, when it ends with the elapsed
 * milliseconds, and on a photo tap.
 */
package com.velvitra.view;

public class RecordControl {
    public interface RecordListener {
        void onRecordStart();

        void onRecordFinished(int timeInMillis);

        void onTakePhoto();
    }
}
