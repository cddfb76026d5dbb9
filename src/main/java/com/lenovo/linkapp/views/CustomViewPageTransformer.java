/*
 * A ViewPager transformer in which pages at positions -1 to 0 show normally. The page arriving
 * from the right stays in place behind them, fading and shrinking toward MIN_SCALE. Pages further
 * away are hidden.
 */
package com.lenovo.linkapp.views;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomViewPageTransformer implements ViewPager.PageTransformer {

    private float MIN_SCALE = 0.8f;
    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        // Scale the page down (between MIN_SCALE and 1)
        if (position < -1){
            view.setAlpha(0);
        }else if (position <= 0) {
            view.setAlpha(1 );
            view.setTranslationX(0);
            view.setScaleX( 1);
            view.setScaleY(1);
        } else if (position <= 1) { //(0，1]
            view.setAlpha(1 - position );
            // Shifting by -width*position cancels the pager's own slide. At position 0.5, for
            // example, alpha is 0.5 and scale is 0.8 + 0.2 × 0.5 = 0.9.
            view.setTranslationX(width * -position);
            float scaleFactor =MIN_SCALE  +(1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }else {
            view.setAlpha(0);
        }
    }
}
