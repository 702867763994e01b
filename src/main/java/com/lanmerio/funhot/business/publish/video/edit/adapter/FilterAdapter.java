/*
 * Lists filter presets as icon-and-name cells and lets the user switch the active one.
 * bindViewHolder draws each FiltersModel.FilterModel, highlights the cell at selectedPosition and
 * remembers that holder; onClick moves the highlight directly between the remembered holder and
 * the tapped one, then builds an EffectInfo of type FILTER_EFFECT and reports it through
 * FilterSelectListener. selectedPosition and selectedHolder are shared between the two and must
 * stay in step.
 */
package com.lanmerio.funhot.business.publish.video.edit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.fhcommondefinemodule.helpers.VideoEditFiles;
import com.lanmerio.fhcommondefinemodule.model.EffectInfo;
import com.lanmerio.fhcommondefinemodule.model.FiltersModel;
import com.lanmerio.fhcommondefinemodule.model.UIEditorPage;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.publish.video.edit.FilterSelectListener;
import com.lanmerio.yipai.fhcommonui.view.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final String TAG = FilterAdapter.class.getSimpleName();
    private Context context;
    private List<FiltersModel.FilterModel> filters;
    /**
     * Set only while binding the selected row or handling a click; until the selected row has been
     * bound once it stays null and clicks are ignored.
     */
    private FilterViewHolder selectedHolder;
    private int selectedPosition;
    private FilterSelectListener listener;

    public FilterAdapter(Context context) {
        this.context=context;
        filters = new ArrayList<>();
        selectedPosition = 0;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FilterViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_filter, null, false);
        return new FilterViewHolder(view);
    }

    /**
     * A null model keeps the localized "none" name and, with an empty path, the default filter
     * drawable; a non-empty preview path is loaded as a file.
     */
    public void bindViewHolder(FilterViewHolder holder, int position) {
        if (holder != null) {
            String path = "";
            String name = context.getString(R.string.none);
            FiltersModel.FilterModel model = filters.get(position);
            if (model != null) {
                path = model.getPreview();
                name = model.getName();
            } else {
                path = "";
            }
            if (TextUtils.isEmpty(path)) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.img_filter_default));
            } else {
                File file = new File(path);
                ImageLoader.loadFile(holder.icon, file);
            }
            // An index greater than the list size is reset to 0 before comparing, e.g. 5 filters
            // with selectedPosition 7 highlight item 0.
            if (selectedPosition > filters.size()) selectedPosition = 0;
            if (selectedPosition == position) {
                selectedHolder = holder;
                setItemSelected(holder, true);//设置背景色
            } else {
                setItemSelected(holder, false);//设置背景色
            }
            holder.name.setText(name);
            // The holder is stored as the view tag so onClick can recover it and its adapter
            // position from the clicked view.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(this);//点击
        }

    }

    /**
     * Selection is shown by a 2 dp icon border plus the color_FF5A7A background; unselected cells
     * get no border and the color_66000000 background.
     */
    private void setItemSelected(FilterViewHolder holder, boolean selected) {
        if (selected) {
            holder.icon.setBorderColor(context.getResources().getColor(R.color.color_FF5A7A));
            holder.icon.setBorderWidth(ScreenUtils.dpToPx(2));
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.color_FF5A7A));

        } else {
            holder.icon.setBorderColor(context.getResources().getColor(R.color.color_66000000));
            holder.icon.setBorderWidth(ScreenUtils.dpToPx(0));
            holder.item.setBackgroundColor(context.getResources().getColor(R.color.color_66000000));
        }
    }


    @Override
    public void onClick(View v) {
        // Acts only when a listener is set, the tapped position differs from the current one, and
        // a selected holder is known; e.g. tapping item 3 while item 0 is selected unhighlights 0,
        // highlights 3 and sends an EffectInfo with id 3.
        if (listener != null) {
            FilterViewHolder holder = (FilterViewHolder) v.getTag();
            int position = holder.getAdapterPosition();
            if (selectedPosition != position && selectedHolder != null) {
                String path = "";
                String effect = "";
                String name = "";
                FiltersModel.FilterModel model = filters.get(position);
                if (model != null) {
                    path = model.getEffect();
                    effect = model.getEffect_name();
                    name = model.getName();
                } else {
                    path = "";
                    effect = "";
                    name = "";
                }
                // Highlights are swapped on the two holders directly instead of through
                // notifyItemChanged, so the bound views change at once.
                setItemSelected(selectedHolder, false);//设置背景色
                setItemSelected(holder, true);//设置背景色
                selectedPosition = position;
                selectedHolder = holder;
                EffectInfo effectInfo = new EffectInfo();
                effectInfo.type = UIEditorPage.FILTER_EFFECT;
                // A path whose file does not exist is sent as an empty string, so the listener
                // gets either an existing file path or nothing.
                if (!VideoEditFiles.fileExists(path)) {
                    path = "";
                }
                effectInfo.setPath(path);
                effectInfo.setName(name);
                effectInfo.setEffectName(effect);
                effectInfo.id = position;
                listener.onFilterSelected(effectInfo, position);//  回到 FilterChooser 的 listener --》EditUIGroup 的effectListener 的 onEffectChanged方法 ，应用滤镜
            }
        }
    }


    // 点击时回调该监听
    public void setOnFilterSelectListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list into the adapter's own list but does not notify, so once the adapter
     * is attached the caller must refresh it.
     */
    public void setFilters(List<FiltersModel.FilterModel> list) {
        this.filters.clear();
        filters.addAll(list);
    }

    /**
     * Does not redraw; it takes effect on the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_search_header_item_icon)
        RoundedImageView icon;
        @BindView(R.id.ll_search_header_item)
        LinearLayout item;
        @BindView(R.id.txt_search_header_item_name)
        TextView name;

        public FilterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
