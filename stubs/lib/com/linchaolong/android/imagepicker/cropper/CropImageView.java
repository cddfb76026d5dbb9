// Stand-in for the image-picker library's cropper: the crop settings its ActivityBuilder takes.
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    private CropImageView() {
    }

    /**
     * Shape of the cut; the cut is a rectangle.
     */
    public enum CropShape {
        RECTANGLE
    }

    /**
     * Whether guide lines are drawn over a crop window; there is none here.
     */
    public enum Guidelines {
        OFF
    }
}
