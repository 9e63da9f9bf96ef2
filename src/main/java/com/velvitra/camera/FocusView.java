package com.velvitra.camera;

import android.view.View;

public class FocusView {
    public FocusView(View view) {
    }

    public void showAt(float x, float y) {
    }
}
