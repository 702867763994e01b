/*
 * Shows the available filters in a horizontal RecyclerView below the BaseChooser chrome and
 * forwards each selection to an EffectChangeListener. After inflation, the base class first wires
 * its top and bottom click targets, then this class builds a FilterAdapter from
 * VideoEditFiles.loadFilters with item 0 selected. FilterAdapter calls onFilterSelected on a
 * click, and this class passes the EffectInfo on through onEffectChanged.
 */
package com.lanmerio.funhot.business.publish.video.edit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanmerio.fhcommondefinemodule.helpers.VideoEditFiles;
import com.lanmerio.fhcommondefinemodule.model.EffectInfo;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.video.edit.adapter.FilterAdapter;

public class FilterChooser extends BaseChooser implements FilterSelectListener {
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    public EffectChangeListener effectListener;

    public FilterChooser(Context context) {
        this(context,null);
    }

    public FilterChooser(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FilterChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        setTitle(R.string.choose_filter);
        recyclerView = (RecyclerView) findViewById(R.id.recy_filter);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // If no filters load, the RecyclerView gets no adapter and the panel shows an empty list.
        if (VideoEditFiles.loadFilters() != null) {
            adapter = new FilterAdapter(getContext());
            adapter.setOnFilterSelectListener(this);//setOnFilterSelectListener  该监听在 FilterAdapter的点击事件执行后调用
            adapter.setFilters(VideoEditFiles.loadFilters());
            // Set before attaching the adapter, so the first bind already highlights item 0
            // without a refresh.
            adapter.setSelectedPosition(0);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setmOnEffectChangeListener(EffectChangeListener listener) {
        this.effectListener = listener;
    }

    @Override
    public boolean onFilterSelected(EffectInfo info, int position) {
        if (effectListener != null) {//通知应用滤镜
            effectListener.onEffectChanged(info);
        }
        return true;
    }
}
