/*
 * Shows sticker entries as icons in a caller-chosen layout over a list the caller owns;
 * addExtraItems can prepend one entry per subfolder of the sticker folder before the adapter is
 * built. The selection is one stored index, painted as a half-transparent white background, where
 * -1 means none. setSelected does not redraw, so callers follow it with notifyDataSetChanged, as
 * StickerSelectionHelper does.
 */
package com.velvitra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.camera.birthday.photoeditor.R;
import com.velvitra.network.StoragePaths;

import java.io.File;
import java.util.List;

public class StickerListAdapter extends BaseAdapter {
    /**
     * getView reads only iconRes; name and mainPack are for whoever reads getItem.
     */
    public static class StickerItem {
        public String name;
        public int iconRes;
        public boolean mainPack;
    }

    private final Context context;
    private final List<StickerItem> items;
    private final int layoutRes;
    private int selected = -1;

    public StickerListAdapter(Context context, List<StickerItem> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    // full version: installed main-pack stickers first
    public static void addExtraItems(List<StickerItem> items) {
        // listFiles returns null when the folder is missing or unreadable, and the loop condition
        // then adds nothing.
        File[] dirs = new File(StoragePaths.STICKER_DIR).listFiles();
        int n = 0;
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                StickerItem item = new StickerItem();
                item.name = dirs[i].getName();
                item.iconRes = R.drawable.main_pack_hover;
                item.mainPack = true;
                // n counts the folders inserted so far, so they stay in listing order ahead of
                // existing items: with items [a, b] and folders x, y the list becomes [x, y, a,
                // b].
                items.add(n++, item);
            }
        }
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.iv_icon);
        icon.setImageResource(items.get(position).iconRes);
        icon.setBackgroundColor(position == selected ? 0x80FFFFFF : 0);
        return convertView;
    }
}
