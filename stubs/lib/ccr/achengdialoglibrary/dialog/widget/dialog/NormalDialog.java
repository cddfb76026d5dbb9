// Stand-in for the AchengDialog library: the title/content/buttons dialog with a choice of layout style.
package ccr.achengdialoglibrary.dialog.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Style 1 centres the title and the content and gives the buttons equal shares of the row; any
 * other style keeps the material layout (buttons at the end of the row).
 */
public class NormalDialog extends MaterialDialog {

    private int style;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    @Override
    public void setUiBeforeShow() {
        super.setUiBeforeShow();
        if (style == 1) {
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            contentView.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < buttonBar.getChildCount(); i++) {
                buttonBar.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }
}
