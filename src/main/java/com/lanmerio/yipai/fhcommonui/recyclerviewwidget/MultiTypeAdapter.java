/*
 * A RecyclerView adapter that uses each item's getShowType as its view type and sends creation,
 * binding and recycling to the ItemRenderer registered for that type. The types -10000 and -10001
 * are reserved for the loading row, and an unregistered type gets an error layout. Instances come
 * only from Builder, because the constructor is private. The adapter keeps the caller's list
 * itself, and addItem and removeItem change that list and send the matching notifications.
 */
package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.commondefinemodule.R;

import java.util.List;

public class MultiTypeAdapter<T extends HomeModel.BaseRecyclerData> extends RecyclerView.Adapter {
    /**
     * Keyed by view type. Registering the same type again replaces the earlier renderer.
     */
    private SparseArray<ItemRenderer<T>> renderers = new SparseArray<>();
    /**
     * Items are stored under the base type and cast to T only when rendered or clicked, so every
     * non-loading item must really be a T. This must be set before getItemViewType(position) or binding; getItemCount()
     * reports 0 while it is null or empty.
     */
    private List<HomeModel.BaseRecyclerData> data;
    private ItemClickListener<T> clickListener;
    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the item's show type, so data must be non-null here.
        return data.get(position).getShowType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindItemViewHolder((ViewHolder) holder,position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleViewHolder((ViewHolder) holder);
    }

    public interface ItemRenderer<T extends HomeModel.BaseRecyclerData> {
        int getLayoutRes();

        void render(T data, ViewHolder holder, int position, ItemClickListener<T> listener);

        void onRecycled();
    }

    public interface ItemClickListener<T extends HomeModel.BaseRecyclerData> {
        void onItemClick(View view, int position, T data);

        void onItemChildClick(View parentView, View childView, int parentPosition, int childIndex, T data);
    }

    /**
     * Private, so only Builder creates adapters. This replaces the array already created by the
     * field initializer.
     */
    private MultiTypeAdapter() {
        renderers = new SparseArray<>();
    }
    /**
     * Reserved show types for the loading row. They are checked before the registered renderers.
     */
    private static final int LAYOUT_TYPE_LOADING = -10000;
    private static final int LAYOUT_TYPE_LOADING_EMPTY = -10001;

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Loading types always use the built-in loading layout, even when a renderer is registered
        // under them.
        if (LAYOUT_TYPE_LOADING == viewType || LAYOUT_TYPE_LOADING_EMPTY == viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_loading, parent, false);
            return new ViewHolder(view);
        } else {
            if (renderers.size() > 0) {
                ItemRenderer<T> renderer = renderers.get(viewType);
                if (renderer != null) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(renderer.getLayoutRes(), parent, false);
                    return new ViewHolder(view);
                }
            }
            // The error layout is used when no renderer is registered for viewType.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_error, parent, false));
        }
    }

    public void bindItemViewHolder(final ViewHolder holder, int position) {
        // While no renderer is registered at all, nothing is bound, not even loading rows.
        if (renderers.size() > 0) {
            if (LAYOUT_TYPE_LOADING == data.get(position).getShowType() || LAYOUT_TYPE_LOADING_EMPTY == data.get(position).getShowType()) {
                // A new LoadingItemRenderer is made on every bind of a loading row and gets no
                // click listener.
                ItemRenderer<T> renderer = new LoadingItemRenderer();
                renderer.render((T) data.get(position), holder, position, null);
            } else {
                ItemRenderer<T> renderer = renderers.get(data.get(position).getShowType());
                if (renderer != null) {
                    // The listener is passed to the renderer so that it can wire child clicks
                    // through onItemChildClick.
                    renderer.render((T) data.get(position), holder, position, clickListener);
                    if (null != clickListener) {
                        // Set again on every bind, replacing the earlier listener. The position is
                        // read from holder.getLayoutPosition() at click time rather than taken from the bind call.
                        holder.itemView.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            protected void onSafeClick(View view) {
                                // The position at click time can differ from the position at bind
                                // time after items are inserted or removed above this one.
                                int layoutPosition = holder.getLayoutPosition();
                                clickListener.onItemClick(holder.itemView, layoutPosition, (T) data.get(layoutPosition));
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(data) ? 0 : data.size();
    }

    public void recycleViewHolder(ViewHolder holder) {
        super.onViewRecycled(holder);
        // The renderer is found by the holder's view type, so a loading row reaches onRecycled
        // only when a renderer is registered under its type.
        ItemRenderer<T> renderer = renderers.get(holder.getItemViewType());
        if (renderer != null) {
            renderer.onRecycled();
        }
    }

    /**
     * Caches findViewById results by id, so repeated lookups during rebinding skip the view tree
     * search.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;

        ViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }

        public <T extends View> T findView(int id) {
            View view = views.get(id);
            // An id that is not found is stored as null, so it fails this check and is searched
            // again on every call.
            if (null == view) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: asking for the wrong view type fails with ClassCastException where
            // the caller assigns the result.
            return (T) view;
        }
    }

    public <S extends HomeModel.BaseRecyclerData> void setData(List<S> data) {
        // The list is kept by reference, not copied.
        this.data = (List<HomeModel.BaseRecyclerData>)data;
        notifyDataSetChanged();
    }

    public void registerRenderer(int type, ItemRenderer<T> renderer) {
        renderers.put(type, renderer);
    }

    public void setClickListener(ItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Builder.setData stores the list without calling notifyDataSetChanged, because the adapter is
     * not attached yet.
     */
    public static class Builder<T extends HomeModel.BaseRecyclerData> {

        private MultiTypeAdapter<T> adapter;
        public Builder() {
            adapter = new MultiTypeAdapter<T>();
        }

        public <S extends HomeModel.BaseRecyclerData>
        Builder<T> setData(List<S> data) {
            adapter.data = (List<HomeModel.BaseRecyclerData>)data;
            return this;
        }

        public Builder<T> registerRenderer(int type, ItemRenderer<T> renderer) {
            adapter.registerRenderer(type, renderer);
            return this;
        }

        public Builder<T> setClickListener(ItemClickListener<T> clickListener) {
            adapter.setClickListener(clickListener);
            return this;
        }

        public MultiTypeAdapter<T> build() {
            return adapter;
        }

    }

    public void addItem(int pos, T data){
        // Valid positions are 0 to size, inclusive, and others are ignored. For example, with size
        // 3 and pos 1, the item is inserted and positions 1 to 3 (count 3) are marked changed.
        if(pos<0||pos>this.data.size())return;
        this.data.add(pos,data);
        notifyItemInserted(pos);
        notifyItemRangeChanged(pos,this.data.size()-pos);
    }

    public void removeItem(int pos){
        // Valid positions are 0 to size - 1. For example, with size 4 and pos 1, the list shrinks
        // to 3 and positions 1 to 2 (count 2) are marked changed.
        if(pos<0||pos>=this.data.size())return;
        this.data.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos,this.data.size()-pos);
    }

    public void addItem(T data){
        // Appends the item. With size 3 before the call, position 3 is inserted and marked
        // changed.
        this.data.add(data);
        notifyItemInserted(this.data.size()-1);
        notifyItemRangeChanged(this.data.size()-1,1);
    }


}
