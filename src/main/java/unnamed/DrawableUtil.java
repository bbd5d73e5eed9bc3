package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {

    /**
     * A background in the pressed colour while pressed, the focused colour while focused, the
     * normal one otherwise.
     */
    public static Drawable getStateDrawable(int normalColor, int pressedColor, int focusedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusedColor));
        // States are matched in order and the empty set matches any state, so it must come last. A
        // view both pressed and focused shows the pressed colour.
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
