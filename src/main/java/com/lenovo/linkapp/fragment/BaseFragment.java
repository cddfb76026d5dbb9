/*
 * Template for fragments. onCreate caches the activity, and onCreateView saves the inflater and
 * container and returns whatever the subclass's initView builds. onActivityCreated then calls the
 * initData hook, which is empty by default. As a result, initView always runs before initData.
 */
package com.lenovo.linkapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected LayoutInflater myInflater;
    protected ViewGroup myContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in fields because initView takes no parameters but may need them to inflate.
        myInflater = inflater;myContainer = container;
        return initView();
    }

    public void initData() {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initView();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
