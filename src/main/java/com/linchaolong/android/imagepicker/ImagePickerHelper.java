/*
 * Process-wide holder for one ImagePicker. The nested holder class creates the instance lazily on
 * the first getInstance call, and the picker stays null until setImagePicker is called.
 */
package com.linchaolong.android.imagepicker;

/**
 * 图片选择工具
 */
public class ImagePickerHelper {

    private ImagePickerHelper(){

    }

    private static class ImagePickerHelperInner{
        private static final ImagePickerHelper imagePickerHelper = new ImagePickerHelper();
    }

    public static ImagePickerHelper getInstance(){
        return ImagePickerHelperInner.imagePickerHelper;
    }

    /**
     * 图片选择类
     */
    private ImagePicker imagePicker;

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }
}
