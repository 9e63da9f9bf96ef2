/*
 * Sits between the sticker sources and a single listener; setAdapter and setListener must both be
 * called before any pick, because every path dereferences them. Sticker and theme picks reset the
 * list's selection and redraw it before forwarding, while name picks pass straight through and
 * leave the list's highlight in place.
 */
package com.velvitra.app.adapter;

import android.view.View;

import com.velvitra.network.entity.StickerDetailEntity;
import com.velvitra.network.entity.ThemeStickerEntity;

/** Passes picks to the listener; a category page's pick clears the sticker list's selection. */
public class StickerSelectionHelper {
    public interface StickerSelectionListener {
        void onStickerSelected(View view, StickerDetailEntity stickerDetail);

        void onStickerNameSelected(View view, String stickerName);

        void onThemeStickerSelected(View view, ThemeStickerEntity entity);
    }

    private StickerListAdapter adapter;
    private StickerSelectionListener listener;

    public void setAdapter(StickerListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListener(StickerSelectionListener listener) {
        this.listener = listener;
    }

    public void onStickerNameSelected(View view, String stickerName) {
        listener.onStickerNameSelected(view, stickerName);
    }

    public void onStickerSelected(View view, StickerDetailEntity stickerDetail) {
        clearListSelection();
        listener.onStickerSelected(view, stickerDetail);
    }

    public void onThemeStickerSelected(View view, ThemeStickerEntity entity) {
        clearListSelection();
        listener.onThemeStickerSelected(view, entity);
    }

    private void clearListSelection() {
        // -1 matches no position, so no list item stays highlighted.
        adapter.setSelected(-1);
        // Needed because StickerListAdapter.setSelected does not redraw on its own.
        adapter.notifyDataSetChanged();
    }
}
