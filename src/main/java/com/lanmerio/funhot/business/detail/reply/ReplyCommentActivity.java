/*
 * Shows one comment with its paged replies, and lets the user like items, open an author, preview
 * media, and reply either to the top comment or to a single reply. Routed extras fill the fields,
 * then initListener creates the presenter, reads the top comment and builds the list. When opened
 * from the detail screen, the top item and the reply-count header come from the intent. When
 * opened from a notice, the presenter loads them and onCommentsLoaded adds them. Further pages
 * come from onLoadMore and pass through onCommentListLoaded, and each published reply is inserted
 * at index 2. On finish, a CommentSyncEvent is posted when a detail-origin screen sent a reply or
 * toggled a like through action 22.
 */
package com.lanmerio.funhot.business.detail.reply;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DrawableUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.SoftInputUtils;
import com.lanmerio.fhcommondefinemodule.event.ImageEnlargeEvent;
import com.lanmerio.fhcommondefinemodule.event.video.CommentSyncEvent;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.presenter.CommentPresenter;
import com.lanmerio.funhot.business.detail.common.presenter.CommentView;
import com.lanmerio.funhot.business.detail.common.widget.CommentAreaWidget;
import com.lanmerio.funhot.business.detail.reply.viewholder.ReplyCommentTitleViewHolder;
import com.lanmerio.funhot.business.detail.reply.viewholder.ReplyCommentViewHolder;
import com.lanmerio.funhot.business.detail.reply.viewholder.ReplyContentViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.NoCommentViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.NoMoreCommentViewHolder;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcherHelper;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.RecyclerViewAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Route(path = "/business/detail/replycomment")
public class ReplyCommentActivity extends BaseActivity implements CommentView, ImageWatcher.ImageWatcherListener {
    /**
     * Values for fromType: the detail origin takes the top comment from the intent, and the notice
     * origin loads it through the presenter.
     */
    public static final int FROM_TYPE_DETAIL = 0;
    public static final int FROM_TYPE_NOTICE = 1;

    /**
     * Drives the title text; it starts from the intent, onCommentsLoaded can replace it, and each
     * published reply adds one.
     */
    @Autowired(name = "arp_reply_total")
    int replyTotal;
    @Autowired(name = "arp_content_id")
    String contentId;
    @Autowired(name = "arp_comment_id")
    String commentId;
    /**
     * When true, onCommentsLoaded does nothing, and the input opens on the first page when there
     * are no replies.
     */
    @Autowired(name = "arp_comment_reply")
    boolean isReply;
    @Autowired(name = "arp_coment_from_type")
    int fromType;
    public ImageWatcher imageWatcher;

    @BindView(R.id.detail_comment_recycler_view)
    RecyclerView mCommentRV;
    private CommentItem topContent;
    /**
     * Set by startReplyTo; it is the item answered when the send type is 3.
     */
    private CommentItem replyTarget;
    private RecyclerViewAdapter adapter;
    private List<CommentItem> dataList;
    private CommentPresenter presenter;
    @BindView(R.id.comment_area_widget)
    CommentAreaWidget mCommentAreaWidget;
    /**
     * Stays true until the first onCommentListLoaded call, so the header check and the
     * input-opening step run only for the first page.
     */
    private boolean isFirstPage = true;
    @BindView(R.id.commonui_page_tile_tv)
    TextView mTitleTV;
    @BindView(R.id.commonui_page_bottom_line)
    View mPageBottomLineV;
    /**
     * Set only when a type 2 reply is sent; finish reads it to decide on the sync event.
     */
    private boolean sentComment = false;
    /**
     * Set by item action 22; finish reads it alongside sentComment.
     */
    private boolean needRefresh = false;

    /**
     * Set once the type 3 header is in place. It stops a second type 3 header from being
     * inserted.
     */
    private AtomicBoolean headerAdded = new AtomicBoolean(false);
    /**
     * Set inside onCommentsLoaded.
     */
    private boolean topLoaded = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_reply_comment;
    }

    @Override
    public void registerNetworkReceiver() {
        EventBus.getDefault().register(this);
    }

    /**
     * The presenter must exist and topContent must be read before initRecyclerView, because the
     * detail path calls topContent.setType and the notice path needs the presenter. Tag 2 is the
     * default; startReplyTo switches it to 3, and tapping the input field sets it back to 2.
     */
    @Override
    public void initListener() {
        LogUtils.logErrorWithTag("yc_", "fromType:" + fromType);
        mPageBottomLineV.setVisibility(View.VISIBLE);
        presenter = new CommentPresenter(this);
        imageWatcher = ImageWatcher.attach(this);
        readIntentArgs();
        initRecyclerView();
        mCommentAreaWidget.setActivity(this);
        mCommentAreaWidget.setTag(2);
        mCommentAreaWidget.setCommentSendListener((sendText, imagesUriList, sendCommentType) -> onCommentSend(sendText, imagesUriList, sendCommentType));
        EditText editText = mCommentAreaWidget.getmContentET();
        if (editText != null) {
            editText.setOnClickListener(v -> mCommentAreaWidget.setTag(2));
        }
        presenter.getCommentAuthorNickname(topContent);
    }

    /**
     * Runs only from the first page of onCommentListLoaded when replyTotal is 0, and acts only
     * when isReply is true: it shows the mask and keyboard, then expands the input.
     */
    private void onLoginSuccess() {
        if (isReply) {
            hideCommentArea();
            mCommentAreaWidget.setInputExpanded(true);
        }
    }

    /**
     * Formats R.string.reply_title_num_reply with replyTotal, for example 3 replies gives that
     * string filled with 3.
     */
    private void updateTitle() {
        mTitleTV.setText(AppContext.getContext().getString(R.string.reply_title_num_reply, replyTotal));
    }

    private void readIntentArgs() {
        if (getIntent() == null) {
            onBackPressed();
        }
        topContent = (CommentItem) getIntent().getExtras().getSerializable("arp_reply_top_content");
        LogUtils.logErrorWithTag("yc_", "commentId:" + commentId);
    }

    /**
     * The detail path fills dataList at once. The notice path asks for the first page before the
     * adapter is built, and the results come back through onCommentsLoaded and
     * onCommentListLoaded. Renderer type 1 draws the top comment.
     */
    private void initRecyclerView() {
        dataList = new ArrayList<>();
        if (fromType == FROM_TYPE_DETAIL) {
            addTopContent();
            initEmptyState();

        } else if (fromType == FROM_TYPE_NOTICE && presenter != null) {
            presenter.loadComments(isFirstPage, contentId, commentId);
        }
        adapter = new RecyclerViewAdapter.Builder<CommentItem>()
                .setRecyclerView(mCommentRV)
                .setData(dataList)
                .setPreloadCount(8)
                .setLayoutManager(new LinearLayoutManager(this))
                .registerRenderer(1, new ReplyContentViewHolder())
                .registerRenderer(CommentItem.TYPE_COMMENT, new ReplyCommentViewHolder(commentId))
                .registerRenderer(CommentItem.TYPE_COMMENT_TITLE, new ReplyCommentTitleViewHolder())
                .registerRenderer(CommentItem.TYPE_NO_COMMENT, new NoCommentViewHolder())
                .registerRenderer(CommentItem.TYPE_NO_MORE_COMMENT, new NoMoreCommentViewHolder())
                .setAdapterListener(new RecyclerViewAdapter.AdapterListener() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onRefresh() {

                    }

                    // Once noMoreData is set, no more requests are made, and the null list goes
                    // through the empty path of onCommentListLoaded. That path adds a footer only
                    // when none sits at its checked index.
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onLoadMore() {
                        if (presenter != null) {
                            if (!noMoreData) {
                                presenter.loadComments(isFirstPage, contentId, commentId);
                            } else {
                                onCommentListLoaded(null);
                            }

                        }
                    }
                }).setItemClickListener(new MultiTypeAdapter.ItemClickListener<CommentItem>() {
                    @Override
                    public void onItemClick(View view, int position, CommentItem item) {

                    }

                    @Override
                    public void onItemChildClick(View parent, View child, int position, int action, CommentItem item) {
                        handleItemAction(parent, child, action, item);
                    }
                }).build();

    }

    /**
     * Action codes come from the view holders. 21, 31 and 35 open the author; 22 marks needRefresh
     * and then falls through to 32 to toggle the like; 24 and 34 preview media; 33 starts a reply
     * to that item. Any other code is ignored.
     */
    private void handleItemAction(View parent, View child, int action, CommentItem item) {
        switch (action) {
            case 21:
            case 31:
            case 35:
                onCommentAction(item);
                break;
            case 22:
                needRefresh = true;
            case 32:
                onReplyAction(child, item);
                break;
            case 24:
            case 34:
                if (presenter != null) {
                    presenter.previewCommentMedia(item, child, parent);
                }
                break;
            case 33:
                startReplyTo(item);
                break;
        }
    }

    private void onCommentAction(CommentItem item) {
        if (presenter != null) {
            presenter.openAuthorCenter(item);
        }
    }

    /**
     * Toggles the item's like. The item gets this screen's contentId first so the presenter has
     * it.
     */
    private void onReplyAction(View child, CommentItem item) {
        if (presenter != null) {
            item.setContentId(contentId);
            presenter.toggleCommentLike(item, child);
        }
    }

    /**
     * Type 2 answers the top comment and marks sentComment. Type 3 answers replyTarget, which
     * startReplyTo must have set. Any other type sends nothing.
     */
    public void onCommentSend(String sendText, List<Uri> imagesUriList, int sendCommentType) {
        if (presenter != null) {
            if (sendCommentType == 2) {
                this.sentComment = true;
                presenter.publishSubReply(contentId, topContent, sendText, imagesUriList);
            } else if (sendCommentType == 3) {
                presenter.publishReply(contentId, replyTarget, sendText, imagesUriList);
            }

        }
    }

    /**
     * Tag 3 marks the next send as a reply to this item. The hint then shows the nickname the
     * presenter returns for that item's author.
     */
    private void startReplyTo(CommentItem item) {
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.setTag(3);
        }
        this.replyTarget = item;
        hideCommentArea();
        String nickname = presenter.getCommentAuthorNickname(item);
        mCommentAreaWidget.setReplyHint(nickname);
    }

    /**
     * Shows the widget's mask and opens the soft keyboard on its input field, when both exist.
     */
    private void hideCommentArea() {
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.setMaskVisible(true);

            // 键盘弹出
            EditText editText = mCommentAreaWidget.getmContentET();
            if (editText != null) {
                SoftInputUtils.showSoftInput(editText);
            }

        }
    }

    /**
     * Forces type 1 so the top-content renderer draws it. A header is added only when there are
     * replies. For example, replyTotal 3 gives [top, title] on white, while 0 gives [top] on the
     * F5F5F5 grey. Setting headerAdded keeps addReplyCountHeader from inserting a second header.
     */
    private void addTopContent() {
        topContent.setType(1);
        dataList.add(topContent);
        if (replyTotal > 0) {
            headerAdded.set(true);
            dataList.add(new CommentItem(CommentItem.TYPE_COMMENT_TITLE));
        }
        setRecyclerBackground(replyTotal > 0);
    }

    /**
     * White when there are replies to show, otherwise the grey color resource.
     */
    private void setRecyclerBackground(boolean isHasData) {
        if (isHasData) {
            mCommentRV.setBackgroundColor(Color.WHITE);
        } else {
            mCommentRV.setBackgroundColor(getResources().getColor(R.color.color_F5F5F5));
        }
    }

    private void initEmptyState() {

    }

    /**
     * When image views can be collected from the container, the viewer opens from the tapped view
     * across those views. Otherwise it shows the URIs alone, and isGif is passed through in both
     * cases.
     */
    @Override
    public void showMediaPreview(List<Uri> uriList, View previewView, View imagesContainer, boolean isGif) {
        if (isGif) {
            SparseArray<ImageView> images = ImageWatcherHelper.collectImageViews(imagesContainer);
            if (imageWatcher != null) {
                if (images != null) {
                    imageWatcher.show(((ImageView) previewView), images, uriList, true);
                } else {
                    imageWatcher.show(uriList, true);
                }
            }
        } else {
            SparseArray<ImageView> images = ImageWatcherHelper.collectImageViews(imagesContainer);
            if (imageWatcher != null) {
                if (images != null) {
                    imageWatcher.show(((ImageView) previewView), images, uriList, false);
                } else {
                    imageWatcher.show(uriList, false);
                }
            }
        }
    }

    @Override
    public void onContentLoaded(HomeModel.Content content) {
    }

    @Override
    public void updateContentStats(boolean isLike, int likeNumbers, int numComments) {
    }

    /**
     * Once true, onLoadMore stops calling the presenter.
     */
    private boolean noMoreData = false;
    /**
     * A non-empty first page makes sure the header exists. An empty or null page becomes a single
     * no-more footer, which also sets noMoreData, only when there are more than 3 items and the
     * item at getItemCount() - 2 is not already a footer. For example, with 5 items and a comment
     * at index 3, a footer is added; once a footer sits at that index, no second one is added.
     * isFirstPage turns false after the first call.
     */
    @Override
    public void onCommentListLoaded(List<CommentItem> commentItems) {
        if (!CollectionUtils.isEmpty(commentItems)) {
            if (isFirstPage) {
                addReplyCountHeader();
            }
        }
        // Nothing more to load: append a single "no more" footer
        if (CollectionUtils.isEmpty(commentItems)&& adapter.getItemCount() > 3&&CommentItem.TYPE_NO_MORE_COMMENT != adapter.getShowType(adapter.getItemCount() - 2)) {
            CommentItem noMoreItem = new CommentItem(CommentItem.TYPE_NO_MORE_COMMENT);
            commentItems = new ArrayList<>();
            commentItems.add(noMoreItem);
            noMoreData = true ;
        }

        if (adapter != null) {
            adapter.appendData(commentItems);
        }
        if (replyTotal == 0 && isFirstPage) {
            onLoginSuccess();
        }
        this.updateTitle();
        isFirstPage = false;
    }

    /**
     * Acts only while headerAdded is false, and inserts the title at index 1 through the adapter.
     * With one item, it inserts. With two or more, it inserts unless index 1 is already a title,
     * in which case the flag stays false and the background turns grey. With an empty list, it
     * only sets the grey background.
     */
    private void addReplyCountHeader() {
        if (!headerAdded.get()) {
            if (dataList.size() == 1) {
                headerAdded.set(true);
                CommentItem headerItem = new CommentItem(CommentItem.TYPE_COMMENT_TITLE);
                if (adapter != null) {
                    adapter.insertItem(headerItem, 1);
                }
            } else if (dataList.size() >= 2) {
                if (dataList.get(1) instanceof CommentItem && dataList.get(1).getShowType() == CommentItem.TYPE_COMMENT_TITLE) {
                    // reply title header is already in place
                } else {
                    headerAdded.set(true);
                    CommentItem headerItem = new CommentItem(CommentItem.TYPE_COMMENT_TITLE);
                    if (adapter != null) {
                        adapter.insertItem(headerItem, 1);
                    }
                }
            }
            setRecyclerBackground(headerAdded.get());
        }
    }

    @Override
    public void onContentLikeChanged(View v, boolean isLike) {
        updateLikeView(((TextView) v), isLike);
    }

    @Override
    public void onCommentLikeChanged(View v, boolean isLike) {
        updateLikeView(((TextView) v), isLike);
    }

    /**
     * Sets the icon and color, then rewrites the count from the view's own text, treating
     * non-numeric text as 0. For example, "5" liked gives "6", and "1" unliked gives "0", which is
     * shown as R.string.dz. Liking while the text shows that string gives "1".
     */
    private void updateLikeView(TextView v, boolean isLike) {
        DrawableUtils.setCompoundDrawable(v, isLike ? R.drawable.like_selected : R.drawable.like_unselect, 7);
        String likeText = v.getText().toString();
        Resources res = AppContext.getContext().getResources();
        int likeColor = res.getColor(R.color.color_FF6F89);
        int unlikeColor = res.getColor(R.color.color_222222);
        int colorRes = isLike ? likeColor : unlikeColor;
        v.setTextColor(colorRes);
        int like = 0;
        if (!TextUtils.isEmpty(likeText)) {
            try {
                like = Integer.parseInt(likeText);
            } catch (NumberFormatException e) {

            }
        }
        likeText = like + (isLike ? 1 : -1) + "";
        v.setText("0".equals(likeText) ? AppContext.getContext().getString(R.string.dz) : likeText);
    }

    @Override
    public void onCommentsLoaded(DetailCommentListModel.CommentBean commentBean, int replyTotal) {
        // Runs only on a screen not opened to reply. Setting topLoaded first makes it run once
        // even when replyTotal is 0.
        if (!topLoaded && !headerAdded.get() && !isReply) {
            topLoaded = true;
            // Type 1 matches the top-content renderer. These items are added to dataList directly,
            // not through adapter.insertItem.
            this.topContent = new CommentItem(1);
            this.topContent.setCommentListBean(commentBean);
            dataList.add(topContent);
            this.replyTotal = replyTotal;
            if (this.replyTotal > 0) {
                headerAdded.set(true);
                dataList.add(new CommentItem(CommentItem.TYPE_COMMENT_TITLE));
            }
            this.updateTitle();
            setRecyclerBackground(this.replyTotal > 0);
        }
    }

    /**
     * Runs for both reply paths: the count and title go up by one, the header is ensured, and the
     * new reply goes to index 2, just below the top comment and the header.
     */
    @Override
    public void onCommentPublished(DetailCommentListModel.CommentBean commentBean) {
        this.replyTotal++;
        this.updateTitle();
        addReplyCountHeader();
        CommentItem replyItem = new CommentItem(CommentItem.TYPE_COMMENT);
        replyItem.setCommentListBean(commentBean);
        if (adapter != null) {
            adapter.insertItem(replyItem,2);
        }
    }

    @Override
    public void onPublishFailed() {
    }

    @Override
    public void onSelfProfileTapped() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    /**
     * With greenrobot EventBus, this method name makes delivery happen on the main thread;
     * registration is in registerNetworkReceiver. Only detail-reply events count: comment type 2
     * opens the viewer with false, and type 3 opens it with true.
     */
    public void onEventMainThread(ImageEnlargeEvent event) {
        if (event.getType() == ImageEnlargeEvent.TYPE_DETAIL_REPLY) {
            if (2 == event.getCommentType() && imageWatcher != null) {
                imageWatcher.show(event.getUriList(), false);

            } else if (3 == event.getCommentType() && imageWatcher != null) {
                imageWatcher.show(event.getUriList(), true);
            }
        }
    }

    @OnClick(R.id.commonui_page_back_iv)
    public void onViewClicked() {
        finish();
    }

    /**
     * Unregistering here stops the bus from keeping this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        imageWatcher = null;
        super.onDestroy();
    }

    /**
     * Passes picker results to the comment widget so it can take chosen media.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.onPickResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the detail origin posts the sync event, and only after a type 2 reply or an action 22
     * like toggle.
     */
    @Override
    public void finish() {
        if (fromType == FROM_TYPE_DETAIL && (sentComment||needRefresh)) {
            EventBus.getDefault().post(new CommentSyncEvent());
        }
        super.finish();
    }
}
