/*
 * Shows a message screen whose list begins with two fixed summary rows, system and liked
 * notifications, followed by comment notifications paged in from the presenter. initListener
 * creates both summary items and the adapter, then asks the presenter for unread counts.
 * onNewNotification writes those counts into the summary rows at positions 0 and 1, and
 * onCommentMessages appends comment pages after them. Clicks on parts of a comment row open a
 * reply dialog, a member page, or the commented content or comment thread. A sent reply comes back
 * through onCommentSent, which marks the message read and drops its row.
 */
package com.lanmerio.funhot.business.message;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.NewMessageModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.widget.CommentInputDialog;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.message.item.CommentNotificationItem;
import com.lanmerio.funhot.business.message.item.LikedNotificationItem;
import com.lanmerio.funhot.business.message.item.SystemNotificationItem;
import com.lanmerio.funhot.business.message.model.MessageItem;
import com.lanmerio.funhot.business.message.presenter.MessagePresenter;
import com.lanmerio.funhot.business.message.view.MessageView;
import com.lanmerio.funhot.common.util.DetailNavigator;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class.
 */
@Route(path = "/business/message")
public class MessageActivity extends BaseActivity implements MessageView{
    /**
     * Filled by MessageActivity_ViewBinding from the layout, and set back to null when that
     * binding is unbound.
     */
    @BindView(R.id.commonui_page_tile_tv)
    TextView mTitle;

    @BindView(R.id.commonui_page_bottom_line)
    View titleLine;

    @BindView(R.id.message_recycler_view)
    RecyclerView mRecyclerView;

    private static final String TAG = "MessageActivity";
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Created in initListener before the adapter is built, because the load-more listener and the
     * final notification request both call it.
     */
    private MessagePresenter presenter;
    private RecyclerViewAdapter<MessageItem> adapter;
    /**
     * Backing list handed to the adapter. systemItem goes in first and favoriteItem second, and
     * onNewNotification relies on those fixed positions, 0 and 1, when it refreshes them.
     */
    private List<MessageItem> items;

    /**
     * Kept as fields so count updates can change the same objects the adapter shows, without
     * searching the list for them.
     */
    private MessageItem systemItem;
    private MessageItem favoriteItem;

    private CommentInputDialog replyDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initListener() {
        presenter = new MessagePresenter(this);
        titleLine.setVisibility(View.GONE);
        mTitle.setText(R.string.message);

        items = new ArrayList<>();
        systemItem = new MessageItem();
        systemItem.setType(MessageItem.ShowType.TYPE_SYSTEM);

        favoriteItem = new MessageItem();
        favoriteItem.setType(MessageItem.ShowType.TYPE_FAVORITE);

        // The summary rows are added before the adapter receives the list, so comment pages
        // appended later land after them.
        items.add(systemItem);
        items.add(favoriteItem);

        // Each ShowType value is tied to its own renderer. A row whose showType was never set
        // keeps the int default 0, TYPE_HEADER, and so renders as a comment notification.
        adapter = new RecyclerViewAdapter.Builder<MessageItem>()
            .setRecyclerView(mRecyclerView)
            .setLayoutManager(new LinearLayoutManager(this))
            .setData(items)
            .registerRenderer(MessageItem.ShowType.TYPE_SYSTEM, new SystemNotificationItem())
            .registerRenderer(MessageItem.ShowType.TYPE_FAVORITE, new LikedNotificationItem())
            .registerRenderer(MessageItem.ShowType.TYPE_HEADER, new CommentNotificationItem())
            .setItemClickListener(new MultiTypeAdapter.ItemClickListener<MessageItem>() {
                @Override
                public void onItemClick(View view, int position, MessageItem item) {
                    // Only the two summary rows react to a whole-row click; comment rows reach the
                    // default branch and are handled through child clicks.
                    switch (item.getShowType()) {
                        case MessageItem.ShowType.TYPE_SYSTEM:
                            H5ContainerActivity.appendDebugLog(H5ContainerActivity.SYSTEM_INFO_URL);
                            // The count stays null until onNewNotification has stored a non-zero
                            // number. Only the clicked position is refreshed; for example, a
                            // system badge of 5 at position 0 redraws as 0.
                            if (item.getCount() != null) {
                                item.getCount().setCount(0);//重置消息数量
                                adapter.updateItem(item, position);
                            }
                            break;
                        case MessageItem.ShowType.TYPE_FAVORITE:
                            H5ContainerActivity.appendDebugLog(H5ContainerActivity.LIKE_INFO_URL);
                            if (item.getCount() != null) {
                                item.getCount().setCount(0);//重置消息数量
                                adapter.updateItem(item, position);
                            }
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onItemChildClick(View view, View childView, int position, int viewType, MessageItem item) {
                    // The member id comes from the nested member object when it exists and its id
                    // is non-zero, otherwise from the comment's own member_id. The reply, avatar
                    // and name branches all use this id.
                    DetailCommentListModel.CommentBean comment = item.getContent().getComment();
                    String memberId;
                    if (comment.getMember() != null && comment.getMember().getMember_id() != 0) {
                        memberId = String.valueOf(comment.getMember().getMember_id());
                    } else {
                        memberId = String.valueOf(comment.getMember_id());
                    }
                    switch (viewType) {
                        case CommentNotificationItem.CLICK_REPLY:
                            //显示回复 dialog
                            CommentInputDialog dialog = new CommentInputDialog();
                            dialog.setCommentSubmitListener(new CommentInputDialog.CommentSubmitListener() {
                                @Override
                                public void onSubmit(String content, List<Uri> images) {
                                    if (presenter != null) {
                                        // Replies hang under the root comment. If this comment
                                        // already references another one, for example
                                        // ref_comment_id 42, then 42 is sent; if ref_comment_id is
                                        // 0, the comment's own id is the root.
                                        String refCommentId = comment.getRef_comment_id() != 0 ?
                                            String.valueOf(comment.getRef_comment_id()) :
                                            String.valueOf(comment.getComment_id());
                                        // The row position goes along so that onCommentSent can
                                        // find and remove this row once the reply is sent.
                                        presenter.sendComment(position, String.valueOf(comment.getContent_id()),
                                            String.valueOf(comment.getContent_member_id()), content,
                                            String.valueOf(comment.getComment_id()),
                                            String.valueOf(refCommentId), memberId, images);
                                    }
                                }
                            });
                            dialog.show(getSupportFragmentManager(), TAG);
                            break;
                        case CommentNotificationItem.CLICK_AVATAR:
                        case CommentNotificationItem.CLICK_NAME:
                            //跳转用户主页
                            ARouter.getInstance()
                                .build("/business/other")
                                .withString("other_member_id", memberId)
                                .navigation(MessageActivity.this);
                            break;
                        case CommentNotificationItem.CLICK_CONTENT:
                            //跳内容/评论
                            if (CommentMessageModel.CommentMessageContent.CommentMessageType.TYPE_COMMENT_CONTENT == item.getContent().getType()) {
                                //内容
                                HomeModel.Content content = item.getContent().getContent();
                                if (content !=null) {
                                    DetailNavigator.openDetail(String.valueOf(content.getId()), content.getType());
                                }
                            } else if (CommentMessageModel.CommentMessageContent.CommentMessageType.TYPE_COMMENT_COMMENT == item.getContent().getType()) {
                                //评论
                                int replyCount = 0;
                                if (!CollectionUtils.isEmpty(comment.getChildrens())) {
                                    replyCount = comment.getChildrens().size();
                                }
                                // The clicked comment is wrapped as the thread's top item and
                                // passed as a serializable extra. The thread's comment id follows
                                // the same root rule used for replies.
                                CommentItem replyTopContent = new CommentItem(CommentItem.TYPE_COMMENT);
                                replyTopContent.setCommentListBean(comment);
                                replyTopContent.setContentId(String.valueOf(comment.getContent_id()));
                                replyTopContent.setCommentCount(replyCount);
                                ARouter.getInstance()
                                    .build("/business/detail/replycomment")
                                    .withInt("arp_reply_total", replyCount)
                                    .withString("arp_content_id", String.valueOf(comment.getContent_id()))
                                    .withString("arp_comment_id", comment.getRef_comment_id() != 0 ?
                                        String.valueOf(comment.getRef_comment_id()) :
                                        String.valueOf(comment.getComment_id()))
                                    .withBoolean("arp_comment_reply", true)
                                    .withSerializable("arp_reply_top_content", replyTopContent)
                                    .navigation();
                            }
                            break;
                        default:
                            break;
                    }
                }
            })
            .setAdapterListener(new RecyclerViewAdapter.AdapterListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    // Each load-more asks the presenter for the next page; the rows come back
                    // through onCommentMessages.
                    presenter.loadCommentMessages();
                }
            })
            .build();

        //load new notifications
        presenter.loadNewNotification();
    }

    @Override
    public void onCommentMessages(List<MessageItem> messageItems) {
        // Appended after the fixed rows: a page at a time, none left when null.
        adapter.appendData(messageItems);
    }

    @Override
    public void onNewNotification(NewMessageModel model) {
        // Counts are applied only when is_show is 1. A zero count leaves that row's earlier count
        // untouched, or null if none was ever set.
        if (model != null && 1 == model.getIs_show()) {
            //1. 系统消息
            if (model.getSystem_num() > 0) {
                // A fresh count object replaces the old one, so a system_num of 3 shows as 3 on
                // row 0 no matter what was there before.
                MessageItem.MessageCount count = new MessageItem.MessageCount();
                count.setCount(model.getSystem_num());
                count.setType(MessageItem.MessageCount.CountType.TYPE_SYSTEM);
                systemItem.setCount(count);
                // Skips the redraw if a callback arrives before initListener has built the
                // adapter; the count is still stored on the item.
                if (adapter != null) {
                    adapter.updateItem(systemItem, 0);
                }
            }

            //2. 喜欢消息
            if (model.getFavorite_num() > 0) {
                MessageItem.MessageCount count = new MessageItem.MessageCount();
                count.setCount(model.getFavorite_num());
                // The liked row also carries the list of members who liked, for its renderer to
                // show next to the number.
                count.setLikedMemberList(model.getLikedMemberList());
                count.setType(MessageItem.MessageCount.CountType.TYPE_FAVORITE);
                favoriteItem.setCount(count);
                if (adapter != null) {
                    adapter.updateItem(favoriteItem, 1);
                }
            }
        }
    }

    @Override
    public void onCommentSent(int position) {
        if (adapter != null) {
            MessageItem item = adapter.getItem(position);
            // The replied-to comment is marked read before its row is removed. The row is removed
            // even when it holds no comment, in which case nothing is marked.
            if (item != null && item.getContent() != null && item.getContent().getComment() != null) {
                //mark as read
                presenter.markMessageRead(String.valueOf(item.getContent().getComment().getComment_id()));
            }
            //remove item
            adapter.removeItem(position);
        }
    }
}
