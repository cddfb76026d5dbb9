/*
 * Declares an empty public class with no fields or methods.
 */
package com.lenovo.linkapp.presenter;

public class DataForPresenter {
}
