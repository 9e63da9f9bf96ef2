package com.velvitra.app.adapter;

import android.view.View;

import com.velvitra.network.entity.StickerDetailEntity;
import com.velvitra.network.entity.ThemeStickerEntity;

public class StickerSelectionHelper {
    public interface StickerSelectionListener {
        void onStickerSelected(View view, StickerDetailEntity stickerDetail);

        void onStickerNameSelected(View view, String stickerName);

        void onThemeStickerSelected(View view, ThemeStickerEntity entity);
    }

    public void setAdapter(StickerListAdapter adapter) {
    }

    public void setListener(StickerSelectionListener listener) {
    }

    public void onStickerNameSelected(View view, String stickerName) {
    }
}
