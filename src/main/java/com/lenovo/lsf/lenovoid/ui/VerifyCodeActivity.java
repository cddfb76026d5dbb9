/*
 * Help screen that UpdateAccountNameActivityStepThird.onClick can start. It loads its layout,
 * joins three string resources into one SpannableStringBuilder colored with two text colors, and
 * recolors the title bar and status bar from the saved settings when a settings bean exists.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;

import com.lenovo.lsf.lenovoid.utility.LenovoSetBean;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;
import com.lenovo.lsf.lenovoid.utility.LenovoSetUtils;

public class VerifyCodeActivity extends BaseActivity {
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int resourceId = ResourceUtil.getResourceIdByName(this, "layout", "com_lenovo_lsf_activity_verifycode");
        setContentView(resourceId);
        String verifycode3 = getString(getStringId("verifycode3"));
        String banming = getString(getStringId("verifycode3_detail"));
        String period = getString(getStringId("period"));
        String detail = verifycode3 + banming + period;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(detail);
        // Offsets follow from the part lengths. With verifycode3 of length 5, banming of length 10
        // and period of length 1, detail has 16 characters. The first span covers 0 to 5 and the
        // second covers 5 to 15, which is exactly banming, because 16 minus 1 is 15.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF191919), 0, verifycode3.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF0B7CD9), verifycode3.length(),
                detail.length() - period.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF191919), verifycode3.length() + banming.length(),
                detail.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleLayout = (RelativeLayout) findViewById(getViewId("title_layout"));

        LenovoSetBean bean = LenovoSetUtils.loadSettings(this);
        if (bean != null) {
            if (bean.actionbar_color == null) {
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.default_color);//标题背景色
                LenovoSetUtils.setStatusBarColor(this, bean.default_color);
            } else {
                LenovoSetUtils.setStatusBarColor(this, bean.actionbar_color);//状态栏
                LenovoSetUtils.setViewBackgroundColor(titleLayout, bean.actionbar_color);
            }
        }
    }

    @Override
    public final String getTitleText() {
        // The title is looked up by its full resource name rather than through getStringId as in
        // the other steps.
        return getString(ResourceUtil.getResourceIdByName(this, "string", "com_lenovo_lsf_no_getverifycode1"));
    }
}
