package com.lanmerio.yipai.fhcommonui.recyclerviewwidget;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanmerio.fhcommondefinemodule.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen's adapter: a MultiTypeAdapter over the items plus a footer row that shows loading
 * while more may come and hides once a page comes back empty. Pull-to-refresh goes to
 * AdapterListener.onRefresh, and reaching the last preloadCount rows to onLoadMore, once per page
 * and only once a page has come.
 */
public class RecyclerViewAdapter<T extends HomeModel.BaseRecyclerData> {
    public interface AdapterListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class Footer implements HomeModel.BaseRecyclerData {
        int showType = SHOW_TYPE_LOAD_MORE;

        @Override
        public int getShowType() {
            return showType;
        }
    }

    private final MultiTypeAdapter.Builder<T> builder = new MultiTypeAdapter.Builder<>();
    private MultiTypeAdapter<T> adapter;
    private List<HomeModel.BaseRecyclerData> data = new ArrayList<>();
    private final Footer footer = new Footer();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView.LayoutManager layoutManager;
    private AdapterListener listener;
    private int spanCount = 1;
    private int preloadCount;
    private boolean loading;

    private RecyclerViewAdapter() {
    }

    /**
     * Replaces the items; the footer shows loading again. Null, the owners' failed load, keeps the
     * rows there are.
     */
    public void setData(List<? extends HomeModel.BaseRecyclerData> items) {
        if (items == null) {
            pageLoaded();
            return;
        }
        List<HomeModel.BaseRecyclerData> copy = new ArrayList<>(items);
        data.clear();
        for (HomeModel.BaseRecyclerData item : copy) {
            if (item != null && item.getShowType() != HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE
                    && item.getShowType() != HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE_HIDE) {
                data.add(item);
            }
        }
        footer.showType = HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE;
        data.add(footer);
        pageLoaded();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a page before the footer, which shows loading again; a null or empty page hides the
     * footer: there is no more.
     */
    public void appendData(List<? extends HomeModel.BaseRecyclerData> items) {
        if (data.indexOf(footer) != data.size() - 1) {
            // rows the owner added to its list behind the footer go before it
            data.remove(footer);
            data.add(footer);
            adapter.notifyDataSetChanged();
        }
        int start = data.size() - 1;
        if (items == null || items.isEmpty()) {
            footer.showType = HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE_HIDE;
            adapter.notifyItemChanged(start);
        } else {
            footer.showType = HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE;
            data.addAll(start, items);
            adapter.notifyItemRangeInserted(start, items.size());
            adapter.notifyItemChanged(start + items.size());
        }
        pageLoaded();
    }

    public void insertItem(T item, int position) {
        if (position < 0 || position > data.size() - 1) return;
        data.add(position, item);
        adapter.notifyItemInserted(position);
    }

    public void updateItem(T item, int position) {
        if (position < 0 || position >= data.size() - 1) return;
        data.set(position, item);
        adapter.notifyItemChanged(position);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= data.size() - 1) return;
        data.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, data.size() - position);
    }

    /**
     * Removes every item from position on, the footer aside.
     */
    public void removeItemsFrom(int position) {
        int end = data.size() - 1;
        if (position < 0 || position >= end) return;
        data.subList(position, end).clear();
        adapter.notifyItemRangeRemoved(position, end - position);
    }

    /**
     * The rows, the footer last.
     */
    public List<HomeModel.BaseRecyclerData> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) data.get(position);
    }

    /**
     * The number of rows, the footer included.
     */
    public int getItemCount() {
        return data.size();
    }

    public int getShowType(int position) {
        return position < 0 || position >= data.size() ? 0 : data.get(position).getShowType();
    }

    public void scrollToPosition(int position) {
        if (recyclerView != null) recyclerView.scrollToPosition(position);
    }

    private void pageLoaded() {
        loading = false;
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    private void checkLoadMore() {
        // Before the first page (the footer alone) there is nothing to page on from.
        if (loading || listener == null || data.size() < 2
                || footer.showType != HomeModel.BaseRecyclerData.SHOW_TYPE_LOAD_MORE) return;
        if (layoutManager instanceof android.support.v7.widget.LinearLayoutManager) {
            int last = ((android.support.v7.widget.LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (last != RecyclerView.NO_POSITION && last >= data.size() - 1 - preloadCount) {
                loading = true;
                listener.onLoadMore();
            }
        }
    }

    public static class Builder<T extends HomeModel.BaseRecyclerData> {
        private final RecyclerViewAdapter<T> target = new RecyclerViewAdapter<>();

        public Builder<T> setRecyclerView(RecyclerView recyclerView) {
            target.recyclerView = recyclerView;
            return this;
        }

        public Builder<T> setSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
            target.swipeRefresh = swipeRefresh;
            return this;
        }

        public Builder<T> setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            target.layoutManager = layoutManager;
            return this;
        }

        /**
         * Columns of a grid layout manager; the footer spans them all.
         */
        public Builder<T> setSpanCount(int spanCount) {
            target.spanCount = spanCount;
            return this;
        }

        public Builder<T> setPreloadCount(int preloadCount) {
            target.preloadCount = preloadCount;
            return this;
        }

        public Builder<T> registerRenderer(int type, MultiTypeAdapter.ItemRenderer<T> renderer) {
            target.builder.registerRenderer(type, renderer);
            return this;
        }

        /**
         * The list becomes the adapter's own, the footer last: rows its owner adds or sets there
         * show at the next notification.
         */
        @SuppressWarnings("unchecked")
        public Builder<T> setData(List<? extends HomeModel.BaseRecyclerData> items) {
            if (items != null) target.data = (List<HomeModel.BaseRecyclerData>) items;
            target.data.add(target.footer);
            return this;
        }

        public Builder<T> setAdapterListener(AdapterListener listener) {
            target.listener = listener;
            return this;
        }

        public Builder<T> setItemClickListener(MultiTypeAdapter.ItemClickListener<T> listener) {
            target.builder.setClickListener(listener);
            return this;
        }

        public RecyclerViewAdapter<T> build() {
            final RecyclerViewAdapter<T> a = target;
            if (!a.data.contains(a.footer)) a.data.add(a.footer);
            a.adapter = a.builder.setData(a.data).build();
            if (a.layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) a.layoutManager;
                grid.setSpanCount(a.spanCount);
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return a.getShowType(position) < 0 ? a.spanCount : 1;
                    }
                });
            }
            if (a.recyclerView != null) {
                if (a.layoutManager != null) a.recyclerView.setLayoutManager(a.layoutManager);
                a.recyclerView.setAdapter(a.adapter);
                a.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        a.checkLoadMore();
                    }
                });
            }
            if (a.swipeRefresh != null) {
                a.swipeRefresh.setOnRefreshListener(() -> {
                    if (a.listener != null) a.listener.onRefresh();
                });
            }
            return a;
        }
    }
}
