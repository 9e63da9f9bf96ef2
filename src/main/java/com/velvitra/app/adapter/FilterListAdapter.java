/*
 * Shows filter icons, given as drawable resource ids, in a caller-chosen row layout and highlights
 * the row at the stored index.
 */
package com.velvitra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.camera.birthday.photoeditor.R;

public class FilterListAdapter extends ArrayAdapter<Integer> {
    private final int layoutRes;
    /**
     * Starts at 0, so the first filter shows as selected; setSelected does not redraw, so the
     * caller must call notifyDataSetChanged.
     */
    private int selected;

    public FilterListAdapter(Context context, int[] icons, int layoutRes) {
        // The layout is passed on to ArrayAdapter, but getView inflates it itself, so the default
        // text binding is never used.
        super(context, layoutRes);
        this.layoutRes = layoutRes;
        for (int icon : icons) {
            add(icon);
        }
    }

    public void setSelected(int position) {
        selected = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows get both their icon and background set again, so a background of 0 clears
        // an old highlight.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(getItem(position));
        // the selected filter gets an amber background
        view.setBackgroundColor(position == selected ? 0xFFFFC107 : 0);
        return view;
    }
}
