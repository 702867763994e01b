/*
 * Renders video feed items. The base bindings run first. Then a debounced listener on the play
 * button picks one of the content's sources by network type and starts playback in the item's
 * video container. Finally the container is bound to the model.
 */
package com.lanmerio.funhot.business.home.delegate;

import android.text.TextUtils;
import android.view.View;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.home.widget.HomeVideoItemLayout;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;

import java.util.List;

/**
 * <p>描述：</p>
 * 首页视频Item Delegate<br>
 */
public class HomeVideoItemDelegate extends BaseHomeItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.item_home_video;
    }

    @Override
    public void render(final HomeModel.HomeItemModel model, MultiTypeAdapter.ViewHolder holder, final int position, final MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> listener) {
        super.render(model, holder, position, listener);
        final HomeVideoItemLayout layout = (HomeVideoItemLayout) holder.itemView;
        layout.getRlContainer().getImgPlay().setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View v) {
                HomeModel.Content content = model.getContent_info();
                if (content != null) {
                    final List<HomeModel.Source> sources = content.getContent_sources();
                    if (CollectionUtils.isEmpty(sources)) return;
                    // Playback needs a non-empty network type string; if it is empty, the click
                    // returns without playing.
                    final String netWorkType = DeviceUtils.getNetworkType(layout.getContext());
                    if (TextUtils.isEmpty(netWorkType)) return;
                    // 按网络类型选择视频源
                    HomeModel.Source video = null;
                    // On "wifi" or "0" the first source is used. Any other type picks by list
                    // size: one source gives index 0, two give index 1 and three give index 2, so
                    // the last entry is taken. With four or more sources no branch matches, video
                    // stays null and nothing plays.
                    if ("wifi".equals(netWorkType)) {
                        video = sources.get(0);
                    } else if ("0".equals(netWorkType)) {
                        video = sources.get(0);
                    } else {
                        if (sources.size() == 1) {
                            video = sources.get(0);
                        } else if (sources.size() == 2) {
                            video = sources.get(1);
                        } else if (sources.size() == 3) {
                            video = sources.get(2);
                        }
                    }
                    if (video == null) return;
                    String url = video.getUrl();
                    // The last argument is height greater than width: 720 by 1280 gives true, and
                    // 1280 by 720 gives false. An empty url skips playback.
                    int width = video.getWidth();
                    int height = video.getHeight();
                    if (!TextUtils.isEmpty(url)) {
                        layout.getRlContainer().startPlay(url, position, content.getId(), height > width);
                    }
                }
            }
        });
        layout.getRlContainer().bindItem(model);
    }

    @Override
    public void onRecycled() {

    }
}
