/*
 * Base fragment whose final onCreateView inflates the layout from getLayoutId, binds ButterKnife
 * to it, then runs initView and initListener before returning the view; onDestroyView unbinds
 * before the view is torn down.
 */
package com.lanmerio.yipai.fhcommonui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmerio.yipai.fhcommonui.contract.FragmentContract;

/**
 *  Fragment 基类，负责 ButterKnife 的绑定与解绑
 */
public class BaseFragment extends Fragment implements FragmentContract {

    /**
     * Set on each onCreateView; unbinding in onDestroyView releases the bound view fields.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container only supplies layout params here, since the fragment manager attaches the
        // view; subclasses must return a real layout id, as the default 0 names no layout.
        View root = inflater.inflate(getLayoutId(), container, false);
        unbinder =  ButterKnife.bind(this,root);
        initView();
        initListener();
        return root;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onDestroyView() {
        if (unbinder!=null){
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
