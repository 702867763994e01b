/*
 * Fills a header row with a member's avatar, nickname and signature, and shows the tab menu only
 * when the item belongs to the viewer. Each render binds the annotated fields to the given
 * holder's item view, then reads the member from the item's content info.
 */
package com.lanmerio.funhot.business.work.other.holderbinder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.work.other.widget.OtherMenuItem;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

public class OtherHeaderHolderBinder implements MultiTypeAdapter.ItemRenderer<HomeModel.HomeItemModel> {

    @BindView(R.id.other_user_advatar_tv)
    CircleImageView imgAdvatar;
    @BindView(R.id.other_user_nickname_tv)
    TextView tvNickName;
    @BindView(R.id.other_user_sign_tv)
    TextView tvSign;
    @BindView(R.id.other_user_menu_ll)
    OtherMenuItem menuItem;

    @Override
    public int getLayoutRes() {
        return R.layout.item_other_header;
    }

    @Override
    public void render(HomeModel.HomeItemModel data, MultiTypeAdapter.ViewHolder viewHolder, int position, MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel> itemClickListener) {
        // Binding again on every call points the fields at this holder's views; without it they
        // would still reference views from an earlier row.
        ButterKnife.bind(this, viewHolder.itemView);
        HomeModel.Member member = data.getContent_info().getMember();
        // A null member skips every update, including the menu's visibility.
        if(member != null) {
            // An empty value leaves its view untouched, so the view keeps whatever the layout or
            // an earlier bind put there. The default avatar drawable is passed for both drawable
            // arguments of the image load.
            if(!TextUtils.isEmpty(member.getAvatar())) {
                ImageLoader.loadUrlSized(imgAdvatar, member.getAvatar(), R.drawable.me_default_avatar, R.drawable.me_default_avatar);
            }
            if(!TextUtils.isEmpty(member.getNickname())) {
                tvNickName.setText(member.getNickname());
            }
            if(!TextUtils.isEmpty(member.getSignature())) {
                tvSign.setText(member.getSignature());
            }
            //只有自己的页面才显示菜单
            menuItem.setVisibility(data.isMe() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRecycled() {

    }


}
