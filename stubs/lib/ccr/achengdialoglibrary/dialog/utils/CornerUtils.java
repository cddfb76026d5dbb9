// Stand-in for the AchengDialog library: rounded-corner backgrounds for dialog views.
package ccr.achengdialoglibrary.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CornerUtils {

    /**
     * A filled rectangle of the given color whose four corners are rounded by radius pixels.
     */
    public static Drawable cornerDrawable(int bgColor, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
