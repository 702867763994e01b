/*
 * Shows one piece of content (video, image group or link) at the top of a RecyclerView, then a
 * comment-count title row, then pages of comments fetched through CommentPresenter, which reports
 * back through the CommentView methods. The launch route read from the extras decides the data
 * path: feed, recommend and topic launches carry the item and bind it at once, while comment-link
 * and share launches carry only an id and bind once onContentLoaded delivers the content. For
 * video content, the first zero-dy scroll callback moves the originating list's player into the
 * detail header or starts a new stream, and finish pauses or resets it and posts a
 * HideVideoDetailEvent. The flags loadingComments, commentSending and hasTailItem stop paging,
 * publishing and the "no more" tail row from running over each other.
 */
package com.lanmerio.funhot.business.detail;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.DrawableUtils;
import com.lanmerio.fhbasemodule.utils.ImageLoader;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.fhbasemodule.utils.SoftInputUtils;
import com.lanmerio.fhcommondefinemodule.event.AddVideoToDetailEvent;
import com.lanmerio.fhcommondefinemodule.event.ImageEnlargeEvent;
import com.lanmerio.fhcommondefinemodule.event.LoginEvent;
import com.lanmerio.fhcommondefinemodule.event.video.CommentSyncEvent;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.HideVideoDetailEvent;
import com.lanmerio.fhcommondefinemodule.model.DetailCommentListModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.common.item.CommentItem;
import com.lanmerio.funhot.business.detail.common.presenter.CommentPresenter;
import com.lanmerio.funhot.business.detail.common.presenter.CommentView;
import com.lanmerio.funhot.business.detail.common.widget.CommentAreaWidget;
import com.lanmerio.funhot.business.detail.image.holderbinder.ImageDetailContentItemHolderBinder;
import com.lanmerio.funhot.business.detail.video.viewholder.DetailCommentTitleViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.DetailCommentViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.DetailContentViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.DetailLinkContentViewHodler;
import com.lanmerio.funhot.business.detail.video.viewholder.NoCommentViewHolder;
import com.lanmerio.funhot.business.detail.video.viewholder.NoMoreCommentViewHolder;
import com.lanmerio.funhot.business.detail.video.widget.VideoDetailItemLayout;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.home.HomeListController;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.home.widget.HomePlayerController;
import com.lanmerio.funhot.business.main.widget.FullScreenLayout;
import com.lanmerio.funhot.business.share.ShareDialog;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcherHelper;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.RecyclerViewAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reached through the /business/detail route. Row 0 of the list is always the content and row 1
 * the comment title, and several methods write to those two indexes directly.
 */
@Route(path = "/business/detail")
public class DetailActivity extends BaseActivity implements CommentView, ImageWatcher.ImageWatcherListener {

    private static final String TAG = "DetailActivity";

    /**
     * Launch routes held in detailFromType. Routes 1 to 3 carry a full item in the extras, while
     * routes 4 and 5 carry only a content id.
     */
    public static final int FROM_TYPE_FEED = 1;
    public static final int FROM_TYPE_RECOMMEND = 2;
    public static final int FROM_TYPE_TOPIC = 3;
    public static final int FROM_TYPE_COMMENT_LINK = 4;
    public static final int FROM_TYPE_SHARE = 5;

    /**
     * Attached to this activity in initCommentArea and used to show enlarged content and comment
     * images.
     */
    public ImageWatcher imageWatcher;
    /**
     * When true, the list jumps to the title row once the first comment page arrives, and the flag
     * is then cleared so later pages don't jump again. bindContent skips its scroll to the top
     * while the flag is set.
     */
    @Autowired(name = "arp_loc_to_comment")
    boolean locToComment;
    /**
     * A value of 1 means video, 2 or 3 an image group and 4 a link, as the isContentType methods
     * test.
     */
    @Autowired(name = "arp_content_type")
    int contentType;
    /**
     * Not read here except to be passed back unchanged in the HideVideoDetailEvent.
     */
    @Autowired(name = "arp_detail_video_event_from")
    int videoEventFrom;
    /**
     * The player host inside the video header row. It is set on the first settled scroll and then
     * used by autoPlayTask, onResume, onPause and finish.
     */
    ItemPlayerHost detailContainer;
    /**
     * The item on screen. It comes from the extras on video-group launches, or is built in
     * onContentLoaded on id-only launches, and it is handed to the presenter for like, count and
     * publish updates.
     */
    HomeModel.HomeItemModel homeItem;
    @BindView(R.id.detail_full_screen_container)
    FullScreenLayout flFullScreen;
    @BindView(R.id.video_detail_recycler_view)
    RecyclerView mCommentRV;
    @BindView(R.id.comment_area_widget)
    CommentAreaWidget mCommentAreaWidget;
    @BindView(R.id.commonui_page_avatar)
    CircleImageView mAvatarIV;
    @BindView(R.id.commonui_page_name)
    TextView mNameTV;
    /**
     * Read from app_detail_from_type. A missing extra gives 0, which matches no route, so nothing
     * is bound or queried.
     */
    int detailFromType;
    private RecyclerViewAdapter commentAdapter;
    private CommentPresenter detailPresenter;
    private List<CommentItem> adapterItems;
    /**
     * Empty until the id is known. Id-only launches read it from the extras, and bindContent then
     * rewrites it from the bound content. Load-more and the first comment load both skip while it
     * is empty.
     */
    private String contentId = "";
    /**
     * The player host of the list the user came from. It is set only for video content on a feed,
     * recommend or topic launch; when it is null, the first settled scroll starts a fresh stream
     * instead.
     */
    private ItemPlayerHost homeContainer;
    /**
     * The row at index 0. Count changes are written into its content model in place.
     */
    private CommentItem contentItem;
    /**
     * The row at index 1, which holds the comment total that the title row shows.
     */
    private CommentItem commentCountItem;
    /**
     * Set once the "no more comment" row has been appended. While it is set, load-more answers
     * with an empty result instead of calling the presenter. CommentSyncEvent clears it.
     */
    private boolean hasTailItem;
    /**
     * Makes the player hand-over below run only once, on the first scroll callback with dy 0.
     */
    private boolean initialScrollPending = true;
    /**
     * True from a page request until onCommentListLoaded, so scroll-driven paging cannot ask for
     * the same page twice.
     */
    private boolean loadingComments = false;
    /**
     * True from the send tap until onCommentPublished or onPublishFailed. Load-more is held off
     * for that time.
     */
    private boolean commentSending = false;
    /**
     * The running sum of vertical scroll in px, reset to 0 by bindContent. It decides whether the
     * author header is shown.
     */
    AtomicInteger scrollOffset = new AtomicInteger(0);
    /**
     * startAutoPlayDelayed posts this task 200 ms late, and finish removes it. It calls play only
     * on a video player that is neither paused nor playing, so a player the user paused stays
     * paused.
     */
    Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {

            if (detailContainer != null && isContentTypeVideo()) {
                HomePlayerController player = detailContainer.getPlayer();
                if (player != null && !player.isPaused() && !player.isPlaying()) {
                    player.play();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void registerNetworkReceiver() {
        // Subscribes this activity to the onEventMainThread handlers below; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {

        // Must run first. It sets detailFromType and contentId, which the branch below tests, and
        // initCommentArea creates detailPresenter before the branch uses it.
        readIntentExtras();
        initCommentArea();

        // Video-group launches bind the carried item now. Id-only launches ask the presenter for
        // the content and bind later in onContentLoaded.
        if (isFromVideoGroup()) {
            refreshDetail();
        } else if (isFromCommentLink()) {
            detailPresenter.queryContent(contentId);
        } else if (isFromShare()) {
            detailPresenter.queryContent(contentId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 for a missing key, which no isFrom check accepts.
        detailFromType = bundle.getInt("app_detail_from_type");
        if (isFromVideoGroup()) {
            homeItem = (HomeModel.HomeItemModel) bundle.getParcelable("arp_detail_content");

            // Only video content borrows a list player. Each route picks the player of its own
            // list from HomeListController; any other route leaves homeContainer null.
            if (isContentTypeVideo()) {
                if (isFromFeed()) {
                    homeContainer = HomeListController.getHomePlayer();
                } else if (isFromRecommend()) {
                    homeContainer = HomeListController.getOtherPlayer();
                } else if (isFromTopic()) {
                    homeContainer = HomeListController.getMyWorkPlayer();
                }
            }
        } else if (isFromCommentLink()) {
            contentId = bundle.getString("arp_detail_content_id");
        } else if (isFromShare()) {
            contentId = bundle.getString("arp_detail_content_id");
        }
    }

    /**
     * Wires the comment box and creates the presenter and image watcher before the list exists.
     * The send listener raises commentSending before calling sendComment, so paging stays off
     * until the publish result returns.
     */
    private void initCommentArea() {
        mCommentAreaWidget.setActivity(this);
        mCommentAreaWidget.setSendText(AppContext.getApp().getString(R.string.publish));
        mCommentAreaWidget.setCommentSendListener((word, mUriList, commentType) -> {
            commentSending = true;
            sendComment(word, mUriList, commentType);
        });

        detailPresenter = new CommentPresenter(DetailActivity.this);
        imageWatcher = ImageWatcher.attach(this);

        setupCommentList();
    }

    /**
     * Builds the adapter over adapterItems with one renderer per row type. It then wires paging,
     * child clicks and the scroll listener that does the video hand-over.
     */
    public void setupCommentList() {

        adapterItems = new ArrayList<>();
        commentAdapter = new RecyclerViewAdapter.Builder<CommentItem>().setRecyclerView(mCommentRV)
                .setData(adapterItems).setPreloadCount(4).setLayoutManager(new LinearLayoutManager(this))
                .registerRenderer(CommentItem.TYPE_VIDEO_CONTENT, new DetailContentViewHolder())
                .registerRenderer(CommentItem.TYPE_COMMENT, new DetailCommentViewHolder())
                .registerRenderer(CommentItem.TYPE_COMMENT_TITLE, new DetailCommentTitleViewHolder())
                .registerRenderer(CommentItem.TYPE_IMAGE_CONTENT, new ImageDetailContentItemHolderBinder())
                .registerRenderer(CommentItem.TYPE_NO_COMMENT, new NoCommentViewHolder())
                .registerRenderer(CommentItem.TYPE_LINK_CONTENT, new DetailLinkContentViewHodler())
                .registerRenderer(CommentItem.TYPE_NO_MORE_COMMENT, new NoMoreCommentViewHolder())
                .setAdapterListener(new RecyclerViewAdapter.AdapterListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        // Paging is skipped while the content id is unknown, a page is in flight,
                        // the resumed flag is off, or a comment is being sent.
                        if (detailPresenter != null && !TextUtils.isEmpty(contentId)
                                && !loadingComments && resumed
                                && !commentSending) {
                            loadingComments = true;
                            // Once the tail row exists, no more pages are fetched. The empty
                            // result still goes through onCommentListLoaded, which is what clears
                            // loadingComments.
                            if (!hasTailItem) {
                                detailPresenter.refreshComments(false, contentId);
                            } else {
                                onCommentListLoaded((List<CommentItem>) null);
                            }
                        }
                    }
                }).setItemClickListener(new MultiTypeAdapter.ItemClickListener<CommentItem>() {
                    @Override
                    public void onItemClick(View convertView, int position, CommentItem commentItem) {

                    }

                    @Override
                    public void onItemChildClick(View convertView, View view, int position, int viewId, CommentItem commentItem) {
                        // viewId is the action code that onItemAction dispatches on.
                        DetailActivity.this.onItemAction(convertView, view, viewId, commentItem);
                    }
                }).build();

        mCommentRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Every callback, including the dy 0 ones, is added to the header offset.
                onCommentScrolled(dy);

                if (dy == 0) {
                    // first settle of a video detail: take over the list player or start playback here
                    if (initialScrollPending && isContentTypeVideo()) {
                        LogUtils.logInfoWithTag(TAG, "onScrolled");
                        initialScrollPending = false;

                        // Position 0 is the content row. The pending flag is already cleared
                        // above, so if that row is not yet laid out as a VideoDetailItemLayout,
                        // the hand-over is not tried again.
                        View view = mCommentRV.getLayoutManager().findViewByPosition(0);
                        if (view != null && view instanceof VideoDetailItemLayout) {
                            VideoDetailItemLayout dl = (VideoDetailItemLayout) view;
                            detailContainer = dl.getDeatilContainer();
                            // A player from the originating list is reused, so playback carries on
                            // in the header instead of restarting.
                            HomePlayerController player = homeContainer == null
                                    ? null : homeContainer.getPlayer();
                            if (player != null) {
                                QkmPlayerView playerView = player.getPlayer();
                                ItemPlayerHost container = null;
                                if (playerView != null) {
                                    // The list player's view parent is taken as its host. That
                                    // host shows its cover while the view is attached to the
                                    // detail container.
                                    container = (ItemPlayerHost) playerView.getParent();
                                }
                                if (container != null) {
                                    container.showCover();
                                    // The header container takes the list host's height, so the
                                    // moved player keeps its size.
                                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dl.getDeatilContainer().getLayoutParams();
                                    lp.height = container.getViewHeight();
                                    detailContainer.setMyLayoutParams(lp);
                                    detailContainer.setMyPlayer(player);
                                    detailContainer.attachContainer((View) container.getPlayer().getPlayer());
                                    // A paused player resumes. A stopped player that is prepared
                                    // and whose stop image is not selected is started by a click
                                    // on that image; any other stopped player gets play().
                                    if (player.isPaused()) {
                                        player.play();
                                    } else if (!player.isPlaying()) {
                                        if (player.isPrepared()
                                                && !player.getStopPlayImg().isSelected()) {
                                            player.getStopPlayImg().performClick();
                                        } else {
                                            player.play();
                                        }
                                    }
                                }
                            } else {
                                // With no list player, a source is chosen for the current network
                                // type and a new stream starts in the header container.
                                if (homeItem != null) {
                                    HomeModel.Content content = homeItem.getContent_info();
                                    if (content != null) {
                                        List<HomeModel.Source> sources = content.getContent_sources();
                                        if (!CollectionUtils.isEmpty(sources)) {
                                            String netState = DeviceUtils.getNetworkType(DetailActivity.this);
                                            if (!TextUtils.isEmpty(netState)) {
                                                HomeModel.Source source = null;
                                                // On "wifi" or "0" the first source is used. On any
                                                // other non-empty type, the last of one to three
                                                // sources is used; for example, two sources give
                                                // index 1. With more than three sources none is
                                                // chosen and nothing plays.
                                                if ("wifi".equals(netState)) {
                                                    source = sources.get(0);
                                                } else if ("0".equals(netState)) {
                                                    source = sources.get(0);
                                                } else {
                                                    if (sources.size() == 1) {
                                                        source = sources.get(0);
                                                    } else if (sources.size() == 2) {
                                                        source = sources.get(1);
                                                    } else if (sources.size() == 3) {
                                                        source = sources.get(2);
                                                    }
                                                }

                                                if (source != null) {
                                                    String url = source.getUrl();
                                                    int width = source.getWidth();
                                                    int height = source.getHeight();
                                                    detailContainer.bindItem(homeItem);
                                                    // The last argument is true when the source is
                                                    // taller than it is wide, for example 720 wide by
                                                    // 1280 high.
                                                    detailContainer.startPlay(url, -2, content.getId(), height > width);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Both branches add dy, so upward scrolls (negative dy) lower the offset. For example, with a
     * threshold of 150 px, scrolling 100 then 60 gives 160 and shows the avatar and name;
     * scrolling back 20 gives 140 and hides them.
     */
    public void onCommentScrolled(int dy) {
        if (dy > 0) {
            scrollOffset.set(scrollOffset.get() + dy);
        } else {
            scrollOffset.set(scrollOffset.get() + dy);
        }
        int threshold = ScreenUtils.dpToPx(50);
        if (scrollOffset.get() >= threshold) {
            mAvatarIV.setVisibility(View.VISIBLE);
            mNameTV.setVisibility(View.VISIBLE);

        } else {
            mAvatarIV.setVisibility(View.GONE);
            mNameTV.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the rows and rebuilds rows 0 and 1: a content row chosen by contentType, then the
     * title row carrying the comment count, which is 0 when content info is missing.
     */
    private void bindContent(HomeModel.HomeItemModel content) {

        if (adapterItems != null) {
            adapterItems.clear();
        }

        if (isContentTypeGroup()) {
            contentItem = new CommentItem(CommentItem.TYPE_IMAGE_CONTENT);
        } else if (isContentTypeVideo()) {
            contentItem = new CommentItem(CommentItem.TYPE_VIDEO_CONTENT);
        } else if (isContentTypeLink()) {
            contentItem = new CommentItem(CommentItem.TYPE_LINK_CONTENT);
        }
        contentItem.setContentInfo(content);
        adapterItems.add(contentItem);

        commentCountItem = new CommentItem(CommentItem.TYPE_COMMENT_TITLE);
        HomeModel.Content contentInfo = content.getContent_info();
        int commentCount = contentInfo != null
                ? contentInfo.getComment_num() : 0;
        commentCountItem.setCommentCount(commentCount);
        adapterItems.add(commentCountItem);

        commentAdapter.setData(adapterItems);
        commentAdapter.appendData(null);

        // Starts at the top unless the launch asked to land on the comments; that jump happens in
        // onCommentListLoaded.
        if (!locToComment) {
            switchToContentTab();
        }

        // contentId is derived here from the bound content. It gates load-more and the first comment load.
        contentId = "" + contentInfo.getId();

        LogUtils.logErrorWithTag("yc_", "------ contentId:" + contentId);

        // 绑定作者信息
        bindAuthor(content);

        // The offset restarts from 0, so the header check counts only scrolling over the newly
        // bound content.
        scrollOffset.set(0);
    }

    /**
     * Adds the no-comment placeholder only when the bound count is 0. It is inserted at size minus
     * one, in front of the current last row.
     */
    private void addNoCommentItem(HomeModel.HomeItemModel content) {
        HomeModel.Content contentInfo = content.getContent_info();
        int commentCount = contentInfo != null ? contentInfo.getComment_num() : 0;
        if (commentCount == 0) {
            CommentItem noCommentItem = new CommentItem(CommentItem.TYPE_NO_COMMENT);
            adapterItems.add(adapterItems.size() - 1, noCommentItem);
        }
    }

    /**
     * Fills the header avatar and nickname, and leaves them untouched when content info or member
     * is missing.
     */
    private void bindAuthor(HomeModel.HomeItemModel content) {
        HomeModel.Content contentInfo = content.getContent_info();
        if (contentInfo != null) {
            HomeModel.Member member = contentInfo.getMember();
            if (member != null) {
                ImageLoader.loadUrlSized(mAvatarIV, "" + member.getAvatar(),
                        R.drawable.me_default_avatar, R.drawable.me_default_avatar);
                mNameTV.setText("" + member.getNickname());
            }
        }
    }

    /**
     * Routes a child click by its action code. Code 0 shows content images, 1, 6, 11 and 15 go to
     * handleCommentAction, 3 and 12 go to the content and comment like handlers, 4 opens the
     * comment box, 5 the share dialog, 7 the source url, 13 the reply list and 14 the media
     * preview. Any other code is ignored.
     */
    private void onItemAction(View convertView, View view, int viewId, CommentItem commentItem) {

        switch (viewId) {
            case 0:
                if (detailPresenter != null) {
                    detailPresenter.showContentImages(imageWatcher, commentItem, view, convertView);
                }
                break;
            case 1:
            case 6:
            case 11:
            case 15:
                handleCommentAction(commentItem);
                break;
            case 3:
                if (detailPresenter != null) {
                    detailPresenter.onContentLikeClicked(view, commentItem, contentId);
                }
                break;
            case 4:
                showCommentBox();
                break;
            case 5:
                showOperationDialog(commentItem);
                break;
            case 7:
                openSourceUrl(commentItem);
                break;
            case 12:
                if (detailPresenter != null) {
                    detailPresenter.onCommentLikeClicked(view, commentItem, contentId);
                }
                break;
            case 13:
                if (detailPresenter != null) {
                    detailPresenter.openReplyList(commentItem, contentId);
                }
                break;
            case 14:
                forwardItemClick(convertView, view, commentItem);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first source's url is used, and it goes to H5ContainerActivity.appendDebugLog.
     */
    private void openSourceUrl(CommentItem item) {
        if (item != null) {
            HomeModel.HomeItemModel contentInfo = item.getContentInfo();
            if (contentInfo != null) {
                List<HomeModel.Source> sources =
                        contentInfo.getContent_info().getContent_sources();
                if (!CollectionUtils.isEmpty(sources)) {
                    HomeModel.Source source = sources.get(0);
                    if (source != null) {
                        H5ContainerActivity.appendDebugLog(source.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Shared by several action codes and by the view bound to onClick; the presenter's
     * openAuthorCenter gets the item as it is.
     */
    private void handleCommentAction(CommentItem commentItem) {
        if (detailPresenter != null) {
            detailPresenter.openAuthorCenter(commentItem);
        }
    }

    /**
     * The local int contentId shadows the String field. It falls back to id 0 and type 2 when the
     * item has no content info. The id is passed in two argument slots, and every share callback
     * is empty.
     */
    private void showOperationDialog(CommentItem commentItem) {

        int contentId = 0;
        int type = 2;
        if (commentItem.getContentInfo() != null
                && commentItem.getContentInfo().getContent_info() != null) {
            contentId = commentItem.getContentInfo().getContent_info().getId();
            type = commentItem.getContentInfo().getContent_info().getType();
        }

        ShareDialog.show(this, contentId, type, 3, contentId, new ShareDialog.ShareCallback<Integer>() {
            @Override
            public void onQqClick(Integer value) {

            }

            @Override
            public void onWechatClick(Integer value) {

            }

            @Override
            public void onMomentClick(Integer value) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void forwardItemClick(View convertView, View view, CommentItem commentItem) {
        if (detailPresenter != null) {
            detailPresenter.previewCommentMedia(commentItem, view, convertView);
        }
    }

    /**
     * Tags the comment widget with 1 and scrolls to row 1, the title row.
     */
    public void showCommentBox() {
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.setTag(1);
        }
        switchToCommentTab();
    }

    /**
     * Posts the task on the comment widget so that finish can remove it from the same view.
     */
    public void startAutoPlayDelayed() {
        mCommentAreaWidget.postDelayed(autoPlayTask, 200L);
    }

    /**
     * Hides the comment widget's mask and closes the soft keyboard for its edit text.
     */
    private void hideCommentBox() {
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.setMaskVisible(false);
            EditText mEditText = mCommentAreaWidget.getmContentET();
            if (mEditText != null) {
                SoftInputUtils.hideSoftInput(mEditText);
            }
        }
    }

    /**
     * Binds the list, then adds the placeholder, and loads the first comment page only once contentId is
     * known.
     */
    public void refreshDetail() {
        // The comment box's login state is refreshed before the content is bound.
        mCommentAreaWidget.refreshLoginState();
        bindContent(homeItem);
        addNoCommentItem(homeItem);
        if (detailPresenter != null && !TextUtils.isEmpty(contentId)) {
            detailPresenter.refreshComments(true, contentId);
        }
    }

    /**
     * Only comment type 1 is published, as a comment on the whole content; any other type does
     * nothing here.
     */
    public void sendComment(String content, List<Uri> uriList, int commentType) {

        if (detailPresenter != null) {
            if (commentType == 1) {
                detailPresenter.publishContentComment(
                        contentId, homeItem, content, uriList);
            }
        }
    }

    /**
     * Row 0 is the content row.
     */
    private void switchToContentTab() {
        if (commentAdapter != null) {
            commentAdapter.scrollToPosition(0);
        }
    }

    /**
     * Row 1 is the title, so the first comment sits just under it.
     */
    private void switchToCommentTab() {
        if (commentAdapter != null) {
            commentAdapter.scrollToPosition(1);
        }
    }

    /**
     * When thumbnails can be collected from parent, the viewer opens from the clicked view across
     * them, and clickView must then be an ImageView. Otherwise only the path list is shown.
     */
    @Override
    public void showMediaPreview(List<Uri> mediaPathList, View clickView,
                                 View parent, boolean isGif) {
        SparseArray<ImageView> thumbs = ImageWatcherHelper.collectImageViews(parent);
        if (imageWatcher != null) {
            if (thumbs != null) {
                imageWatcher.show((ImageView) clickView, thumbs, mediaPathList, isGif);
            } else {
                imageWatcher.show(mediaPathList, isGif);
            }
        }
    }

    /**
     * The placeholder is removed only when comments came back. A "no more" row (type 7) is appended
     * once, when nothing came back, the list has more than 3 rows, index 2 is not the placeholder,
     * and no type 7 row is already second from the end.
     */
    @Override
    public void onCommentListLoaded(List<CommentItem> items) {
        removeLoadingItem(items, 2);
        if (!hasTailItem && CollectionUtils.isEmpty(items)) {
            // Example: the rows are content, title and two comments, and the page is empty. The
            // count is 4, which is more than 3; index 2 holds a comment, and count minus two is
            // also index 2, which is not a tail row, so the tail is added.
            boolean needAddTail = commentAdapter.getItemCount() > 3
                    && CommentItem.TYPE_NO_COMMENT != commentAdapter.getShowType(2)
                    && CommentItem.TYPE_NO_MORE_COMMENT != commentAdapter.getShowType(commentAdapter.getItemCount() - 2);
            if (needAddTail) {
                hasTailItem = true;
                CommentItem tail = new CommentItem(CommentItem.TYPE_NO_MORE_COMMENT);
                // A new list is made because items may be null here.
                items = new ArrayList<>();
                items.add(tail);
            }
        }
        if (commentAdapter != null) {
            commentAdapter.appendData(items);
        }
        // Runs after the first page arrives, even an empty one, so the title row is already bound
        // when the list jumps to it.
        if (locToComment) {
            locToComment = false;
            switchToCommentTab();
        }

        loadingComments = false;
    }

    /**
     * Removes the entry at idx only when it is the no-comment row (type 5) and comments arrived, so
     * a null or empty result leaves it in place.
     */
    private void removeLoadingItem(List<CommentItem> items, int idx) {
        // Guards against a list shorter than idx plus one.
        if (adapterItems.size() > idx) {
            if (!CollectionUtils.isEmpty(items)) {
                Object item = adapterItems.get(idx);
                if (item != null && item instanceof CommentItem) {
                    if (((CommentItem) item).getShowType() == CommentItem.TYPE_NO_COMMENT) {
                        commentAdapter.removeItem(idx);
                    }
                }
            }
        }
    }

    /**
     * Reads the count the view shows, treating empty or non-numeric text as 0, and moves it by
     * one. A result of "0" shows the R.string.dz text instead, so liking while that label is shown
     * gives 1, and unliking at "1" brings the label back.
     */
    @Override
    public void onContentLikeChanged(View likeBtn, boolean isLike) {
        TextView likeTV = (TextView) likeBtn;
        likeTV.setSelected(isLike);
        String likeText = likeTV.getText().toString();
        int count = 0;
        if (!TextUtils.isEmpty(likeText)) {
            try {
                count = Integer.parseInt(likeText);
            } catch (NumberFormatException ignore) {
            }
        }
        String updateCount = "" + (isLike ? count + 1 : count - 1);
        likeTV.setText(("0".equals(updateCount) ?
                AppContext.getApp().getString(R.string.dz) : updateCount));

        if (detailPresenter != null) {
            detailPresenter.updateLikeState(homeItem, isLike, true);
        }
    }

    /**
     * Applies the same one-step count change as the content like, and also swaps the drawable and
     * text colour in updateLikeView.
     */
    @Override
    public void onCommentLikeChanged(View likeBtn, boolean isLike) {
        updateLikeView((TextView) likeBtn, isLike);
    }

    /**
     * Bumps the count in the content model and in the title row, then inserts the new comment at
     * index 2, directly under the title. It also sends the new total to the presenter.
     */
    @Override
    public void onCommentPublished(DetailCommentListModel.CommentBean comment) {
        if (isContentTypeVideo()) {
            incrementVideoCommentCount();
        } else {
            incrementContentCommentCount();
        }
        incrementCommentCountItem();
        CommentItem item = new CommentItem(CommentItem.TYPE_COMMENT);
        item.setCommentListBean(comment);
        boolean noCommentRowRemoved = false;
        if (commentAdapter != null) {

            // The video header shows the count through its own layout, which
            // incrementVideoCommentCount has already updated, so only non-video content rows are
            // re-rendered.
            if (!isContentTypeVideo()) {
                commentAdapter.updateItem(contentItem, 0);
            }
            // Row 1 is re-rendered in every case, because its count always changes.
            commentAdapter.updateItem(commentCountItem, 1);
            commentAdapter.insertItem(item, 2);

            // A placeholder second from the end shows that the list held no comments before this
            // insert.
            if (commentAdapter.getItemCount() >= 2) {
                if (commentAdapter.getShowType(commentAdapter.getItemCount() - 2) == CommentItem.TYPE_NO_COMMENT) {
                    commentAdapter.removeItem(commentAdapter.getItemCount() - 2);
                    noCommentRowRemoved = true;
                }
            }
        }
        if (detailPresenter != null) {
            if (commentCountItem != null) {
                detailPresenter.updateCommentCount(homeItem, commentCountItem.getCommentCount());
            }
        }

        if (noCommentRowRemoved) {
            // The list held no comments, so the new one is all there is: lets the tail-row check
            // run and clears loadingComments after the insert.
            onCommentListLoaded(null);
        } else {
            // More pages may follow, so no tail row; clears loadingComments after the insert.
            loadingComments = false;
        }
        // Cleared last, once the rows are settled, which lets paging run again.
        commentSending = false;
    }

    /**
     * Only lifts the send block; the counts and rows stay as they were.
     */
    @Override
    public void onPublishFailed() {
        commentSending = false;
    }

    /**
     * Changes the shared content model in place, then pushes the new total straight into the
     * header layout. This happens only when row 0 is laid out as a VideoDetailItemLayout.
     */
    private void incrementVideoCommentCount() {

        HomeModel.HomeItemModel mContent = contentItem.getContentInfo();
        HomeModel.Content content = mContent.getContent_info();
        int commentCnt = content.getComment_num();
        content.setComment_num(commentCnt + 1);

        contentItem.setContentInfo(mContent);

        View itemView = mCommentRV.getLayoutManager().findViewByPosition(0);
        if (itemView != null) {
            if (itemView instanceof VideoDetailItemLayout) {
                VideoDetailItemLayout mLayout = (VideoDetailItemLayout) itemView;
                mLayout.showComment(
                        contentItem.getContentInfo().getContent_info().getComment_num());
            }
        }
    }

    /**
     * Wraps the fetched content in a new item and binds it, as a video-group launch would. Null
     * content leaves the screen unchanged.
     */
    @Override
    public void onContentLoaded(HomeModel.Content mContent) {
        LogUtils.logInfoWithTag(TAG, "onDealQueryContent");
        if (mContent != null) {
            HomeModel.HomeItemModel mHomeItem = new HomeModel.HomeItemModel();
            mHomeItem.setContent_info(mContent);
            homeItem = mHomeItem;
            refreshDetail();
        }
    }

    /**
     * Overwrites the comment count, like count and like flag with the given values and sends them
     * to the presenter, the header and the title row. It returns early until a content row exists.
     */
    @Override
    public void updateContentStats(boolean isLike, int likeCount, int commentCount) {

        if (contentItem == null) {
            return;
        }
        HomeModel.Content content = contentItem.getContentInfo().getContent_info();
        content.setComment_num(commentCount);
        content.setLike_num(likeCount);
        // is_like is stored as 1 or 0.
        content.setIs_like(isLike ? 1 : 0);
        setCommentCount(commentCount);

        if (detailPresenter != null) {
            detailPresenter.updateLikeState(homeItem, isLike, false);
            detailPresenter.updateCommentCount(homeItem, commentCount);
        }

        if (commentAdapter != null) {

            if (isContentTypeVideo()) {
                View itemView = mCommentRV.getLayoutManager().findViewByPosition(0);
                if (itemView != null) {
                    if (itemView instanceof VideoDetailItemLayout) {
                        VideoDetailItemLayout mLayout = (VideoDetailItemLayout) itemView;
                        mLayout.showComment(commentCount);
                        mLayout.showLike(likeCount, isLike);
                    }
                }
            } else {
                // For non-video content, the item is written back at index 0 and row 0 is
                // re-rendered through the adapter.
                adapterItems.set(0, contentItem);
                commentAdapter.updateItem(contentItem, 0);
            }

            commentAdapter.updateItem(commentCountItem, 1);
        }
    }

    @Override
    public void onCommentsLoaded(DetailCommentListModel.CommentBean response, int pageNum) {

    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's Context.
        return this;
    }

    /**
     * Closes the detail screen, which also runs the player clean-up in finish.
     */
    @Override
    public void onSelfProfileTapped() {
        finish();
    }

    /**
     * Adds one to the shared content model and writes the item back at its fixed index 0.
     */
    private void incrementContentCommentCount() {

        HomeModel.Content content = contentItem.getContentInfo().getContent_info();
        content.setComment_num(content.getComment_num() + 1);

        adapterItems.set(0, contentItem);
    }

    /**
     * Adds one to the title row total and writes the item back at index 1.
     */
    private void incrementCommentCountItem() {
        commentCountItem.setCommentCount(commentCountItem.getCommentCount() + 1);
        adapterItems.set(1, commentCountItem);
    }

    /**
     * Sets the title row total and writes the item back at index 1.
     */
    private void setCommentCount(int commentCount) {
        commentCountItem.setCommentCount(commentCount);
        adapterItems.set(1, commentCountItem);
    }

    /**
     * Swaps the like drawable and text colour, then moves the shown count by one, in the same way
     * as onContentLikeChanged.
     */
    private void updateLikeView(TextView likeBtn, boolean isLike) {

        DrawableUtils.setCompoundDrawable(likeBtn, isLike ? R.drawable.like_selected :
                R.drawable.like_unselect, 7);

        Resources res = AppContext.getApp().getResources();
        int likeColor = res.getColor(R.color.color_FF6F89);
        int unLikeColor = res.getColor(R.color.color_666666);
        likeBtn.setTextColor(isLike ? likeColor : unLikeColor);
        String likeText = likeBtn.getText().toString();
        int count = 0;
        if (!TextUtils.isEmpty(likeText)) {
            try {
                count = Integer.parseInt(likeText);
            } catch (NumberFormatException ignore) {
            }
        }
        String updateCount = "" + (isLike ? count + 1 : count - 1);
        likeBtn.setText(("0".equals(updateCount) ?
                AppContext.getApp().getString(R.string.dz) : updateCount));
    }

    /**
     * If no list host was borrowed, the detail player is reset. If it came from a list, it is
     * paused with its cover shown. With no detail container, the player is not touched. In every
     * case a HideVideoDetailEvent carries the route, the video flag and the item back.
     */
    public void hideVideoDetail() {
        hideCommentBox();

        if (isContentTypeVideo()) {
            ItemPlayerHost c = getDetailContainer();
            if (homeContainer == null && c != null) {
                c.reset();
                c.refreshLayout();
            } else if (c != null && c.getPlayer() != null) {
                c.getPlayer().pause();
                c.showCover();
            }
        }

        EventBus.getDefault().post(new HideVideoDetailEvent(
                videoEventFrom, isContentTypeVideo(), homeItem));
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.removeCallbacks(autoPlayTask);
        }
        if (isFromVideoGroup()) {
            hideVideoDetail();
        } else if (isFromCommentLink() || isFromShare()) {
            if (isContentTypeVideo() && detailContainer != null) {      // 回收详情播放视频
                detailContainer.reset();
                detailContainer.refreshLayout();
            }
        }
        super.finish();
    }

    private ItemPlayerHost getDetailContainer() {
        return detailContainer;
    }

    @Override
    public ImageWatcher getImageWatcher() {
        return imageWatcher;
    }

    /**
     * Only a successful login with request id 3 refreshes the comment box.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent != null) {
            if (loginEvent.ismLoginSuccessed()
                    && loginEvent.getmReqId() == 3) {
                if (mCommentAreaWidget != null) {
                    mCommentAreaWidget.refreshLoginState();
                }
            }
        }
    }

    /**
     * Comment types 2 and 3 open the watcher with the gif flag false and true respectively; other
     * types are ignored.
     */
    public void onEventMainThread(ImageEnlargeEvent event) {
        if (event.getType() == ImageEnlargeEvent.TYPE_DETAIL_COMMENT) {
            if (imageWatcher != null) {
                if (2 == event.getCommentType()) {
                    imageWatcher.show(event.getUriList(), false);
                } else if (3 == event.getCommentType()) {
                    imageWatcher.show(event.getUriList(), true);
                }
            }
        }
    }

    public void onEventMainThread(AddVideoToDetailEvent event) {

    }

    /**
     * Runs the same handling as the author action codes, using the content row's item.
     */
    @OnClick({2131230832})
    public void onClick(View view) {
        handleCommentAction(contentItem);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Resumes the detail player and asks the presenter for fresh content info by contentId, which
     * may still be empty before the content loads.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (detailContainer != null) {
            detailContainer.resumePlay();
        }

        if (detailPresenter != null) {
            detailPresenter.queryContentInfo(contentId);
        }
    }

    /**
     * Pauses detail playback; onResume resumes it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (detailContainer != null) {
            detailContainer.pausePlay();
        }
    }

    /**
     * Forwards every result to the comment widget's onPickResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCommentAreaWidget != null) {
            mCommentAreaWidget.onPickResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only events marked as coming from the detail screen drive this screen's full-screen layout.
     */
    public void onEventMainThread(EnterFullScreenEvent event) {
        if (event != null && event.isFromDetail()) {
            if (flFullScreen != null) {
                flFullScreen.onEnterFullScreen(event);
            }
        }
    }

    /**
     * Only events marked as coming from the detail screen drive this screen's full-screen layout.
     */
    public void onEventMainThread(ExitFullScreenEvent event) {
        if (event != null && event.isFromDetail()) {
            if (flFullScreen != null) {
                flFullScreen.onExitFullScreen(event);
            }
        }
    }

    /**
     * Keeps the content and title rows and drops everything from index 2 on. It clears the tail
     * flag so paging can run again, then reloads comments from the start; load-more waits for that
     * reload, as the shortened list may ask for more at once.
     */
    public void onEventMainThread(CommentSyncEvent event) {
        if (event != null && commentAdapter != null) {
            hasTailItem = false;
            loadingComments = true;
            commentAdapter.removeItemsFrom(2);
            if (detailPresenter != null) {
                detailPresenter.refreshComments(true, contentId);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.logInfoWithTag(TAG, "onConfigurationChanged");

        Activity activity = AppContext.getCurrentActivity();
        if (activity != null && activity instanceof DetailActivity) {
            if (flFullScreen != null) {
                flFullScreen.onOrientationChanged(newConfig);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flFullScreen != null) {
                if (flFullScreen.exitFullScreenIfNeeded()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean isFromFeed() {
        return detailFromType == FROM_TYPE_FEED;
    }

    public boolean isFromRecommend() {
        return detailFromType == FROM_TYPE_RECOMMEND;
    }

    public boolean isFromTopic() {
        return detailFromType == FROM_TYPE_TOPIC;
    }

    /**
     * True for routes 1 to 3, the routes that carry a full item and may borrow a list player.
     */
    public boolean isFromVideoGroup() {
        return detailFromType == FROM_TYPE_FEED
                || detailFromType == FROM_TYPE_RECOMMEND
                || detailFromType == FROM_TYPE_TOPIC;
    }

    public boolean isFromCommentLink() {
        return detailFromType == FROM_TYPE_COMMENT_LINK;
    }

    public boolean isFromShare() {
        return detailFromType == FROM_TYPE_SHARE;
    }

    /**
     * Tests the contentType extra: 1 is video.
     */
    public boolean isContentTypeVideo() {
        return contentType == 1;
    }

    /**
     * Values 2 and 3 are both treated as an image group.
     */
    public boolean isContentTypeGroup() {
        return contentType == 2
                || contentType == 3;
    }

    public boolean isContentTypeLink() {
        return contentType == 4;
    }

    /**
     * Requests for the audio service are answered from the application context, not from this
     * activity's context. All other services go through the wrapped base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }
}
