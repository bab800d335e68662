/*
 * Template base for fragments: onCreateView has the subclass inflate its layout, then passes that
 * same view to initWidget before returning it, so subclasses find and wire their widgets once for
 * each view they create.
 */
package com.rentador.mobile.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @Description:Fragment基类
 * @file BaseFragment
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateLayout(inflater, container);
        initWidget(view);
        return view;
    }

    /**
     * 初始化Fragment布局文件
     *
     * @param inflater
     * @param container
     * @return 返回一个布局文件的View对象
     */
    public abstract View onCreateLayout(LayoutInflater inflater, ViewGroup container);

    /**
     * 初始化控件
     */
    public abstract void initWidget(View view);


}
