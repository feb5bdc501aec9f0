// Stand-in for appcompat's ButtonBarLayout, the row holding a dialog's buttons.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Unlike appcompat's, never stacks buttons.
 */
public class ButtonBarLayout extends LinearLayout {
    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
