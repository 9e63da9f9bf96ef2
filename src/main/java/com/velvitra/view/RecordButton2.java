package com.velvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecordButton2 extends ImageView {
    public RecordButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(RecordControl.RecordListener listener) {
    }
}
