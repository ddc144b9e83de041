/*
 * Holds the display settings of one settings-list row. Setters fill it in, and SettingsListAdapter
 * reads it when it builds the row's views and decides whether the row is enabled.
 */
package jp.co.obnonix.app.g3s;

import android.view.View;

final class ListItem {
    private int height;
    private ListItemType type;
    private String text;
    private boolean enabled;
    private int textColor;
    private int backgroundColor;
    private View accessoryView;

    /**
     * Defaults are height 0, which makes the adapter leave the height unset, opaque black text
     * (0xFF000000), a white background (0xFFFFFFFF), enabled, and no control view.
     */
    public ListItem() {
        this.height = 0;
        this.type = ListItemType.CELL;
        this.text = "";
        this.enabled = true;
        this.textColor = -16777216;
        this.backgroundColor = -1;
        this.accessoryView = null;
    }

    /**
     * Sets the text colour to opaque white, since -1 is 0xFFFFFFFF.
     */
    public final void applyDefaultTextColor() {
        this.textColor = -1;
    }

    public final void setRowHeight(int height) {
        this.height = height;
    }

    /**
     * The adapter lays this view over the cell's label, at full width and at the row's height.
     */
    public final void setControlView(View accessoryView) {
        this.accessoryView = accessoryView;
    }

    public final void setTitle(String text) {
        this.text = text;
    }

    public final void setType(ListItemType type) {
        this.type = type;
    }

    /** Disables the item, which SettingsListAdapter.isEnabled reports. */
    public final void applyDefaultFont() {
        this.enabled = false;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final int getHeight() {
        return this.height;
    }

    public final ListItemType getType() {
        return this.type;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final View getAccessoryView() {
        return this.accessoryView;
    }
}
