/*
 * Drives the three-column video grid from MediaRepository. The adapter either shares the
 * repository's full list by reference or holds a separate list for one directory. The identity
 * check between those lists decides whether newly scanned items are announced to the adapter. Taps
 * go back to the repository through selectMedia. Directory changes swap the adapter's list and
 * select the first item.
 */
package com.lanmerio.funhot.business.publish.choosevideo;

import android.support.v7.widget.RecyclerView;

import com.lanmerio.fhcommondefinemodule.model.MediaDir;
import com.lanmerio.fhcommondefinemodule.model.MediaInfo;
import com.lanmerio.funhot.business.publish.choosevideo.adapter.ChooseVideoAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseVideoListController {

    private MediaRepository mediaPicker;

    private ChooseVideoAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Sets up the layout manager and adapter and registers listeners on mediaPicker; the
     * repository must exist before this is constructed.
     */
    public ChooseVideoListController(RecyclerView recyclerView, MediaRepository mediaPicker) {
        this.recyclerView = recyclerView;
        this.mediaPicker = mediaPicker;

        recyclerView.setLayoutManager(new MyGridLayoutManager(recyclerView.getContext(), 3));
        adapter = new ChooseVideoAdapter(recyclerView.getContext());
        recyclerView.setAdapter(adapter);
        // At first the adapter shares the repository's own list object, so scanned items appended
        // to it show without copying.
        adapter.setMediaList(mediaPicker.getMediaList());

        mediaPicker.setOnListLoadedListener(new MediaRepository.OnListLoadedListener() {
            @Override
            public void onListLoaded(List<MediaInfo> scannedList) {
                List<MediaInfo> srcList = adapter.getMediaList();
                // When a directory list is shown, scanned batches are ignored here.
                if (srcList != mediaPicker.getMediaList()) {
                    return;
                }
                int count = adapter.getItemCount();
                int insertCount = scannedList.size();
                // The batch is taken to sit at the end of the shared list: with 30 items and a
                // batch of 10, positions 20 to 29 are notified.
                adapter.notifyItemRangeInserted(count - insertCount, insertCount);
            }
        });

        adapter.setItemSelectListener(new ChooseVideoAdapter.ItemSelectListener() {
            @Override
            public boolean onItemSelected(ChooseVideoAdapter adapter, int position) {
                MediaInfo info = adapter.getItem(position);
                // Taps on positions with no item are ignored, but every tap still reports true.
                if (info != null) {
                    mediaPicker.selectMedia(info);
                }
                return true;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (adapter != null) {
                    adapter.setMaxCount(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    public void showMediaDir(MediaDir mediaDir) {
        // An id of -1 shows the repository's full list again.
        if (mediaDir.id == -1) {
            adapter.setMediaList(mediaPicker.getMediaList());
            adapter.notifyDataSetChanged();
        } else {
            List<MediaInfo> list = mediaPicker.getMediaListForDir(mediaDir);

            // Before a directory list replaces the shared full list, the adapter gets a copy, so
            // clear() below empties only the copy and not the repository's list.
            if (adapter.getMediaList() == mediaPicker.getMediaList()) {
                adapter.setMediaList(new ArrayList<MediaInfo>(adapter.getMediaList()));
            }
            int itemCount = adapter.getMediaList().size();
            if (itemCount > 0) {
                adapter.getMediaList().clear();
                // Removal and insertion are notified as two ranges: 20 items replaced by 5 remove
                // 0 to 19, then insert 0 to 4.
                adapter.notifyItemRangeRemoved(0, itemCount);
            }
            adapter.getMediaList().addAll(list);
            adapter.notifyItemRangeInserted(0, list.size());
        }
    }

    public void refreshMediaDir(MediaDir mediaDir) {
        if (mediaDir.id == -1) {
            adapter.setMediaList(mediaPicker.getMediaList());
            adapter.notifyDataSetChanged();
            showFirstMedia(mediaPicker.getMediaList());
        } else {
            List<MediaInfo> list = mediaPicker.getMediaListForDir(mediaDir);
            // Unlike showMediaDir, the directory list is handed straight to the adapter and the
            // whole grid is redrawn.
            adapter.setMediaList(list);
            adapter.notifyDataSetChanged();
            showFirstMedia(list);
        }
    }

    /**
     * An empty list leaves the current selection untouched.
     */
    private void showFirstMedia(List<MediaInfo> list) {
        if (list.size() != 0) {
            MediaInfo info = list.get(0);
            adapter.selectMedia(info);
        }
    }

    /**
     * Called from the activity's finish to cancel thumbnail work still running for the grid.
     */
    public void release() {
        if (adapter != null) {
            adapter.cancelThumbnails();
        }
    }

}
