// Stand-in for the SegmentedButton library's button (not served by any registry): one labelled
// segment of a SegmentedButtonGroup.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class SegmentedButton extends AppCompatButton {

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
