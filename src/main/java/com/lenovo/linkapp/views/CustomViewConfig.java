/*
 * Holds one shared constant; interface fields are implicitly public static final.
 */
package com.lenovo.linkapp.views;

public interface CustomViewConfig {

    float dialogbg_dimmount = 0.5f;

}
