package com.velvitra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class StickerListAdapter extends BaseAdapter {
    public static class StickerItem {
        public String name;
        public int iconRes;
        public boolean mainPack;
    }

    public StickerListAdapter(Context context, List<StickerItem> items, int layoutRes) {
    }

    public static void addExtraItems(List<StickerItem> items) {
    }

    public void setSelected(int position) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
