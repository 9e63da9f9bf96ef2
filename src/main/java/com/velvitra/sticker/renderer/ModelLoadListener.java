/*
 * Told after a sticker model loads, with its is7Align flag.
 */
package com.velvitra.sticker.renderer;

public interface ModelLoadListener {
    void onModelLoaded(boolean is7Align);
}
