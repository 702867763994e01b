/*
 * Shows under a comment up to two reply previews, or in reply mode one quoted reply, each as a
 * line with clickable spans, and links to a full reply page. setDataShow fills both lines from the
 * bean's children and sets a total-replies label; setReplyData shows only the quoted rep_comment
 * on the first line. renderComment builds each line, so the nickname opens a user page and an
 * optional image marker notifies OnCommentClickListener. Both fill methods set contentId,
 * parentCommentId and itemData, which onMoreReplyClick sends to the reply page along with
 * totalCount, and replyMode decides whether a tap on the whole widget goes there.
 */
package com.lanmerio.funhot.business.detail.common.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.yipai.fhcommonui.span.ColorClickableSpan;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentWidget extends LinearLayout {

    @BindView(R.id.detail_second_comment_1_tv)
    TextView mComment1TV;
    @BindView(R.id.detail_second_comment_2_tv)
    TextView mComment2TV;
    @BindView(R.id.detail_second_comment_total_tv)
    TextView mCommentTotalTV;

    /**
     * Reply count shown in the label and sent to the reply page; it is taken from reply_num, not
     * from the size of the children list.
     */
    private int totalCount;
    private int parentCommentId;
    private String contentId;
    private CommentItem itemData;
    private OnCommentClickListener commentClickListener;
    /**
     * True after setReplyData, false after setDataShow; when true, the widget-wide tap does not
     * open the reply page.
     */
    private boolean replyMode;

    public SecondCommentWidget(Context context) {
        this(context, null);
    }

    public SecondCommentWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondCommentWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_second_comment, this);
        ButterKnife.bind(this);
        // Outside reply mode a tap anywhere opens the reply page; onMoreReplyClick repeats the
        // login check, so requireLogin runs twice on this path.
        setOnClickListener(view -> {
            if (!replyMode) {
                if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                    onMoreReplyClick();
                }
            }
        });
    }

    /**
     * Clears replyMode, hides the widget when there are no children, and otherwise shows one line
     * per child, up to two, plus the total label. A null comment bean returns without changing
     * visibility.
     */
    public void setDataShow(CommentItem data) {
        replyMode = false;
        itemData = data;
        DetailCommentListModel.CommentBean commentListBean = data.getCommentListBean();
        if (commentListBean == null) {
            return;
        }
        if (commentListBean == null) {
            setVisibility(GONE);
            return;
        }

        List<DetailCommentListModel.CommentBean> childs = commentListBean.getChildrens();
        if (childs == null || childs.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setContentId(data.getContentId());
        setParentCommentId(commentListBean.getComment_id());
        totalCount = commentListBean.getReply_num();

        // Two or more children show both lines.
        int childCount = childs.size();
        // For example, three children show both lines from the first two children, and the label
        // still shows reply_num, not three.
        if (childCount >= 2) {
            setVisibility(VISIBLE);
            mComment1TV.setVisibility(VISIBLE);
            mComment2TV.setVisibility(VISIBLE);
        } else if (childCount == 1) {
            setVisibility(VISIBLE);
            mComment1TV.setVisibility(VISIBLE);
            mComment2TV.setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
        // Binding is by position: child 0 goes to the first line and child 1 to the second, and
        // later children are not shown.
        if (childs.size() > 0) {
            bindCommentText(childs, mComment1TV, 0);
        }
        if (childs.size() > 1) {
            bindCommentText(childs, mComment2TV, 1);
        }
        // The format argument is totalCount, the reply count read from the bean.
        mCommentTotalTV.setText(AppContext.getContext().getString(R.string.total_comment_reply, totalCount));
    }

    /**
     * Reply mode hides the second line and the total label and shows the quoted rep_comment on the
     * first line; parentId replaces the bean's own id for onMoreReplyClick. The widget is hidden
     * when rep_comment is missing or its text is empty, and a null member leaves visibility
     * unchanged.
     */
    public void setReplyData(CommentItem data, int parentId) {
        replyMode = true;
        itemData = data;
        DetailCommentListModel.CommentBean commentListBean = data.getCommentListBean();
        if (commentListBean == null) {
            return;
        }
        if (commentListBean == null) {
            setVisibility(GONE);
            return;
        }
        mComment2TV.setVisibility(GONE);
        mCommentTotalTV.setVisibility(GONE);
        setContentId(data.getContentId());
        parentCommentId = parentId;

        DetailCommentListModel.CommentBean repBean = commentListBean.getRep_comment();
        if (repBean == null) {
            setVisibility(GONE);
            return;
        }
        DetailCommentListModel.CommentBean.MemberBean repMemberBean = repBean.getMember();
        if (repMemberBean != null) {
            String name = repMemberBean.getNickname();
            String comment = repBean.getComment();
            if (TextUtils.isEmpty(comment)) {
                setVisibility(GONE);
                return;
            }
            int memberId = repMemberBean.getMember_id();
            boolean hasImg;
            String url = "";
            List<DetailCommentListModel.CommentBean.ContentSourcesBean> content_sources = repBean.getContent_sources();
            if (!CollectionUtils.isEmpty(content_sources)) {
                hasImg = true;
                // Only the first content source is used; a null entry leaves url as "" while
                // hasImg stays true.
                DetailCommentListModel.CommentBean.ContentSourcesBean contentSourcesBean = content_sources.get(0);
                if (contentSourcesBean != null) {
                    url = contentSourcesBean.getUrl();
                }
            } else {
                hasImg = false;
            }
            setVisibility(VISIBLE);
            renderComment(mComment1TV, name, comment, hasImg, memberId, repBean.getType(), url);
        }
    }

    /**
     * Renders childs[index] into textView, where the caller ensures index is below the list size;
     * a child without a member leaves the view's earlier text.
     */
    private void bindCommentText(List<DetailCommentListModel.CommentBean> childs, TextView textView, int index) {
        if (CollectionUtils.isEmpty(childs)) {
            return;
        }
        DetailCommentListModel.CommentBean listBean = childs.get(index);
        DetailCommentListModel.CommentBean.MemberBean memberBean = listBean.getMember();
        if (memberBean != null) {
            String name = memberBean.getNickname();
            String comment = listBean.getComment();
            int memberId = memberBean.getMember_id();
            boolean hasImg;
            String url = "";
            List<DetailCommentListModel.CommentBean.ContentSourcesBean> content_sources = listBean.getContent_sources();
            if (!CollectionUtils.isEmpty(content_sources)) {
                hasImg = true;
                DetailCommentListModel.CommentBean.ContentSourcesBean contentSourcesBean = content_sources.get(0);
                if (contentSourcesBean != null) {
                    url = contentSourcesBean.getUrl();
                }
            } else {
                hasImg = false;
            }
            renderComment(textView, name, comment, hasImg, memberId, listBean.getType(), url);
        }
    }

    /**
     * Builds nickname + fullwidth colon + space + comment, then, if hasImg, the marker "[/img]"
     * and the view-image string. A click span covers the nickname prefix; with an image, a click
     * span runs from the marker to the end and an ImageSpan covers just the marker. E.g. name
     * "ab", comment "hi", a 4-character viewImage: length 4+2+6+4 = 16, nickname span 0–4, image
     * click span 6–16, ImageSpan 6–12.
     */
    private void renderComment(TextView textView, String name, String comment, boolean hasImg, int memberId, int contentType, String imgUrl) {
        String nickNameWithColon = name + "：" + " ";
        String viewImage = AppContext.getContext().getString(R.string.view_image);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(nickNameWithColon);
        stringBuffer.append(comment);
        ImageSpan viewImageSpan = null;
        if (hasImg) {
            stringBuffer.append("[/img]");
            stringBuffer.append(viewImage);
            viewImageSpan = new ImageSpan(getContext(), R.drawable.view_image);
        }
        String content = stringBuffer.toString();
        SpannableString spannableString = new SpannableString(content);
        // Each span captures its own memberId, or contentType and imgUrl, so every line keeps the
        // values it was built with.
        ColorClickableSpan commentSpan = new ColorClickableSpan("#0295FF") {
            @Override
            public void onClick(View view) {
                openUserProfile(memberId + "");
            }
        };
        ColorClickableSpan viewImageClickSpan = new ColorClickableSpan("#0295FF") {
            @Override
            public void onClick(View view) {
                openImage(contentType, imgUrl);
            }
        };
        spannableString.setSpan(commentSpan, 0, nickNameWithColon.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (hasImg) {
            spannableString.setSpan(viewImageClickSpan, spannableString.length() - viewImage.length() - "[/img]".length(),
                    spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(viewImageSpan, spannableString.length() - viewImage.length() - "[/img]".length(),
                    spannableString.length() - viewImage.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Clearing and then appending keeps the spans; LinkMovementMethod is needed for
        // ClickableSpan taps to register.
        textView.setText("");
        textView.append(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Compares the id string with the logged-in user's id: on a match the myvideo route opens
     * after the login check, otherwise the other-member route opens with the id as
     * other_member_id.
     */
    private void openUserProfile(String memberId) {
        if (TextUtils.equals(LoginHelper.getUserId(), memberId)) {
            if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
                ARouter.getInstance().build("/business/myvideo").navigation();
            }
        } else {
            ARouter.getInstance().build("/business/other").withString("other_member_id", memberId).navigation();
        }
    }

    /**
     * The single URL goes into a one-element list; with no listener set, the tap does nothing.
     */
    private void openImage(int contentType, String url) {
        List<Uri> imageUris = new ArrayList<>();
        imageUris.add(Uri.parse(url));
        if (commentClickListener != null) {
            commentClickListener.onCommentClick(contentType, imageUris);
        }
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setParentCommentId(int parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
        LogUtils.logErrorWithTag("yc_", "------>contentID:" + contentId);
    }

    /**
     * 进入回复页
     */
    @OnClick(R.id.detail_second_comment_total_tv)
    public void onMoreReplyClick() {
        // Only if requireLogin returns true, opens the reply route with totalCount, contentId,
        // parentCommentId as a string and the whole CommentItem as a Serializable.
        if (LoginHelper.requireLogin(AppContext.getContext(), 3)) {
            ARouter.getInstance().build("/business/detail/replycomment")
                    .withInt("arp_reply_total", totalCount)
                    .withString("arp_content_id", contentId)
                    .withString("arp_comment_id", parentCommentId + "")
                    .withSerializable("arp_reply_top_content", itemData)
                    .navigation();
        }
    }

    public void setICommentClickListener(OnCommentClickListener listener) {
        this.commentClickListener = listener;
    }

    public interface OnCommentClickListener {
        void onCommentClick(int type, List<Uri> images);
    }
}
