/*
 * Shows a focus indicator at each touch point and hides it one second after the latest touch.
 */
package com.velvitra.camera;

import android.view.View;

public class FocusView {
    private final View view;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    };

    public FocusView(View view) {
        this.view = view;
    }

    /** Centres the indicator on (x, y), hides it a second later. */
    public void showAt(float x, float y) {
        // Centring uses the laid-out size; before layout that size is 0, so the corner lands on
        // the tap.
        view.setX(x - view.getWidth() / 2f);
        view.setY(y - view.getHeight() / 2f);
        view.setVisibility(View.VISIBLE);
        // Dropping the pending hide makes each new tap restart the full second.
        view.removeCallbacks(hide);
        view.postDelayed(hide, 1000);
    }
}
