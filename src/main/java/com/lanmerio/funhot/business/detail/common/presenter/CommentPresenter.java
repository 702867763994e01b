/*
 * Drives the comment area of a content detail screen. It fetches the content and its like and
 * comment stats, pages through the comment list, publishes comments and replies (uploading one
 * image first when one is given), toggles likes on the content and on single comments, and routes
 * taps to profiles, reply lists and full-screen viewers. Network results arrive later through
 * DataCallback or PublishCallback and are handed to the CommentView. Paging state (page, hasMore,
 * lastCommentId) lives in this instance, so a list for a new content must start with
 * refreshComments. Each publish and like also sends a report through ReportManager.
 */
package com.lanmerio.funhot.business.detail.common.presenter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.ContentInfoModel;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.share.ActionSheetDialog;
import com.lanmerio.funhot.business.share.ShareDialog;
import com.lanmerio.funhot.business.share.ShareHelper;
import com.lanmerio.funhot.business.detail.common.api.DetailApi;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.home.api.HomeApi;
import com.lanmerio.funhot.business.publish.callback.PublishCallback;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;
import com.lanmerio.reportmodule.ReportManager;
import com.lanmerio.reportmodule.model.ReportCmd101;
import com.lanmerio.reportmodule.model.ReportCmd102;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcherHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentPresenter {
    private static final String TAG = CommentPresenter.class.getSimpleName();
    /**
     * Next page number to request. It starts at 1, is set back to 1 by reset(), and is raised only
     * after a response that says another page follows.
     */
    private int page = 1;
    /**
     * Set from each response; while false, loadComments makes no request and just hands the view a
     * null list.
     */
    private boolean hasMore = true;
    /**
     * The screen that receives every result, set once in the constructor.
     */
    CommentView view;
    /**
     * Id of the last comment on the most recently loaded page, sent with the next page request
     * together with page; reset() sets it to an empty string.
     */
    private String lastCommentId;

    public CommentPresenter(CommentView view) {
        this.view = view;
    }

    /**
     * Returns paging to its first-page state. loadComments calls this on a refresh before it
     * checks hasMore, so a refresh always sends a request.
     */
    public void reset() {
        page = 1;
        hasMore = true;
        lastCommentId = "";
    }

    /**
     * Fetches the full content record and passes it to onContentLoaded. A failed request is only
     * logged, so the view gets no callback in that case.
     */
    public void queryContent(String contentId) {
        DetailApi.getHomeContent(contentId, new DataCallback<HomeModel.Content>() {
            @Override
            public void onStatus(int code, String msg) {
                LogUtils.logInfoWithTag(TAG, "dealQueryContent onFail");
            }

            @Override
            public void onResult(HomeModel.Content content) {
                LogUtils.logInfoWithTag(TAG, "dealQueryContent onSuccess");
                if (view != null) {
                    view.onContentLoaded(content);
                }
            }
        });
    }

    /**
     * Fetches only the content's stats. onStatus is empty, so on failure the view keeps whatever
     * it showed, and a null result is ignored as well.
     */
    public void queryContentInfo(String contentId) {
        DetailApi.getContentInfo(contentId, new DataCallback<ContentInfoModel>() {
            @Override
            public void onStatus(int code, String msg) {

            }

            @Override
            public void onResult(ContentInfoModel contentInfo) {
                //收藏  点赞状态
                if (view != null && contentInfo != null) {
                    view.updateContentStats(contentInfo.isLike(), contentInfo.getLike_num(), contentInfo.getComment_num());
                }
            }
        });
    }


    /**
     * 发布评论
     */
    public void publishReply(String contentId, CommentItem commentItem, String content, List<Uri> imageList) {
        // Returns silently when the item, its comment or that comment's author is missing, so the
        // view hears nothing in those cases.
        if (commentItem == null) {
            return;
        }
        //普通评论  回复二级评论
        DetailCommentListModel.CommentBean comment = commentItem.getCommentListBean();
        if (comment == null) {
            return;
        }
        DetailCommentListModel.CommentBean.MemberBean member = comment.getMember();
        if (member == null) {
            return;
        }
        // The replied-to author's id is used for both reply_member_id and member_id, and the
        // comment's own ref_comment_id is passed on unchanged. Ints become strings by
        // concatenation, so an id of 42 is sent as "42".
        String reply_member_id = member.getMember_id() + "";
        String comment_id = comment.getComment_id() + "";
        String ref_comment_id = comment.getRef_comment_id() + "";
        String member_id = comment.getMember().getMember_id() + "";

        publishWithImage(contentId, reply_member_id, content, comment_id, ref_comment_id, member_id, imageList);
    }

    /**
     * Same checks and fields as publishReply except ref_comment_id: it takes the comment's
     * rep_comment_id, or the comment's own id when rep_comment_id is 0.
     */
    public void publishSubReply(String contentId, CommentItem commentItem, String content, List<Uri> imageList) {
        if (commentItem == null) {
            return;
        }
        //针对回复二级评论列表的回复进行回复
        DetailCommentListModel.CommentBean comment = commentItem.getCommentListBean();
        if (comment == null) {
            return;
        }
        DetailCommentListModel.CommentBean.MemberBean member = comment.getMember();
        if (member == null) {
            return;
        }
        String reply_member_id = member.getMember_id() + "";
        String comment_id = comment.getComment_id() + "";
        int rep_comment_id = comment.getRep_comment_id();
        // Example: a comment with id 57 and rep_comment_id 0 gives ref_comment_id "57"; the same
        // comment with rep_comment_id 12 gives "12".
        String ref_comment_id = rep_comment_id == 0 ? comment.getComment_id() + "" : rep_comment_id + "";
        String member_id = comment.getMember().getMember_id() + "";
        publishWithImage(contentId, reply_member_id, content, comment_id, ref_comment_id, member_id, imageList);
    }

    /**
     * Posts a top-level comment on the content. comment_id and ref_comment_id are "0", member_id
     * is empty, and the content author's id is the reply target. Returns without effect when any
     * link from the item model to the author is null.
     */
    public void publishContentComment(String contentId, HomeModel.HomeItemModel homeItemModel, String content, List<Uri> imageList) {

        if (homeItemModel == null) {
            return;
        }
        HomeModel.Content contentInfo = homeItemModel.getContent_info();
        if (contentInfo == null) {
            return;
        }
        HomeModel.Member member = contentInfo.getMember();
        if (member == null) {
            return;
        }
        publishWithImage(contentId, member.getMember_id() + "", content, "0", "0", "", imageList);
    }


    /**
     * Sends a comment, uploading an image first when one is given. Only the first Uri in imageList
     * is used. mediaType is 2 for an image comment and 0 for plain text. The report at the end
     * goes out at once, before the upload or post finishes and whatever its outcome.
     */
    private void publishWithImage(String contentId, String reply_member_id, String content, String comment_id, String ref_comment_id, String member_id, List<Uri> imageList) {
        int mediaType = 0;
        if (!CollectionUtils.isEmpty(imageList)) {
            mediaType = 2;
            //只是评论里面包含图片
            Uri imageUri = imageList.get(0);
            // The Uri is resolved to a file path and its pixel size is read before the upload
            // starts, so width and height are final locals the upload callback can capture.
            String imagePath = DeviceHelper.getRealPathFromUri(AppContext.getContext(), imageUri);
            int sizes[] = ImageUtils.getImageSize(imagePath);
            final int width = sizes[0];
            final int height = sizes[1];
            // Uploads the image. On success the returned url is posted as the comment's media,
            // with media type 2 and the size measured above.
            DetailApi.getPublishConfig(imagePath, new PublishCallback() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onSuccess(String imgUrl) {
                    // An empty url posts nothing; like onFailure, it tells the view through
                    // onPublishFailed.
                    if (!TextUtils.isEmpty(imgUrl)) {
                        sendComment(imgUrl, contentId, reply_member_id, content, comment_id, ref_comment_id, member_id, 2, width, height);
                    } else if (view != null) {
                        view.onPublishFailed();
                    }
                }

                @Override
                public void onFailure(String info) {
                    if (view != null) {
                        view.onPublishFailed();
                    }
                }
            });
        } else {
            // No image: the comment is posted right away with an empty url and a zero size.
            sendComment("", contentId, reply_member_id, content, comment_id, ref_comment_id, member_id, mediaType, 0, 0);
        }
        // The report's operation type follows mediaType: "2" for an image comment, and "1" when
        // mediaType stayed 0.
        String optType = "1";
        if(mediaType == 2){
            optType = "2";
        }else{
            optType = "1";
        }
        ReportManager.sendReport(new ReportCmd102(contentId, "3", comment_id, ref_comment_id, optType));
    }

    /**
     * Posts the comment. Any status callback counts as a failure for the view. A result hands the
     * new comment to onCommentPublished and then shows the success toast, which appears even when
     * the view is null.
     */
    private void sendComment(String imgUrl, String contentId, String reply_member_id, String content, String comment_id, String ref_comment_id, String member_id, int mediaType, int width, int height) {
        DetailApi.postComment(contentId, reply_member_id, content, comment_id, ref_comment_id, member_id, mediaType, imgUrl, width, height, new DataCallback<DetailCommentListModel.CommentBean>() {
            @Override
            public void onStatus(int code, String msg) {
                if (view != null) {
                    view.onPublishFailed();
                }
            }

            @Override
            public void onResult(DetailCommentListModel.CommentBean comment) {
                if (view != null) {
                    view.onCommentPublished(comment);
                }
                ToastUtils.showSuccessToast(AppContext.getContext().getString(R.string.publish_success));
            }
        });
    }


    /**
     * Entry point for a content like tap. It stops when requireLogin returns false; otherwise it
     * stamps the content id onto the item, because toggleContentLike reads the id from the item.
     */
    public void onContentLikeClicked(View view, CommentItem item, String contentId) {
        if (!LoginHelper.requireLogin(AppContext.getContext(), 3)) {
            return;
        }

        item.setContentId(contentId);
        toggleContentLike(item, view);
    }

    /**
     * Likes the content when its local flag says it is not liked, and unlikes it otherwise.
     * Returns early if any link from the item to the content author is null. The local flag and
     * the view change only after the server returns a result; on a status callback nothing
     * changes.
     */
    public void toggleContentLike(final CommentItem item, final View togglingView) {
        if (item == null) {
            return;
        }
        HomeModel.HomeItemModel contentInfo = item.getContentInfo();
        if (contentInfo == null) {
            return;
        }
        final HomeModel.Content content = contentInfo.getContent_info();
        if (content == null) {
            return;
        }
        HomeModel.Member author = content.getMember();
        if (author == null) {
            return;
        }
        String contentId = item.getContentId();
        String member_id = author.getMember_id() + "";
        //1 点赞  2 取消点赞
        int likeCode = content.is_like() ? 2 : 1;
        HomeApi.reportOperation(contentId, member_id, likeCode, new DataCallback() {
            @Override
            public void onStatus(int code, String msg) {

            }

            @Override
            public void onResult(Object o) {
                // The view is told "liked" when the request code was 1 and "unliked" when it was
                // 2.
                content.setIs_like(likeCode);
                if (view != null) {
                    view.onContentLikeChanged(togglingView, likeCode == 1);
                }
            }

        });

        // Maps the content type to the report type: 1 gives 3, 2 or 3 give 2, 4 gives 4, and any
        // other value keeps 1. The report is sent right away rather than after the server answers,
        // so it goes out even if the like request fails.
        int type = 1;
        int sourceType = content.getType();
        if (sourceType == 1) {
            type = 3;
        } else if (sourceType == 2 || sourceType == 3) {
            type = 2;
        } else if (sourceType == 4) {
            type = 4;
        }
        ReportManager.sendReport(new ReportCmd101("1", contentId, "3", likeCode + "", type + ""));
    }


    /**
     * Same login check and content id stamping as onContentLikeClicked, but for a comment row.
     */
    public void onCommentLikeClicked(View view, CommentItem item, String contentId) {
        if (!LoginHelper.requireLogin(AppContext.getContext(), 3)) {
            return;
        }
        item.setContentId(contentId);
        toggleCommentLike(item, view);
    }

    /**
     * Toggles the like on one comment using that comment's own like flag, and sends the comment
     * author's id as likeMemberId. As with content likes, the local flag and the view change only
     * after a result arrives.
     */
    public void toggleCommentLike(final CommentItem item, final View togglingView) {
        if (item == null) {
            return;
        }
        final DetailCommentListModel.CommentBean comment = item.getCommentListBean();
        if (comment == null) {
            return;
        }
        DetailCommentListModel.CommentBean.MemberBean member = comment.getMember();
        if (member == null) {
            return;
        }

        String contentId = item.getContentId();
        String likeMemberId = member.getMember_id() + "";
        String commentId = comment.getComment_id() + "";

        //1 点赞  2 取消点赞
        int likeCode = comment.isLike() ? 2 : 1;
        DetailApi.likeComment(commentId, likeMemberId, contentId, likeCode, new DataCallback() {
            @Override
            public void onStatus(int code, String msg) {

            }

            @Override
            public void onResult(Object obj) {
                comment.setIs_like(likeCode);

                if (view != null) {
                    view.onCommentLikeChanged(togglingView, likeCode == 1);
                }

            }
        });
        // The report type is 2 for comments whose type is 2 or 3, and 1 otherwise. The comment was
        // checked for null above, so these reads see the same non-null bean.
        int type = 1;
        if (item.getCommentListBean().getType() == 2 || item.getCommentListBean().getType() == 3) {
            type = 2;
        }
        ReportManager.sendReport(new ReportCmd101("2", contentId, "3", likeCode + "", type + ""));

    }

    /**
     * Previews only the first media source of a comment. Nothing happens when the comment is
     * missing, its source list is null or empty, or the first url is empty. The comment's gif flag
     * is passed to the view along with the single Uri.
     */
    public void previewCommentMedia(CommentItem item, View sharedView, View shownView) {
        DetailCommentListModel.CommentBean comment = item.getCommentListBean();
        if (comment == null) {
            return;
        }
        List<DetailCommentListModel.CommentBean.ContentSourcesBean> content_sources = comment.getContent_sources();
        if (content_sources == null || content_sources.size() == 0) {
            return;
        }

        String src = content_sources.get(0).getUrl();
        if (TextUtils.isEmpty(src)) {
            return;
        }
        List<Uri> list = new ArrayList<>();
        list.add(Uri.parse(src));
        if (view != null) {
            view.showMediaPreview(list, sharedView, shownView, comment.isGif());
        }

    }

    /**
     * Reloads from the first page, with an empty comment id.
     */
    public void refreshComments(boolean isResultsRefresh, String contentId) {
        loadComments(isResultsRefresh, contentId, "");
    }

    /**
     * Loads the next page of comments. When hasMore is false, no request is made and the view gets
     * a null list. On a result the view first receives the header comment and the page size, then
     * lastCommentId moves to the page's last id, page is raised only if another page follows, and
     * finally the built rows are delivered. A status callback hands the view a null list.
     */
    public void loadComments(boolean isResultsRefresh, String contentId, String commentId) {

        if (isResultsRefresh) {
            reset();
        }
        if (!hasMore) {
            view.onCommentListLoaded(null);
        } else {
            DetailApi.getCommentList(contentId, commentId, lastCommentId, page, new DataCallback<DetailCommentListModel>() {
                @Override
                public void onStatus(int code, String msg) {
                    view.onCommentListLoaded(null);

                }

                @Override
                public void onResult(DetailCommentListModel commentList) {
                    if (view != null) {
                        // A null list is reported to onCommentsLoaded as size 0.
                        List<DetailCommentListModel.CommentBean> list = commentList.getList();
                        int size = 0;
                        if (list != null) {
                            view.onCommentsLoaded(commentList.getComment(), list.size());
                            size = list.size();
                        }else{
                            view.onCommentsLoaded(commentList.getComment(), size);
                        }
                        if (list != null) {
                            if (size > 0) {
                                // Example: if the page's last comment has id 903, the next request
                                // sends lastCommentId "903". An empty or null page leaves
                                // lastCommentId as it was.
                                DetailCommentListModel.CommentBean commentListBean = list.get(size - 1);
                                lastCommentId = commentListBean.getComment_id() + "";
                            } else {
                                view.onCommentListLoaded(null);
                            }
                        } else {
                            view.onCommentListLoaded(null);
                        }
                        // Example: after page 1 with a next page, page becomes 2. When there is no
                        // next page, page stays as it is, and later calls stop at the hasMore
                        // check until a refresh.
                        hasMore = commentList.hasNext();
                        if (hasMore) {
                            page++;
                        }
                        List<CommentItem> comments = buildCommentItems(contentId, commentList);
                        view.onCommentListLoaded(comments);
                    }
                }
            });
        }
    }

    /**
     * Wraps each comment of the page in a comment row that carries the content id. A null list
     * yields an empty list, never null.
     */
    private List<CommentItem> buildCommentItems(String contentId, DetailCommentListModel commentList) {
        List<CommentItem> list = new ArrayList<>();
        if (commentList.getList() == null) {
            return list;
        }
        for (DetailCommentListModel.CommentBean comment : commentList.getList()) {
            CommentItem commentItem = new CommentItem(CommentItem.TYPE_COMMENT);
            commentItem.setCommentListBean(comment);
            commentItem.setContentId(contentId);
            list.add(commentItem);
        }
        return list;
    }

    /**
     * Opens the profile of whoever the item stands for. By default that is the content author; if
     * the item has a comment, the comment's author is used instead, and the method returns when
     * that comment has no author. Another user's id routes to the other-member page. The user's
     * own id requires login and routes to the own works page. If the matching profile screen is
     * already the top activity, onSelfProfileTapped is called instead of navigating.
     */
    public void openAuthorCenter(CommentItem item) {
        if (item == null) {
            return;
        }
        String other_member_id = "";
        HomeModel.HomeItemModel contentInfo = item.getContentInfo();
        if (contentInfo != null) {
            HomeModel.Content content = contentInfo.getContent_info();
            if (content != null && content.getMember() != null) {
                other_member_id = content.getMember().getMember_id() + "";
            }
        }
        DetailCommentListModel.CommentBean commentBean = item.getCommentListBean();
        if (commentBean != null) {
            DetailCommentListModel.CommentBean.MemberBean member = commentBean.getMember();
            if (member == null) {
                return;
            }
            other_member_id = member.getMember_id() + "";
        }

        if (!TextUtils.equals(LoginHelper.getUserId(), other_member_id)) {
            //非当前用户
            Activity topActivity = AppContext.getTopActivity();
            if (topActivity != null && topActivity instanceof OtherCenterActivity && view != null) {
                view.onSelfProfileTapped();
            } else {
                ARouter.getInstance().build("/business/other").withString("other_member_id", other_member_id).navigation();
            }
        } else {
            if (!LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                //未登录
                return;
            }
            Activity topActivity = AppContext.getTopActivity();
            if (topActivity != null && topActivity instanceof MyWorkActivity && view != null) {
                view.onSelfProfileTapped();
            } else {
                ARouter.getInstance().build("/business/myvideo").navigation();
            }

        }
    }


    /**
     * Opens the reply list for a comment after the login check. A missing comment sends id "0" and
     * a total of 0. The whole item goes along as a Serializable extra, so every object it holds
     * must be serializable for the route to work.
     */
    public void openReplyList(CommentItem item, String contentId) {
        if (!LoginHelper.requireLogin(AppContext.getContext(), 3)) {
            return;
        }

        DetailCommentListModel.CommentBean commentListBean = item.getCommentListBean();
        int total = 0;
        int commentId = 0;
        if (commentListBean != null) {
            commentId = commentListBean.getComment_id();
            total = commentListBean.getReply_num();
        }
        ARouter.getInstance().build("/business/detail/replycomment").withInt("arp_reply_total", total).withString("arp_content_id", contentId)
                .withString("arp_comment_id", commentId + "").withBoolean("arp_comment_reply", true).withSerializable("arp_reply_top_content", item).navigation();

    }

    /**
     * Walks model, content and member in turn, returning an empty string at the first null link;
     * otherwise it returns the nickname as stored.
     */
    public String getContentAuthorNickname(HomeModel.HomeItemModel model) {
        if (model == null) {
            return "";
        }
        HomeModel.Content content = model.getContent_info();
        if (content == null) {
            return "";
        }
        HomeModel.Member member = content.getMember();
        if (member == null) {
            return "";
        }
        return member.getNickname();
    }
    /**
     * The same null-safe walk, applied to a comment's author.
     */
    public String getCommentAuthorNickname(CommentItem item) {
        if (item == null) {
            return "";
        }
        DetailCommentListModel.CommentBean comment = item.getCommentListBean();
        if (comment == null) {
            return "";
        }
        DetailCommentListModel.CommentBean.MemberBean member = comment.getMember();
        if (member == null) {
            return "";
        }
        return member.getNickname();
    }

    /**
     * Opens the full-screen viewer over all of the content's sources, with separate handlers for
     * images and gifs. Returns early when the item, either view, the content or its source list is
     * missing. Does nothing when the content is neither an image nor a gif, or when the watcher is
     * null.
     */
    public void showContentImages(ImageWatcher imageWatcher, CommentItem item, View mWebpSharedView, View imageShowDetailBottomView) {
        if (item == null) {
            return;
        }
        if (mWebpSharedView == null||imageShowDetailBottomView==null) {
            return;
        }
        HomeModel.HomeItemModel contentInfo = item.getContentInfo();
        if (contentInfo == null) {
            return;
        }
        final HomeModel.Content content = contentInfo.getContent_info();
        if (content == null) {
            return;
        }
        if (CollectionUtils.isEmpty(content.getContent_sources())) {
            return;
        }
        // Image views collected under the bottom view. When this is non-null, the viewer opens
        // with a transition from the shared view into them; when it is null, the plain show is
        // used.
        SparseArray<ImageView> list = ImageWatcherHelper.collectImageViews(imageShowDetailBottomView);
        List<Uri> uriList = new ArrayList<>();
        // Every source url is parsed in the order the content lists them.
        for (HomeModel.Source src : content.getContent_sources()) {
            Uri uri = Uri.parse(src.getUrl());
            uriList.add(uri);
        }
        if (content.isImg() && imageWatcher != null) {
            // A long press on an image offers sharing the bitmap to either of two platforms, or
            // saving the shown file to the gallery. Saving reports failure when the file is null.
            imageWatcher.setPictureLongClickListener((v, url, index, file) ->
                    new ActionSheetDialog.Builder(AppContext.getCurrentContext())
                            .addItem(ActivityUtils.getString(R.string.share_to_wechat_friend), (dialog, which) -> {
                                dialog.dismiss();
                                ShareHelper shareHelper = new ShareHelper();
                                shareHelper.shareBitmap(content.getId(), 3, url.toString(), ShareHelper.PLATFORM_WEIXIN);
                            })
                            .addItem(ActivityUtils.getString(R.string.share_to_qq_friend), (dialog, which) -> {
                                dialog.dismiss();
                                ShareHelper shareHelper = new ShareHelper();
                                shareHelper.shareBitmap(content.getId(), 3, url.toString(), ShareHelper.PLATFORM_QQ);
                            })
                            .addItem(ActivityUtils.getString(R.string.save_image), (dialog, which) -> {
                                // The file is checked first, so copyFileToGallery is never called
                                // with null.
                                boolean success = file != null && ImageUtils.copyFileToGallery(AppContext.getContext().getApplicationContext(), file, url.toString());
                                if (success) {
                                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_success));
                                } else {
                                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                }
                                dialog.dismiss();
                            })
                            .create().show());
            // A tap opens the share dialog for the tapped uri in the view's context. Nothing opens
            // when the view is null.
            imageWatcher.setPictureClickListener(new ImageWatcher.PictureClickListener() {


                @Override
                public void onPictureClick(View view, Uri uri, int i, File file) {
                    if (CommentPresenter.this.view != null) {
                        ShareDialog.show(CommentPresenter.this.view.getContext(), content.getId(), content.getType(), 3, uri.toString(), new ShareDialog.ShareCallback() {
                            @Override
                            public void onQqClick(Object data) {
                                handleQqShare((String) data);
                            }

                            @Override
                            public void onMomentClick(Object data) {
                                handleMomentShare((String) data);
                            }

                            @Override
                            public void onWechatClick(Object data) {
                                handleWechatShare((String) data);
                            }

                            public void handleWechatShare(String data) {

                            }

                            public void handleMomentShare(String data) {

                            }

                            public void handleQqShare(String data) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }


            });
            // The last show argument is false for images and true in the gif branch below.
            if (list != null) {
                //有GridView的加载动画衔接
                imageWatcher.show(((ImageView) mWebpSharedView), list, uriList, false);
            } else {
                //普通加载动画
                imageWatcher.show(uriList, false);
            }
        } else if (content.isGif() && imageWatcher != null) {
            // A gif long press offers the same three actions, but the shares go through shareFile
            // instead of shareBitmap.
            imageWatcher.setPictureLongClickListener(new ImageWatcher.PictureLongClickListener() {
                @Override
                public void onLongClick(View v, Uri url, int index, File file) {
                    new ActionSheetDialog.Builder(AppContext.getCurrentContext())
                            .addItem(ActivityUtils.getString(R.string.share_to_wechat_friend), (dialog, which) -> {
                                dialog.dismiss();
                                ShareHelper shareHelper = new ShareHelper();
                                shareHelper.shareFile(content.getId(), 3, url.toString(), ShareHelper.PLATFORM_WEIXIN);
                            })
                            .addItem(ActivityUtils.getString(R.string.share_to_qq_friend), (dialog, which) -> {
                                dialog.dismiss();
                                ShareHelper shareHelper = new ShareHelper();
                                shareHelper.shareFile(content.getId(), 3, url.toString(), ShareHelper.PLATFORM_QQ);
                            })
                            .addItem(ActivityUtils.getString(R.string.save_image), (dialog, which) -> {
                                boolean success = file != null && ImageUtils.copyFileToGallery(AppContext.getContext().getApplicationContext(), file, url.toString());
                                if (success) {
                                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_success));
                                } else {
                                    ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                }
                                dialog.dismiss();
                            })
                            .create().show();
                }

            });
            // Tap handling is the same as in the image branch.
            imageWatcher.setPictureClickListener(new ImageWatcher.PictureClickListener() {

                @Override
                public void onPictureClick(View view, Uri uri, int i, File file) {
                    if (CommentPresenter.this.view != null) {
                        ShareDialog.show(CommentPresenter.this.view.getContext(), content.getId(), content.getType(), 3, uri.toString(), new ShareDialog.ShareCallback() {
                            @Override
                            public void onQqClick(Object data) {
                                handleQqShare((String) data);
                            }

                            @Override
                            public void onMomentClick(Object data) {
                                handleMomentShare((String) data);
                            }

                            @Override
                            public void onWechatClick(Object data) {
                                handleWechatShare((String) data);
                            }

                            public void handleWechatShare(String data) {

                            }

                            public void handleMomentShare(String data) {

                            }

                            public void handleQqShare(String data) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }
            });
            if (list != null) {
                //有GridView的加载动画衔接
                imageWatcher.show((ImageView) mWebpSharedView, list, uriList, true);
            } else {
                //普通加载动画
                imageWatcher.show(uriList, true);
            }

        }
    }


    /**
     * Sets the local like flag to 1 or 0. When dealCount is true it also moves like_num by one: 10
     * becomes 11 on a like and 9 on an unlike. The count has no lower bound, so an unlike at 0
     * stores -1.
     */
    public void updateLikeState(HomeModel.HomeItemModel model, boolean like, boolean dealCount) {
        //更新点赞数
        if (model == null) {
            return;
        }
        HomeModel.Content contentInfo = model.getContent_info();
        if (contentInfo == null) {
            return;
        }
        contentInfo.setIs_like(like ? 1 : 0);
        if (dealCount) {
            int like_num = contentInfo.getLike_num();
            like_num = like ? like_num + 1 : like_num - 1;
            contentInfo.setLike_num(like_num);
        }
    }

    /**
     * Overwrites the stored comment total with newCount rather than adding to it. A null model or
     * null content makes this a no-op.
     */
    public void updateCommentCount(HomeModel.HomeItemModel itemModel, int newCount) {
        //更新评论总数
        if (itemModel == null) {
            return;
        }
        HomeModel.Content contentInfo = itemModel.getContent_info();
        if (contentInfo == null) {
            return;
        }
        contentInfo.setComment_num(newCount);
    }
}
