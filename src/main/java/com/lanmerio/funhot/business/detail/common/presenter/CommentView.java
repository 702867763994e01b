/*
 * Callbacks the comment presenter uses to hand results back to the screen: loaded content and
 * stats, comment pages, publish and like outcomes, media preview requests, and profile taps when
 * that profile is already on top. getContext supplies the Context the share dialog opens in.
 */
package com.lanmerio.funhot.business.detail.common.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;

import java.util.List;

public interface CommentView {

    //发送评论失败
    void onPublishFailed();

    void onCommentPublished(DetailCommentListModel.CommentBean bean);

    //查询内容
    void onContentLoaded(HomeModel.Content content);

    //更新喜欢
    void updateContentStats(boolean like, int like_num, int comment_num);

    //刷新列表
    void onCommentListLoaded(List<CommentItem> list);

    //查询评论list
    void onCommentsLoaded(DetailCommentListModel.CommentBean comment, int count);

    //评论点赞
    void onCommentLikeChanged(View view, boolean like);

    //查看评论图片
    void showMediaPreview(List<Uri> list, View clickView, View parent, boolean isGif);

    Context getContext();

    void onSelfProfileTapped();

    /**
     * Called after a content like request succeeds; like is true for a like and false for an
     * unlike.
     */
    void onContentLikeChanged(View view, boolean like);
}
