// Stand-in for the app's popup window, a plain platform PopupWindow.
package popup;

import android.content.Context;
import android.widget.PopupWindow;

public class AppPopupWindow extends PopupWindow {
    public AppPopupWindow(Context context) {
        super(context);
    }
}
