/*
 * Turns on inter-word justification when inflated from XML, but only on API 26 and later, since
 * setJustificationMode does not exist before that; earlier versions keep the default alignment.
 */
package org.bravitro.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

// A TextView that justifies its lines on both sides
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    /**
     * Forwards unchanged to setTypeface.
     */
    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }
}
