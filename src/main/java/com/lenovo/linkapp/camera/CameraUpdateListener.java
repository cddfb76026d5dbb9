/*
 * Reports camera upgrade progress as a float percent together with a URL string.
 */
package com.lenovo.linkapp.camera;

/**
 * 描述：摄像机升级回掉
 *
 */
public interface CameraUpdateListener {

    void onProgressing(float percent, String url);

}
