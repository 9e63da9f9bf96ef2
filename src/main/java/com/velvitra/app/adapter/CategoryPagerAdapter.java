/*
 * Builds each pager page on demand as a four-column grid of text labels, choosing both the labels
 * and the tap action by the category's type, and routes picks to the shared
 * StickerSelectionHelper. A sticker not yet on the device goes to the StickerDownloader singleton,
 * whose onStickerReady callback marks it and selects it. The adapter registers itself with the
 * downloader in the constructor, so every instance receives those callbacks.
 */
package com.velvitra.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.velvitra.network.download.StickerDownloader;
import com.velvitra.network.entity.StickerCategoryEntity;
import com.velvitra.network.entity.StickerDetailEntity;
import com.velvitra.network.entity.ThemeStickerEntity;
import com.velvitra.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A grid per category: t 1 its stickers, t 2 the app to get, t 3 the installed pack's stickers. */
public class CategoryPagerAdapter extends PagerAdapter implements StickerDownloader.DownloadListener {
    /**
     * Page order: its size is the page count and each index picks that page's category.
     */
    private List<StickerCategoryEntity> categories;
    private StickerSelectionHelper helper;

    public CategoryPagerAdapter(List<StickerCategoryEntity> categories, StickerSelectionHelper helper) {
        this.categories = categories;
        this.helper = helper;
        // the downloader holds listeners weakly; the activity holds this adapter
        StickerDownloader.getInstance().addListener(this);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the grid itself, so a page's key object and its view are the
        // same object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        final StickerCategoryEntity category = categories.get(position);
        // Labels are built in the same index order that the click handler later reads, from names
        // for type 3 and from d for the others.
        final List<String> names = new ArrayList<String>();
        if (category.getT() == 3) {
            // Placed at position 0, so tapping the first cell passes a ThemeStickerEntity named
            // "none".
            names.add("none");
            try {
                // Lists the other package's assets "stickers" folder through a package context;
                // the file names follow "none" in the order list returns them.
                Collections.addAll(names, context.createPackageContext(category.getPkg(), 0).getAssets().list("stickers"));
            } catch (Exception e) {
                // the pack was removed
            }
        } else if (category.getT() == 2) {
            names.add(category.getPkg());
        } else if (category.getD() != null) {
            for (StickerDetailEntity sticker : category.getD()) {
                names.add(sticker.getN());
            }
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        // simple_list_item_1 shows only each label's text.
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type is checked again at tap time, using the category captured as final for
                // this page.
                if (category.getT() == 3) {
                    helper.onThemeStickerSelected(view, new ThemeStickerEntity(category.getPkg(), names.get(position)));
                } else if (category.getT() == 2) {
                    DeviceUtils.openMarket(category.getPkg(), DeviceUtils.getChannel());
                } else {
                    StickerDetailEntity sticker = category.getD().get(position);
                    // 3 is the status onStickerReady stores; a "none" entry needs no file, so
                    // either case selects at once.
                    if (sticker.isNone() || sticker.getDownStatus() == 3) {
                        helper.onStickerSelected(view, sticker);
                    } else {
                        // onStickerReady reports it once installed
                        StickerDownloader.getInstance().download(Uri.parse(sticker.getU()), sticker);
                    }
                }
            }
        });
        // ViewPager expects the page added to the container here and removed again in destroyItem.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onStickerReady(StickerDetailEntity sticker) {
        // Marking the sticker 3 makes a later tap select it directly instead of downloading again.
        sticker.setDownStatus(3);
        // The view is null because the finished download belongs to no cell, so the listener must
        // accept a null view.
        helper.onStickerSelected(null, sticker);
    }
}
