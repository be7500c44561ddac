package com.obmeren.plugins.smartcropper.filter;

import android.graphics.Bitmap;

/**
 * One filter in the list: its name, whether it is the one chosen, and its preview.
 */
public class FilterItem {

    private final String name;
    /**
     * Not final: FilterAdapter rewrites it on every click to keep a single item chosen.
     */
    private boolean selected;
    private final Bitmap bitmap;

    public FilterItem(String name, boolean selected, Bitmap bitmap) {
        this.name = name;
        this.selected = selected;
        this.bitmap = bitmap;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
