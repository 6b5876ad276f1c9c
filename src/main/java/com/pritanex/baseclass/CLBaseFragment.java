package com.pritanex.baseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.BusManager;

/**
 * 类 <code>CLBaseFragment</code> Fragment基类
 * <p>
 * Tracks whether the fragment is shown ({@link #setFragmentVisible}, called by a ViewPager
 * through setUserVisibleHint or by the host) and whether its view exists ({@link #isPrepared}).
 */
public class CLBaseFragment extends Fragment {

    /**
     * 是否可见
     */
    private Boolean fragmentVisible = Boolean.FALSE;
    /**
     * 界面是否已创建
     */
    private boolean prepared = false;
    /**
     * 数据是否已载入
     */
    protected boolean dataLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses call this first and build their views right after it.
        prepared = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepared = true;
    }

    @Override
    public void onDestroyView() {
        prepared = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (this instanceof BaseEventProvider) {
            BusManager.unregister((BaseEventProvider) this);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setFragmentVisible(Boolean.valueOf(isVisibleToUser));
    }

    /**
     * 设置是否可见
     *
     * @param visible true when the fragment is shown
     */
    public void setFragmentVisible(Boolean visible) {
        fragmentVisible = visible != null && visible.booleanValue();
    }

    /**
     * @return 是否可见
     */
    public Boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /**
     * @return true once the fragment's view is created, until it is destroyed
     */
    public boolean isPrepared() {
        return prepared;
    }
}
