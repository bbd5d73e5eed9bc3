/*
 * Gives a view a rounded background that changes colour while pressed.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class DrawableUtils {

    /**
     * The corner radius is in pixels and is not scaled for screen density.
     */
    private static final float RADIUS = 12f;

    /**
     * Rounded background: the pressed colour while pressed, the normal one otherwise.
     */
    public static void setRoundDrawable(View view, int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, round(pressedColor));
        drawable.addState(new int[]{}, round(normalColor));
        view.setBackground(drawable);
    }

    private static GradientDrawable round(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(RADIUS);
        shape.setColor(color);
        return shape;
    }
}
