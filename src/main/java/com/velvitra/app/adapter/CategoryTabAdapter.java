/*
 * Backs a tab strip over the same category list as the pager; setSelected stores an index and
 * calls notifyDataSetChanged so every visible tab redraws with the new alpha.
 */
package com.velvitra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.camera.birthday.photoeditor.R;
import com.velvitra.network.entity.StickerCategoryEntity;

import java.util.List;

/** One tab per category page: its icon (a drawable named by ic), the selected one fully opaque. */
public class CategoryTabAdapter extends BaseAdapter {
    private Context context;
    private List<StickerCategoryEntity> categories;
    /**
     * Defaults to 0, so the first tab is highlighted before any setSelected call.
     */
    private int selected;

    public CategoryTabAdapter(Context context, List<StickerCategoryEntity> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused, and both icon and alpha are set again on every call so no
            // earlier tab's state remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.face_item, parent, false);
        }
        ImageView icon = convertView.findViewById(R.id.iv_icon);
        // The name is looked up in this app's own package; getIdentifier returns 0 when no
        // drawable has that name.
        icon.setImageResource(context.getResources().getIdentifier(categories.get(position).getIc(), "drawable",
                context.getPackageName()));
        // An index that matches no tab, such as -1, dims every tab.
        icon.setAlpha(position == selected ? 1f : 0.5f);
        return convertView;
    }
}
