/*
 * Callback with the index of the filter newly chosen from the filter-name list.
 */
package com.velvitra.filters;

public interface FilterChangeListener {
    void onFilterSelected(int selected);
}
