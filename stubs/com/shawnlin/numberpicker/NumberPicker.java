// Stand-in for com.shawnlin:number-picker (not served by any registry), written from its callers.
package com.shawnlin.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker does the work (values, displayed values, min and max).
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
