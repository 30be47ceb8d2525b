// Stand-in for the SegmentedButton library's group (not served by any registry): a row of
// SegmentedButtons of which one is selected; a tap or setPosition selects one and tells the listener.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener listener;
    private int position = -1;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int index = indexOfChild(child);
        child.setOnClickListener(v -> setPosition(index, true));
        showSelection();
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The animate argument is ignored and the selection changes at once, whereas the library's
     * group animates the move when animate is true.
     */
    public void setPosition(int position, boolean animate) {
        if (position == this.position) {
            return;
        }
        this.position = position;
        showSelection();
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    private void showSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            SegmentedButton button = (SegmentedButton) getChildAt(i);
            button.setSelected(i == position);
            button.setBackgroundColor(i == position ? Color.rgb(98, 0, 238) : Color.LTGRAY);
            button.setTextColor(i == position ? Color.WHITE : Color.BLACK);
        }
    }
}
