/*
 * Clears the captcha dialog's error state as soon as the user edits the code: the error text is
 * hidden and the input gets its normal focused background again.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CaptchaTextWatcher implements TextWatcher {
    final ImageCaptchaDialog owner;

    CaptchaTextWatcher(final ImageCaptchaDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // INVISIBLE, rather than GONE, keeps the error line's space, so the layout does not jump.
        this.owner.errorText.setVisibility(View.INVISIBLE);
        owner.codeInput.setBackgroundResource(ResourceUtil.getResourceId(owner.context, "drawable", "edite_background_focus"));
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
                                        final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
                                    final int count) {
    }
}
