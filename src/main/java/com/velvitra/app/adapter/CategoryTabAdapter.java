package com.velvitra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvitra.network.entity.StickerCategoryEntity;

import java.util.List;

public class CategoryTabAdapter extends BaseAdapter {
    public CategoryTabAdapter(Context context, List<StickerCategoryEntity> categories) {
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
