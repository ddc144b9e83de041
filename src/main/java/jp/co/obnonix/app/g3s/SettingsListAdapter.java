/*
 * Builds row views for the settings list from ListItem objects. HEADER items become a plain
 * TextView. CELL items become a UIView with a background colour, a label, and an optional control
 * view laid over it. Text size and left padding scale with screen width from a 320-unit layout.
 * isEnabled returns each item's own flag, so ListView treats disabled rows as not selectable.
 */
package jp.co.obnonix.app.g3s;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.co.obnonix.lib.support.UIView;

final class SettingsListAdapter extends ArrayAdapter {
    final SettingsListView listView;

    public SettingsListAdapter(SettingsListView listView, Context context) {
        // This layout id satisfies ArrayAdapter's constructor; getView builds its own views and
        // never inflates it.
        super(context, android.R.layout.simple_list_item_1);
        this.listView = listView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int h;
        ListItem item;
        // Views are built only when none is offered for recycling. A recycled convertView is
        // returned as it is, without binding the item at position.
        if (convertView == null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            h = dm.heightPixels;
            float density = dm.scaledDensity;
            // Sizes are laid out for a 320-wide screen
            float scaleByW = ((float) w) / 320.0f;
            // Example: a screen 720 px wide at density 2 gives scaleByW 2.25 and scaleByBoth
            // 1.125. Text is then 18 × 1.125 = 20.25 dip, and the label's left padding is round(12
            // × 2.25) = 27 px.
            float scaleByBoth = ((float) w) / (320.0f * density);
            item = (ListItem) getItem(position);
            if (item.getType() == ListItemType.HEADER) {
                TextView header = new TextView(getContext());
                convertView = header;
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
                header.setTextSize(1, 18.0f * scaleByBoth);
                header.setTextColor(item.getTextColor());
                header.setText(item.getText());
                if (item.getHeight() > 0) {
                    header.setHeight(item.getHeight());
                    header.setMinimumHeight(item.getHeight());
                }
            }
            if (item.getType() == ListItemType.CELL) {
                UIView cellView = new UIView(getContext());
                convertView = cellView;
                cellView.setBackgroundColor(item.getBackgroundColor());
                TextView labelView = new TextView(getContext());
                labelView.setTextSize(1, 18.0f * scaleByBoth);
                labelView.setTextColor(item.getTextColor());
                labelView.setText(item.getText());
                labelView.setPadding(Math.round(12.0f * scaleByW), 0, 0, 0);
                if (item.getHeight() > 0) {
                    labelView.setHeight(item.getHeight());
                    labelView.setMinimumHeight(item.getHeight());
                }
                // Gravity 16 is Gravity.CENTER_VERTICAL, which centres the label within the row
                // height.
                labelView.setGravity(16);
                cellView.addChildView(labelView);
                View view = item.getAccessoryView();
                if (view != null) {
                    // -1 is MATCH_PARENT width and gravity 3 is Gravity.LEFT; the height is taken
                    // from the item.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, item.getHeight());
                    lp.gravity = 3;
                    lp.setMargins(0, 0, 0, 0);
                    cellView.addChildView(view, lp);
                }
            }
        }
        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        return ((ListItem) getItem(position)).isEnabled();
    }
}
