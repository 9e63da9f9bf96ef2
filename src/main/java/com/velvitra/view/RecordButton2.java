/*
 * Tells a tap from a long press on an image view. A press held past the system long-press timeout
 * starts recording through the listener; a later release or cancel finishes it with the time since
 * the down event. A release before the timeout takes a photo instead. The listener has to be set
 * before touches arrive.
 */
package com.velvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class RecordButton2 extends ImageView {
    private RecordControl.RecordListener listener;
    private long downTime;
    private boolean recording;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // The recording flag tells the up/cancel branch whether the long press already fired.
            recording = true;
            listener.onRecordStart();
        }
    };

    public RecordButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RecordControl.RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Cancelling the pending runnable keeps a quick tap from starting a recording later.
            removeCallbacks(longPress);
            if (recording) {
                recording = false;
                // The duration includes the long-press wait: down at 1000 and up at 2200 gives
                // 1200 ms.
                listener.onRecordFinished((int) (event.getEventTime() - downTime));
            } else if (action == MotionEvent.ACTION_UP) {
                listener.onTakePhoto();
            }
        }
        return true;
    }
}
