// Stand-in for the AchengDialog library: a dialog with a title, a content text and a row of buttons.
package ccr.achengdialoglibrary.dialog.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ccr.achengdialoglibrary.dialog.listerner.OnButtonClickListener;
import ccr.achengdialoglibrary.dialog.utils.CornerUtils;
import ccr.achengdialoglibrary.dialog.widget.base.BaseDialog;

/**
 * The view is built in code. Button i calls listener i of setOnButtonClickListener; a button
 * without a listener just dismisses the dialog.
 */
public class MaterialDialog extends BaseDialog {

    protected final LinearLayout root;
    protected final TextView titleView;
    protected final TextView contentView;
    protected final LinearLayout buttonBar;
    private OnButtonClickListener[] listeners = new OnButtonClickListener[0];

    public MaterialDialog(Context context) {
        super(context);
        int padding = dp2px(20);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp2px(8));
        root.setBackgroundDrawable(CornerUtils.cornerDrawable(Color.WHITE, dp2px(4)));
        titleView = new TextView(context);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(20);
        contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setPadding(0, dp2px(12), 0, dp2px(12));
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        btnText(context.getString(android.R.string.cancel), context.getString(android.R.string.ok));
    }

    public MaterialDialog title(String title) {
        titleView.setText(title);
        return this;
    }

    public MaterialDialog titleTextColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public MaterialDialog titleTextSize(float sizeSp) {
        titleView.setTextSize(sizeSp);
        return this;
    }

    public MaterialDialog content(String content) {
        contentView.setText(content);
        return this;
    }

    public MaterialDialog contentTextColor(int color) {
        contentView.setTextColor(color);
        return this;
    }

    /**
     * One button per text, in order; replaces the buttons there were.
     */
    public MaterialDialog btnText(String... texts) {
        buttonBar.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            button.setTextSize(15);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onButtonClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttonBar.addView(button);
        }
        return this;
    }

    /**
     * Color i goes to button i.
     */
    public MaterialDialog btnTextColor(int... colors) {
        for (int i = 0; i < colors.length && i < buttonBar.getChildCount(); i++) {
            ((TextView) buttonBar.getChildAt(i)).setTextColor(colors[i]);
        }
        return this;
    }

    public void setOnButtonClickListener(OnButtonClickListener... listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView() {
        return root;
    }

    @Override
    public void setUiBeforeShow() {
        widthScale(0.85f);
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? View.GONE : View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(contentView.getText()) ? View.GONE : View.VISIBLE);
    }
}
