/*
 * Drives one vertical feed list that is shared by three host screens: the home feed, another
 * member's page and the user's own works. setup picks the screen from the host activity's class
 * and builds an adapter with one renderer per item type. It routes row and child clicks to
 * handlers for detail, author, share, image viewer, like, feedback and web links, and adds a
 * scroll listener. When scrolling settles, playVisibleVideos scores each on-screen video container
 * by how much of it is visible and starts the best one unless auto play is on. It records the
 * choice in playingPosition and in a static soft reference for the page type, and the refresh,
 * release, removal and detail paths reset that player first. setup must run before anything else,
 * because it creates the list, map, adapter and layout manager the other methods use.
 */
package com.lanmerio.funhot.business.home;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanmerio.api.callback.DataCallback;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.dialog.LoadingDialogManager;
import com.lanmerio.fhbasemodule.utils.ActivityUtils;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.CollectionUtils;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.ImageUtils;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ToastUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.OpListModel;
import com.lanmerio.fhcommondefinemodule.model.PopItem;
import com.lanmerio.fhbasemodule.service.NegativeFeedbackService;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.share.ActionSheetDialog;
import com.lanmerio.funhot.business.share.ShareDialog;
import com.lanmerio.funhot.business.share.ShareHelper;
import com.lanmerio.funhot.business.h5.H5ContainerActivity;
import com.lanmerio.funhot.business.home.api.HomeApi;
import com.lanmerio.funhot.business.home.model.VideoPosition;
import com.lanmerio.funhot.business.home.delegate.BaseHomeItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeImgItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeLinkItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeVideoItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeWebOneItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeWebRightItemDelegate;
import com.lanmerio.funhot.business.home.delegate.HomeWebThreeItemDelegate;
import com.lanmerio.funhot.business.home.contract.HomeViewDelegate;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.home.widget.BaseHomeItemLayout;
import com.lanmerio.funhot.business.home.widget.BaseHomeWebItemLayout;
import com.lanmerio.funhot.business.home.widget.HomeVideoItemLayout;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.other.holderbinder.CommonNoWorkHolderBinder;
import com.lanmerio.funhot.business.work.other.holderbinder.OtherHeaderHolderBinder;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcher;
import com.lanmerio.yipai.fhcommonui.imagewatcher.ImageWatcherHelper;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.LinearLayoutManager;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.MultiTypeAdapter;
import com.lanmerio.yipai.fhcommonui.recyclerviewwidget.RecyclerViewAdapter;
import com.lanmerio.yipai.fhcommonui.widgets.popup.ListPopup;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeListController {
    private static final String TAG = HomeListController.class.getSimpleName();
    private Context context;
    private HomeViewDelegate presenter;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * firstVisible, lastVisible and itemCount are refreshed on every onScrolled callback.
     * playVisibleVideos adds a child index to firstVisible to get an adapter position, and it
     * loops up to itemCount.
     */
    int firstVisible;
    int lastVisible;
    int itemCount;
    // 1表示首页    2表示他人中心  3表示自己的中心
    int pageType;
    /**
     * Built by showMoreMenu once the operation list has loaded, then reused by showMorePopup for
     * every later row, with only its click listener replaced.
     */
    ListPopup popupMenu;
    /**
     * The adapter builder receives this list as its data, so it has to exist before build() runs
     * in setup.
     */
    private List<HomeModel.HomeItemModel> items;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt on each playVisibleVideos pass. It maps an adapter position to the measurement of
     * each video container checked in that pass. openDetail and openDetailWithComment read its
     * size and entries to decide whether the current player survives into the detail screen.
     */
    private Map<Integer, VideoPosition> playerMap;
    /**
     * -1 means nothing is playing. getCurrentPlayer returns null while it is -1, even if a soft
     * reference still holds a player.
     */
    private int playingPosition = -1;
    /**
     * Set by openDetail and openDetailWithComment. updateLikeCount does nothing while it is still
     * -1.
     */
    private int clickedPosition = -1;
    /**
     * Written by the detail and author navigation paths and exposed through isLoading; this class
     * never reads it itself.
     */
    private boolean loading = false;
    /**
     * Null until the first fetchOpList result arrives. showMorePopup fetches again whenever this
     * is null or empty.
     */
    private List<PopItem> popItems;
    /**
     * These references are static, so every controller instance shares them. There is one per page
     * type, so storing a player for one screen leaves the other screens' players untouched.
     * Because they are soft references, get() can return null after the garbage collector clears
     * them.
     */
    public static SoftReference<ItemPlayerHost> mainPlayerRef;
    public static SoftReference<ItemPlayerHost> otherPlayerRef;
    public static SoftReference<ItemPlayerHost> myWorkPlayerRef;
    /**
     * When a paused flag is true, the matching static getter returns null. setPlayingFlag writes
     * the flag for the current page type.
     */
    public static boolean mainPlayerPaused = false;
    public static boolean otherPlayerPaused = false;
    public static boolean myWorkPlayerPaused = false;
    /**
     * These layout metrics are static and rewritten by every setup call, so the last controller
     * set up decides them for all instances.
     */
    public static int screenHeight;
    public static int topOffset;
    public static int bottomOffset;
    /**
     * Holds topOffset on the home feed and 0 elsewhere. playVisibleVideos uses it to trim the
     * lower bound of the screen area that counts as visible.
     */
    public static int listPaddingTop;
    public static int statusBarHeight;
    private ImageWatcher imageWatcher;
    /**
     * clickedModel is the row passed to the latest detail open. updateLikeCount copies fresh
     * counts onto it when the detail screen reports back.
     */
    private HomeModel.HomeItemModel clickedModel;
    /**
     * likedModel and likeView are held from the latest likeVideo call until onLikeResult applies
     * the server answer to them.
     */
    private HomeModel.HomeItemModel likedModel;
    private TextView likeView;


    /**
     * Must be called once before any other method. If the context is none of the three activities,
     * pageType stays 0 and all three tab checks are false. In that case storePlayer stores
     * nothing, getCurrentPlayer falls back to mainPlayerRef and getDetailFromType reports 1.
     */
    public void setup(Context context, SwipeRefreshLayout swipeRefresh, RecyclerView recyclerView,
                      HomeViewDelegate presenter) {
        if (context instanceof MainActivity) {
            pageType = 1;
        } else if (context instanceof OtherCenterActivity) {
            pageType = 2;
        } else if (context instanceof MyWorkActivity) {
            pageType = 3;
        }
        this.presenter = presenter;
        this.context = context;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        // resolveImageWatcher reads this.context, so it has to run after the assignment above.
        resolveImageWatcher();

        items = new ArrayList<>();
        playerMap = new HashMap<>();
        // topOffset is 50 dp converted to pixels by DeviceHelper. On the home feed it also becomes
        // listPaddingTop.
        topOffset = DeviceHelper.dp2px(getContext(), 50.0f);
        if (pageType == 1) {
            listPaddingTop = topOffset;
        } else {
            listPaddingTop = 0;
        }
        // bottomOffset and statusBarHeight come from the same helper call, so they always hold
        // equal values.
        bottomOffset = DeviceHelper.getStatusBarHeight(getContext());
        screenHeight = DeviceHelper.getScreenHeight(getContext());
        statusBarHeight = DeviceHelper.getStatusBarHeight(getContext());
        layoutManager = new LinearLayoutManager(this.context);
        // The builder ties the data list, swipe refresh, layout manager, a span count of 4, the
        // refresh and load-more listener, one renderer per item type and the click listener to the
        // RecyclerView.
        adapter = new RecyclerViewAdapter.Builder<HomeModel.HomeItemModel>()
                .setRecyclerView(recyclerView).setSwipeRefresh(swipeRefresh).setData(items).setSpanCount(4)
                .setAdapterListener(new RecyclerViewAdapter.AdapterListener() {
                    @Override
                    public void onRefresh() {
                        Log.e(TAG, "onRefresh");
                        // The qualified call is needed here. Inside this anonymous listener, a
                        // bare onRefresh() would call the listener's own method and recurse
                        // without end. The outer method resets the player before asking the
                        // presenter to refresh.
                        HomeListController.this.onRefresh();
                    }

                    @Override
                    public void onLoadMore() {
                        Log.e(TAG, "onLoadMore");
                        // Fetching further pages is left to the presenter; appendData is the entry
                        // point that adds rows without scrolling.
                        HomeListController.this.presenter.loadMore();
                    }
                }).setLayoutManager(layoutManager)
                .registerRenderer(HomeModel.HomeItemModel.TYPE_LINK, new HomeLinkItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_IMG, new HomeImgItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_VIDEO, new HomeVideoItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_OTHER, new OtherHeaderHolderBinder()) // 他人中心的header
                .registerRenderer(HomeModel.HomeItemModel.TYPE_WEB_RIGHT, new HomeWebRightItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_WEB_ONE, new HomeWebOneItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_WEB_THREE, new HomeWebThreeItemDelegate())
                .registerRenderer(HomeModel.HomeItemModel.TYPE_NO_WORK, new CommonNoWorkHolderBinder())
                .setItemClickListener(new MultiTypeAdapter.ItemClickListener<HomeModel.HomeItemModel>() {
                    @Override
                    public void onItemClick(View v, int position, HomeModel.HomeItemModel data) {
                        // Only web item layouts react to a click on the whole row. Every other row
                        // type acts only through the child click ids below.
                        if (v instanceof BaseHomeWebItemLayout) {
                            // 打开网页内容
                            openWebContent(data);
                        }

                    }

                    @Override
                    public void onItemChildClick(View v, View childView, int viewType, int childViewId, HomeModel.HomeItemModel data) {
                        // Child view ids come from the item layouts. Both 6 and 7 open the detail
                        // page positioned at comments. Both 8 and 11 open the author page, and
                        // both 9 and 12 open web content. Id 3 goes to showShareDialog, which shows the
                        // share dialog.
                        switch (childViewId) {
                            case BaseHomeItemDelegate.CLICK_TITLE:
                                openDetail(data, viewType);
                                break;
                            case BaseHomeItemDelegate.CLICK_MORE:
                                showMorePopup(data, childView, viewType);
                                break;
                            case BaseHomeItemDelegate.CLICK_SHARE:
                                showShareDialog(data);
                                break;
                            case BaseHomeItemDelegate.CLICK_IMAGE:
                                showImageWatcher(data, v, childView);
                                break;
                            // The child view is handed on because likeVideo reads its selected
                            // state and later updates it as a TextView.
                            case BaseHomeItemDelegate.CLICK_LIKE:
                                likeVideo(data, childView);
                                break;
                            case BaseHomeItemDelegate.CLICK_COMMENT:
                                openDetailWithComment(data, viewType);
                                break;
                            case BaseHomeItemDelegate.CLICK_AUTHOR:
                                // 查看个人中心
                                openAuthorPage(data);
                                break;
                            case BaseHomeItemDelegate.CLICK_HOT_COMMENT:
                                // 查看评论
                                openDetailWithComment(data, viewType);
                                break;
                            case BaseHomeItemDelegate.CLICK_DELETE:
                                // The row's view type is passed on as the position argument of
                                // dislikeItem.
                                dislikeItem(data, viewType);
                                break;
                            case BaseHomeItemDelegate.CLICK_AVATAR:
                                openAuthorPage(data);
                                break;
                            case BaseHomeItemDelegate.CLICK_LINK:
                                openWebContent(data);
                                break;
                            case BaseHomeItemDelegate.CLICK_EXTRA:
                                openWebContent(data);
                                break;
                            default:
                                break;
                        }
                    }

                }).build();
        // Scroll handling has two jobs: settle on a video when scrolling stops, and stop the
        // current video as soon as it scrolls mostly out of view.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only the idle state runs a selection pass, so dragging and flinging
                        // never start playback from here.
                        playVisibleVideos(recyclerView);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                itemCount = layoutManager.getItemCount();
                // While a video plays, every scroll step re-measures it. It is reset as soon as
                // either edge of its visible rect is negative or less than half of its height
                // shows.
                if (playingPosition != -1) {
                    ItemPlayerHost player = getCurrentPlayer();
                    if (player != null) {
                        Rect rect = new Rect();
                        player.setPlayRect(rect);
                        int videoHeight = player.getViewHeight();
                        // Example: a 600 px video whose visible rect runs from 100 to 350 shows
                        // 250 px, which is below 300, so playingPosition returns to -1 and the
                        // player is reset.
                        if (rect.top < 0 || rect.bottom < 0 || (rect.bottom - rect.top) < videoHeight / 2) {
                            playingPosition = -1;
                            player.reset();
                            LogUtils.logInfoWithTag(TAG, "need 回收");
                        }
                    }

                }

                // RecyclerView also calls onScrolled with a zero distance when the visible range
                // changes after a layout pass, for example after new data. This branch runs a
                // selection pass in that case too, without waiting for an idle scroll state.
                if (dy == 0) {
                    LogUtils.logInfoWithTag(TAG, "dy == 0 暂时不处理 看看会有什么影响");
                    scrollCheck();
                }
            }
        });
    }

    private void scrollCheck() {
        // scrollCheck is a thin wrapper that runs the selection pass on the controller's own
        // RecyclerView.
        playVisibleVideos(recyclerView);
    }

    /**
     * First, measures each attached video container and records it in playerMap. Next, resets
     * every container less than half visible, and keeps the candidates at or above half in
     * scoreMap. Finally, unless global auto play is on, clicks the play button of one candidate
     * and records it as playingPosition. At most one video is started per call.
     */
    public void playVisibleVideos(RecyclerView recyclerView) {
        // playerMap is null only if setup has not run; otherwise it is emptied so that only this
        // pass's measurements remain.
        if (playerMap != null) {
            playerMap.clear();
        } else {
            playerMap = new HashMap<>();
        }
        long start = System.currentTimeMillis();
        // Keys are visible ratios, and the LinkedHashMap keeps insertion order, which is
        // top-to-bottom child order. Two containers with an identical ratio share one key, so the
        // later one replaces the earlier one.
        Map<Float, VideoPosition> scoreMap = new LinkedHashMap<>();
        // The loop bound is the adapter item count from the last onScrolled call, and null
        // children are skipped.
        for (int index = 0; index < itemCount; index++) {
            View view = layoutManager.getChildAt(index);
            if (view == null) {
                continue;
            }
            if (view instanceof HomeVideoItemLayout) {
                HomeVideoItemLayout layout = (HomeVideoItemLayout) view;
                Rect rect = new Rect();
                layout.getRlContainer().getLocalVisibleRect(rect);
                int itemViewHeight = layout.getRlContainer().getHeight();
                int[] location = new int[2];
                layout.getRlContainer().getLocationOnScreen(location);
                int top = location[1];
                // Child index to adapter position: if firstVisible is 4, the child at index 1 is
                // position 5.
                int currentPosition = firstVisible + index;

                // A rect with both edges negative counts as off screen. Its container is recorded
                // with visible height 0 and ratio 0, then reset.
                if (rect.top < 0 && rect.bottom < 0) { // 表示itemView已经在屏幕之外了
                    VideoPosition videoPosition = new VideoPosition(top, currentPosition, 0,
                            itemViewHeight, rect.top, rect.bottom, layout.getRlContainer());
                    videoPosition.setRatio(0.0f);
                    playerMap.put(currentPosition, videoPosition);
                    LogUtils.logInfoWithTag("PlayerBean", videoPosition.toString());
                    layout.getRlContainer().reset();
                } else if (rect.top >= 0 && rect.bottom >= 0) {
                    int visibleHeight = 0;
                    // When the container's top is at or above the screen's top edge, the visible
                    // height is its full height minus the top and bottom offsets and minus how far
                    // the top has moved past the edge. Example: height 600, topOffset 150,
                    // bottomOffset 75, top -100 gives 600-150-75-100 = 275, a ratio of about 0.46,
                    // so the container is reset.
                    if (top <= 0) {
                        // item的顶部已经滑出屏幕
                        visibleHeight = itemViewHeight - topOffset - bottomOffset - Math.abs(top);
                    } else if (top <= screenHeight - listPaddingTop) {
                        visibleHeight = rect.bottom - rect.top;
                    }
                    VideoPosition videoPosition = new VideoPosition(top, currentPosition, visibleHeight,
                            itemViewHeight, rect.top, rect.bottom, layout.getRlContainer());
                    playerMap.put(currentPosition, videoPosition);
                    // The division is done in float. With a container height of 0 it yields NaN,
                    // which fails the 0.5 test below, so that container is reset.
                    float ratio = visibleHeight * 1.0f / itemViewHeight;
                    videoPosition.setRatio(ratio);
                    // Half visible is the threshold: only containers showing at least 50 percent
                    // can be picked. All others stop at once.
                    if (ratio >= 0.5f) {
                        scoreMap.put(ratio, videoPosition);
                    } else {
                        layout.getRlContainer().reset();
                    }
                    LogUtils.logInfoWithTag("PlayerBean", videoPosition.toString());
                } else {
                    LogUtils.logInfoWithTag("PlayerBean", "rect.top and rect.bottom else");
                }
            }
        }
        // When auto play is on, this pass only resets containers and never clicks play or changes
        // playingPosition in the one- or many-candidate branches.
        boolean autoPlay = AppContext.getInstance().isAutoPlay();
        int size = scoreMap.size();
        LogUtils.logInfoWithTag(TAG, "player size:" + size);
        // With no candidate, whatever was playing is reset and the playing position is cleared.
        if (size == 0) {
            ItemPlayerHost player = getCurrentPlayer();
            if (player != null) {
                player.reset();
            }
            playingPosition = -1;
        } else if (size == 1) {
            // With a single candidate, the loop body runs exactly once.
            if (!autoPlay) {
                for (Float key : scoreMap.keySet()) {
                    VideoPosition videoPosition = scoreMap.get(key);
                    LogUtils.logInfoWithTag(TAG, "just one position:   " + scoreMap.get(key).getIndex());
                    // Playback starts by performing a click on the container's play image, so the
                    // same handler as a user tap runs. Storing the container afterwards makes it
                    // the page's current player.
                    videoPosition.getContainer().getImgPlay().performClick();
                    playingPosition = videoPosition.getIndex();
                    storePlayer(videoPosition.getContainer()); // 这里也要设置
                }

            }
        } else {
            // The entries are sorted by ratio in descending order. For example, 0.9, 0.6 and 0.75
            // become 0.9, 0.75 and 0.6, so list.get(0) is the most visible container.
            List<Map.Entry<Float, VideoPosition>> list = new ArrayList<>(scoreMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<Float, VideoPosition>>() {
                public int compare(Map.Entry<Float, VideoPosition> o1, Map.Entry<Float, VideoPosition> o2) {
                    return o2.getKey().compareTo(o1.getKey()); // 降序
                }
            });
            Map.Entry<Float, VideoPosition> entry1 = list.get(0);
            Map.Entry<Float, VideoPosition> entry2 = list.get(1);
            Map.Entry<Float, VideoPosition> entry3 = null;
            // When the top two ratios compare equal, the one with the lower adapter index, higher
            // on screen, is played and the other is reset. A third entry is also reset, but only
            // when there are exactly three candidates.
            if (entry2.getKey().floatValue() == entry1.getKey().floatValue()) {
                if (list.size() == 3) {
                    entry3 = list.get(2);
                }
                if (entry1.getValue().getIndex() < entry2.getValue().getIndex()) {
                    if (!autoPlay) {
                        entry1.getValue().getContainer().getImgPlay().performClick();
                        storePlayer(entry1.getValue().getContainer());
                        playingPosition = entry1.getValue().getIndex();
                    }
                    entry2.getValue().getContainer().reset();
                    if (entry3 != null) {
                        entry3.getValue().getContainer().reset();
                    }
                    LogUtils.logInfoWithTag(TAG, "if entry position:" + entry1.getValue().getIndex());
                } else {
                    if (!autoPlay) {
                        entry2.getValue().getContainer().getImgPlay().performClick();
                        storePlayer(entry2.getValue().getContainer());
                        playingPosition = entry2.getValue().getIndex();
                    }
                    entry1.getValue().getContainer().reset();
                    if (entry3 != null) {
                        entry3.getValue().getContainer().reset();
                    }
                    LogUtils.logInfoWithTag(TAG, "if entry2 position:" + entry2.getValue().getIndex());
                }
            } else {
                // With distinct ratios, the most visible container plays and only the runner-up is
                // reset in this branch.
                LogUtils.logInfoWithTag(TAG, "entry postion:" + entry1.getValue().getIndex());
                if (!autoPlay) {
                    entry1.getValue().getContainer().getImgPlay().performClick();
                    storePlayer(entry1.getValue().getContainer());
                    playingPosition = entry1.getValue().getIndex();
                }
                entry2.getValue().getContainer().reset();
            }
        }
        // Wall-clock timing of the whole pass, written to the log.
        long end = System.currentTimeMillis();
        LogUtils.logInfoWithTag(TAG, "use time:" + (end - start));
    }

    /**
     * 从activity中获取图片浏览组件. 调用者要实现 ImageWatcher.ImageWatcherListener 接口
     */
    private void resolveImageWatcher() {
        // The image viewer is taken from the host activity only if the activity implements the
        // listener interface. Otherwise imageWatcher stays null and showImageWatcher shows
        // nothing.
        if (context instanceof ImageWatcher.ImageWatcherListener) {
            imageWatcher = ((ImageWatcher.ImageWatcherListener) context).getImageWatcher();
        }
    }

    /**
     * 刷新页面
     */
    public void refreshData(List<HomeModel.HomeItemModel> items) {
        // Replaces the adapter's data and then jumps to the first item with no offset, so a
        // refresh always lands at the top. removeItem reuses this and scrolls to the top as well.
        if (adapter != null) {
            adapter.setData(items);
        }
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

    }

    /**
     * 加载更多
     */
    public void appendData(List<HomeModel.HomeItemModel> items) {
        if (adapter != null) {
            // Appends through the adapter without touching the scroll position, unlike
            // refreshData.
            adapter.appendData(items);
        }
    }

    /**
     * 打开作者的详情页面
     */
    private void openAuthorPage(HomeModel.HomeItemModel data) {
        if (pageType != 1) {
            // 只有首页允许打开作者主页
            return;
        }
        if (data != null) {
            HomeModel.Content info = data.getContent_info();
            if (info != null) {
                HomeModel.Member member = info.getMember();
                if (member != null) {
                    String id = member.getMember_id();
                    if (!TextUtils.isEmpty(id)) {
                        // The loading flag is cleared before either route is opened.
                        setLoading(false);
                        // 判断是不是自己的主页
                        if (id.equals(LoginHelper.getUserId())) {
                            // 自己的主页 直接打开自己的页面
                            ARouter.getInstance()
                                    .build("/business/myvideo")
                                    .navigation(getContext())
                            ;
                        } else {
                            // 他人的主页
                            ARouter.getInstance()
                                    .build("/business/other")
                                    .withString("other_member_id", id)
                                    .navigation(getContext())
                            ;
                        }
                    }
                }
            }
        }

    }

    /**
     * 打开详情
     */
    private void openDetail(HomeModel.HomeItemModel data, int position) {
        // data and its content info must be non-null, since both are dereferenced without a check.
        // clickedPosition and clickedModel are stored first so that updateLikeCount can patch this
        // row later. For video content, null sources show a toast, and an empty or null playerMap
        // opens nothing. Otherwise every branch navigates with the same extras.
        // setPlayingFlag(false) keeps the current player for the detail screen, while
        // setPlayingFlag(true) follows a reset of it.
        clickedPosition = position;
        clickedModel = data;
        if (data.getContent_info().isVideo()) {
            // 视频内容
            if (data.getContent_info().getContent_sources() == null) {
                ToastUtils.showSuccessToast("url is null");
            } else {
                ItemPlayerHost player = getCurrentPlayer();
                if (playerMap != null && playerMap.size() > 0) {
                    // With a single measured container, the player survives only if that entry is
                    // the clicked position and at least half of it is visible. Example: 320 of 600
                    // px is about 0.53, so the clicked video becomes playingPosition and keeps
                    // playing.
                    if (playerMap.size() == 1) {
                        VideoPosition videoPosition = playerMap.get(position);
                        if (videoPosition != null
                                && videoPosition.getVisibleHeight() * 1.0f / videoPosition.getVideoHeight() >= 0.5f) {
                            // 直接打开详情页
                            playingPosition = position;
                            setLoading(true);
                            setPlayingFlag(false);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation()
                            ;
                        } else {
                            // 可见部分不足一半 回收后再打开 重置就OK
                            if (player != null) {
                                player.reset();
                            }
                            playingPosition = -1;
                            setPlayingFlag(true);
                            setLoading(true);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        }
                    } else if (playerMap.size() >= 2) {
                        VideoPosition currentPlayVideoPosition = playerMap.get(position);
                        // The entry for the currently playing video is looked up by
                        // playingPosition. When playingPosition is -1 it is null, which sends this
                        // click to the reset branch below.
                        VideoPosition maxRatioPlayerVideoPosition = playerMap.get(playingPosition);
                        // Clicking the row that is already playing keeps its player unchanged for
                        // the detail screen.
                        if (position == playingPosition) {
                            // 播放的就是自己
                            playingPosition = position;
                            setLoading(true);
                            setPlayingFlag(false);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        } else if (maxRatioPlayerVideoPosition != null && currentPlayVideoPosition != null
                                && currentPlayVideoPosition.getRatio() > maxRatioPlayerVideoPosition.getRatio()) {
                            // 当前点击视频的可视比例 大于 已播放视频的可视比例
                            // 当前点击的视频是播放状态
                            if (currentPlayVideoPosition.getContainer().getPlayer().isPlaying()) {
                                playingPosition = position;
                                setLoading(true);
                                setPlayingFlag(false);
                                ARouter.getInstance()
                                        .build("/business/detail")
                                        .withInt("app_detail_from_type", getDetailFromType())
                                        .withInt("arp_detail_video_event_from", pageType)
                                        .withInt("arp_content_type", data.getContent_info().getType())
                                        .withParcelable("arp_detail_content", data)
                                        .navigation();
                            } else {
                                // 当前播放的视频点进去 必须回收
                                if (player != null) {
                                    player.reset();
                                }
                                playingPosition = -1;
                                setPlayingFlag(true);
                                setLoading(true);
                                ARouter.getInstance()
                                        .build("/business/detail")
                                        .withInt("app_detail_from_type", getDetailFromType())
                                        .withInt("arp_detail_video_event_from", pageType)
                                        .withInt("arp_content_type", data.getContent_info().getType())
                                        .withParcelable("arp_detail_content", data)
                                        .navigation();
                            }

                        } else {
                            // 其他情况 回收后再打开
                            if (player != null) {
                                player.reset();
                            }
                            playingPosition = -1;
                            setPlayingFlag(true);
                            setLoading(true);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        }
                    }
                }
            }
        } else {
            // Image and text content leaves the player and playingPosition untouched and clears
            // the loading flag before opening.
            setLoading(false);
            // 图文内容
            // 直接打开详情页
            ARouter.getInstance()
                    .build("/business/detail")
                    .withInt("app_detail_from_type", getDetailFromType())
                    .withInt("arp_detail_video_event_from", pageType)
                    .withInt("arp_content_type", data.getContent_info().getType())
                    .withParcelable("arp_detail_content", data)
                    .navigation();
        }

    }

    /**
     * 打开详情页  定位评论
     */
    private void openDetailWithComment(HomeModel.HomeItemModel data, int position) {
        // Follows openDetail step for step, with the same preconditions and player decisions. The
        // only difference is on the image and text path at the end, which adds arp_loc_to_comment.
        // The video paths send the same extras as openDetail.
        clickedPosition = position;
        clickedModel = data;
        if (data.getContent_info().isVideo()) {
            // 视频内容
            if (data.getContent_info().getContent_sources() == null) {
                ToastUtils.showSuccessToast("url is null");
            } else {
                ItemPlayerHost player = getCurrentPlayer();
                if (playerMap != null && playerMap.size() > 0) {
                    if (playerMap.size() == 1) {
                        VideoPosition videoPosition = playerMap.get(position);
                        if (videoPosition != null
                                && videoPosition.getVisibleHeight() * 1.0f / videoPosition.getVideoHeight() >= 0.5f) {
                            // 直接打开详情页
                            playingPosition = position;
                            setLoading(true);
                            setPlayingFlag(false);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation()
                            ;
                        } else {
                            // 可见部分不足一半 回收后再打开 重置就OK
                            if (player != null) {
                                player.reset();
                            }
                            playingPosition = -1;
                            setPlayingFlag(true);
                            setLoading(true);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        }
                    } else if (playerMap.size() >= 2) {
                        VideoPosition currentPlayVideoPosition = playerMap.get(position);
                        VideoPosition maxRatioPlayerVideoPosition = playerMap.get(playingPosition);
                        if (position == playingPosition) {
                            // 播放的就是自己
                            playingPosition = position;
                            setLoading(true);
                            setPlayingFlag(false);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        } else if (maxRatioPlayerVideoPosition != null && currentPlayVideoPosition != null
                                && currentPlayVideoPosition.getRatio() > maxRatioPlayerVideoPosition.getRatio()) {
                            // 当前点击视频的可视比例 大于 已播放视频的可视比例
                            // 当前点击的视频是播放状态
                            if (currentPlayVideoPosition.getContainer().getPlayer().isPlaying()) {
                                playingPosition = position;
                                setLoading(true);
                                setPlayingFlag(false);
                                ARouter.getInstance()
                                        .build("/business/detail")
                                        .withInt("app_detail_from_type", getDetailFromType())
                                        .withInt("arp_detail_video_event_from", pageType)
                                        .withInt("arp_content_type", data.getContent_info().getType())
                                        .withParcelable("arp_detail_content", data)
                                        .navigation();
                            } else {
                                // 当前播放的视频点进去 必须回收
                                if (player != null) {
                                    player.reset();
                                }
                                playingPosition = -1;
                                setPlayingFlag(true);
                                setLoading(true);
                                ARouter.getInstance()
                                        .build("/business/detail")
                                        .withInt("app_detail_from_type", getDetailFromType())
                                        .withInt("arp_detail_video_event_from", pageType)
                                        .withInt("arp_content_type", data.getContent_info().getType())
                                        .withParcelable("arp_detail_content", data)
                                        .navigation();
                            }

                        } else {
                            // 其他情况 回收后再打开
                            if (player != null) {
                                player.reset();
                            }
                            playingPosition = -1;
                            setPlayingFlag(true);
                            setLoading(true);
                            ARouter.getInstance()
                                    .build("/business/detail")
                                    .withInt("app_detail_from_type", getDetailFromType())
                                    .withInt("arp_detail_video_event_from", pageType)
                                    .withInt("arp_content_type", data.getContent_info().getType())
                                    .withParcelable("arp_detail_content", data)
                                    .navigation();
                        }
                    }
                }
            }
        } else {
            setLoading(false);
            // 图文内容
            // 直接打开详情页
            ARouter.getInstance()
                    .build("/business/detail")
                    .withInt("app_detail_from_type", getDetailFromType())
                    .withInt("arp_detail_video_event_from", pageType)
                    .withBoolean("arp_loc_to_comment", true)
                    .withInt("arp_content_type", data.getContent_info().getType())
                    .withParcelable("arp_detail_content", data)
                    .navigation();
        }

    }

    /**
     * 分享
     */
    private void showShareDialog(HomeModel.HomeItemModel data) {
        // A null content info shows nothing. Every share callback is empty, so nothing happens
        // here after a share or cancel.
        HomeModel.Content content = data.getContent_info();
        if (content != null) {
            // The page source is 1 on the home feed and 2 on either member page. The same rule is
            // applied in the image viewer's share actions.
            int pageSource = isMainTab() ? 1 : 2;
            ShareDialog.show(getContext(), content.getId(), content.getType(), pageSource, content.getId(), new ShareDialog.ShareCallback<Integer>() {
                @Override
                public void onWechatClick(Integer result) {
                }

                @Override
                public void onQqClick(Integer result) {
                }

                @Override
                public void onMomentClick(Integer result) {
                }

                @Override
                public void onCancel() {

                }


            });

        }

    }

    /**
     * 显示图片详情
     */
    private void showImageWatcher(HomeModel.HomeItemModel data, View rootView, View view) {
        // Returns silently when the row, its content or its source list is null or empty. The
        // viewer is also skipped when the content is neither an image nor a gif, or when no viewer
        // was found at setup.
        if (data == null) {
            return;
        }
        HomeModel.Content content = data.getContent_info();
        if (content == null) {
            return;
        }
        List<HomeModel.Source> picList = content.getContent_sources();
        if (picList == null || picList.isEmpty()) {
            return;
        }

        // The image views are collected from the row's root view. When the result is null, the
        // viewer is shown from the URI list alone.
        final SparseArray<ImageView> pfViews = ImageWatcherHelper.collectImageViews(rootView);
        List<Uri> uriList = new ArrayList<>();
        // step1. 加载网络图片数据

        for (HomeModel.Source source : picList) {
            // One URI per source, in source order, matching the order of pictures in the viewer.
            uriList.add(Uri.parse(source.getUrl()));
        }
        if (content.isImg()) {
            // 图片类型
            if (imageWatcher != null) {
                // step2. 设置监听器
                imageWatcher.setPictureLongClickListener(new ImageWatcher.PictureLongClickListener() {
                    @Override
                    public void onLongClick(View v, Uri origin, int index, File file) {
                        // The long-press sheet for still images is built on the presenter's host
                        // context, while the gif branch uses the controller's context.
                        new ActionSheetDialog.Builder(presenter.getHostContext())
                                .addItem(ActivityUtils.getString(R.string.share_to_wechat_friend), (dialog, which) -> {
                                    dialog.dismiss();
                                    ShareHelper shareHelper = new ShareHelper();
                                    int pageSource = isMainTab() ? 1 : 2;
                                    // Still images are shared through shareBitmap with the
                                    // picture's URI string; the gif branch shares the same URI
                                    // through shareFile.
                                    shareHelper.shareBitmap(content.getId(), pageSource, origin.toString(), ShareHelper.PLATFORM_WEIXIN);
                                })
                                .addItem(ActivityUtils.getString(R.string.share_to_qq_friend), (dialog, which) -> {
                                    dialog.dismiss();
                                    ShareHelper shareHelper = new ShareHelper();
                                    int pageSource = isMainTab() ? 1 : 2;
                                    shareHelper.shareBitmap(content.getId(), pageSource, origin.toString(), ShareHelper.PLATFORM_QQ);
                                })
                                .addItem(ActivityUtils.getString(R.string.save_image), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Saving needs the file handed to the long-press listener.
                                        // A null file or a failed copy both show the failure
                                        // toast, and the sheet is dismissed in every case.
                                        if (file != null) {
                                            boolean result = ImageUtils.copyFileToGallery(AppContext.getContext()
                                                    .getApplicationContext(), file, origin.toString());
                                            if (result) {
                                                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_success));
                                            } else {
                                                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                            }
                                        } else {
                                            ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });

                imageWatcher.setPictureClickListener(new ImageWatcher.PictureClickListener() {
                    @Override
                    public void onPictureClick(View v, Uri origin, int index, File file) {
                        int pageSource = isMainTab() ? 1 : 2;
                        // A plain tap on a picture opens the share dialog for that picture's URI;
                        // its callbacks are empty.
                        ShareDialog.show(context, content.getId(), content.getType(), pageSource, origin.toString(), new ShareDialog.ShareCallback<String>() {
                            @Override
                            public void onWechatClick(String result) {
                            }

                            @Override
                            public void onQqClick(String result) {
                            }

                            @Override
                            public void onMomentClick(String result) {
                            }

                            @Override
                            public void onCancel() {

                            }


                        });
                    }
                });
                if (pfViews != null) {
                    // The clicked child view is cast to ImageView, so for image rows this child id
                    // must come from an ImageView. Still images pass false as the last argument,
                    // and the gif branch passes true.
                    imageWatcher.show((ImageView) view, pfViews, uriList, false);
                } else {
                    imageWatcher.show(uriList, false);
                }
            }
        } else if (content.isGif()) {
            // gif类型
            if (imageWatcher != null) {
                // step2. 设置监听器
                imageWatcher.setPictureLongClickListener(new ImageWatcher.PictureLongClickListener() {
                    @Override
                    public void onLongClick(View v, Uri origin, int index, File file) {
                        new ActionSheetDialog.Builder(context)
                                .addItem(ActivityUtils.getString(R.string.share_to_wechat_friend), (dialog, which) -> {
                                    dialog.dismiss();
                                    ShareHelper shareHelper = new ShareHelper();
                                    int pageSource = isMainTab() ? 1 : 2;
                                    shareHelper.shareFile(content.getId(), pageSource, origin.toString(), ShareHelper.PLATFORM_WEIXIN);
                                })
                                .addItem(ActivityUtils.getString(R.string.share_to_qq_friend), (dialog, which) -> {
                                    dialog.dismiss();
                                    ShareHelper shareHelper = new ShareHelper();
                                    int pageSource = isMainTab() ? 1 : 2;
                                    shareHelper.shareFile(content.getId(), pageSource, origin.toString(), ShareHelper.PLATFORM_QQ);
                                })
                                .addItem(ActivityUtils.getString(R.string.save_image), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (file != null) {
                                            boolean result = ImageUtils.copyFileToGallery(AppContext.getContext()
                                                    .getApplicationContext(), file, origin.toString());
                                            if (result) {
                                                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_success));
                                            } else {
                                                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                            }
                                        } else {
                                            ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.save_image_fail));
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
                imageWatcher.setPictureClickListener(new ImageWatcher.PictureClickListener() {
                    @Override
                    public void onPictureClick(View v, Uri origin, int index, File file) {
                        int pageSource = isMainTab() ? 1 : 2;
                        ShareDialog.show(context, content.getId(), content.getType(), pageSource, origin.toString(), new ShareDialog.ShareCallback<String>() {
                            @Override
                            public void onWechatClick(String result) {
                            }

                            @Override
                            public void onQqClick(String result) {
                            }

                            @Override
                            public void onMomentClick(String result) {
                            }

                            @Override
                            public void onCancel() {

                            }


                        });
                    }
                });
                if (pfViews != null) {
                    imageWatcher.show((ImageView) view, pfViews, uriList, true);
                } else {
                    imageWatcher.show(uriList, true);
                }
            }
        }

    }

    /**
     * 创建更多 弹窗
     */
    private void showMoreMenu(List<PopItem> items) {
        // Despite its name, this only builds the popup from the item list and stores it in
        // popupMenu; showPopupMenu is what displays it.
        popupMenu = new ListPopup.Builder(getContext())
                .setItems(items)
                .setCornerRadius(6.0f)
                .setDimBackground(true)
                .setDimAlpha(0.7f)
                .build();
    }

    /**
     * 显示弹窗列表
     */
    private void showPopupMenu(ListPopup popupMenu, View view, int id, String memberId, int viewType) {
        // Acts as a toggle: a second tap while the popup is showing dismisses it instead of
        // reopening it.
        if (popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else {
            popupMenu.show(view);
            // The item listener is replaced on each show so that it captures this row's content
            // id, member id and view type.
            popupMenu.setOnItemClickListener(new ListPopup.OnItemClickListener() {
                @Override
                public void onItemClick(PopItem popItem, int position) {
                    // Nothing happens unless requireLogin returns true; in that case the popup
                    // closes and the chosen item's tag is sent with the content and member ids.
                    if (LoginHelper.requireLogin(presenter.getHostContext(), 7)) {
                        popupMenu.dismiss();
                        HomeApi.fetchContentById(id, memberId, popItem.getTag(),
                                new DataCallback() {
                                    @Override
                                    public void onStatus(int code, String msg) {

                                    }

                                    @Override
                                    public void onResult(Object msg) {
                                        // On success the row is removed without a toast, keyed by
                                        // the view type passed in. The feedback service is started
                                        // with the content id as a string and the author id.
                                        // onStatus ignores failures.
                                        removeItem(viewType, false);
                                        context.startService(new Intent(context, NegativeFeedbackService.class)
                                                .putExtra("video_id", String.valueOf(id)).putExtra("author_id", memberId));
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 点赞结果返回后 更新点赞状态和数量
     *
     * @param likeType 2表示取消点赞
     */
    public void onLikeResult(boolean success, int likeType) {
        // Nothing changes unless success is true. likeType 2 clears the like and subtracts one; any other
        // value sets it and adds one. Example: 5 likes with type 2 becomes 4. Zero shows the
        // R.string.dz text instead of a number. Only the row from the latest likeVideo call is
        // updated, because likedModel and likeView are overwritten on each call.
        if (success && likedModel != null && likedModel.getContent_info() != null) {
            likedModel.getContent_info().setIs_like(likeType == 2 ? 0 : 1);
            // The view's selected state follows the like flag that was just written onto the
            // model.
            likeView.setSelected(likedModel.getContent_info().is_like());
            int likeNum = likedModel.getContent_info().getLike_num() + (likeType == 2 ? -1 : 1);
            String likeText = likeNum == 0 ? ActivityUtils.getString(R.string.dz) : String.valueOf(likeNum);
            likedModel.getContent_info().setLike_num(likeNum);
            likeView.setText(likeText);
        }
    }

    /**
     * 移除某一条内容
     */
    public void removeItem(int position, boolean showToast) {
        if (adapter != null) {
            ItemPlayerHost player = getCurrentPlayer();
            // If the current player's video id equals the position being removed, it is reset and
            // relaid out before the adapter drops the row.
            if (player != null && player.getPlayer() != null && player.getPlayer().getVideoId() == position) {
                player.reset();
                player.refreshLayout();
            }
            adapter.removeItem(position);
            if (showToast) {
                // The toast and the placeholder logic below run only for user-facing deletes. The
                // feedback path in showPopupMenu passes false and skips both.
                ToastUtils.showSuccessToast(ActivityUtils.getString(R.string.have_deleted));
                // 自己的作品页删除后只剩两项时 插入空白占位项
                if (isMyWorkTab() && !CollectionUtils.isEmpty(adapter.getData()) && adapter.getData().size() == 2) {
                    HomeModel.HomeItemModel emptyModel = new HomeModel.HomeItemModel();
                    // The placeholder gets local type "10", is not marked as the user's own, and
                    // carries an empty content object.
                    emptyModel.setLocalType(String.valueOf(10));
                    emptyModel.setMe(false);
                    emptyModel.setContent_info(new HomeModel.Content());
                    // The placeholder goes in at index 1, after the first item. Example: two items
                    // left become three. refreshData then reapplies the list and scrolls to the
                    // top.
                    adapter.getData().add(1, emptyModel);
                    refreshData(adapter.getData());
                }
            }
        }
    }

    public void likeVideo2() {
    }

    /**
     * 给视频点赞
     */
    private void likeVideo(HomeModel.HomeItemModel tag, View view) {
        // Nothing happens unless requireLogin returns true. The content and its member must also
        // be present, or the request is not sent.
        if (LoginHelper.requireLogin(getContext(), 2)) {
            HomeModel.Content content = tag.getContent_info();
            if (content != null) {
                HomeModel.Member member = content.getMember();
                if (member != null) {
                    // The model and view are kept before the request goes out so that onLikeResult
                    // can update this row when the answer arrives.
                    likedModel = tag;
                    // 给视频点赞
                    String vid = String.valueOf(content.getId());
                    String memberId = member.getMember_id();
                    // An already selected like view means the item is liked, so the request type
                    // is 2 to remove the like; otherwise it is 1.
                    int likeType = view.isSelected() ? 2 : 1;
                    // The child view must be a TextView, because onLikeResult sets its text.
                    likeView = (TextView) view;
                    // The report carries 1 from the home feed and 2 from either member page.
                    int type = isMainTab() ? 1 : 2;
                    presenter.reportVideoAction(vid, memberId, likeType, tag.getContent_info().getType(), type);
                }
            }

        }
    }

    /**
     * Only the first source's URL is used, and it is handed to H5ContainerActivity.appendDebugLog.
     * A null row, content, source list or first source makes this do nothing.
     */
    private void openWebContent(HomeModel.HomeItemModel data) {
        if (data != null) {
            HomeModel.Content information = data.getContent_info();
            if (information != null) {
                List<HomeModel.Source> sources = information.getContent_sources();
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
     * Forwards the content id and the position argument to presenter.onPageChanged; null data or
     * content does nothing.
     */
    private void dislikeItem(HomeModel.HomeItemModel data, int position) {
        if (data != null) {
            HomeModel.Content information = data.getContent_info();
            if (information != null) {
                if (presenter != null) {
                    presenter.onPageChanged(information.getId(), position);
                }
            }
        }
    }

    /**
     * 更多弹窗
     */
    private void showMorePopup(HomeModel.HomeItemModel data, View view, int viewType) {
        // data must be non-null. A missing content or member makes the tap do nothing. The cached
        // popup is reused once popItems holds entries; otherwise the operation list is fetched
        // first.
        HomeModel.Content information = data.getContent_info();
        if (information != null) {
            int id = information.getId();
            HomeModel.Member member = information.getMember();
            if (member != null) {
                String memberId = member.getMember_id();
                if (!CollectionUtils.isEmpty(popItems)) {
                    showPopupMenu(popupMenu, view, id, memberId, viewType);
                } else {
                    loadPopItems(view, id, memberId, viewType);
                }
            }
        }

    }

    /**
     * 更换某一个点赞数字
     */
    public void updateLikeCount(HomeModel.HomeItemModel model) {
        // Needs a prior detail open, so that clickedPosition and clickedModel are set. The like
        // count, like flag and comment count from the returned model are copied onto the clicked
        // row's content.
        if (model != null && clickedPosition != -1 && clickedModel != null) {
            HomeModel.Content info = model.getContent_info();
            if (info != null) {
                int likeNum = info.getLike_num();
                boolean isLike = info.isLike();
                int commentCount = info.getComment_num();
                info = clickedModel.getContent_info();
                if (info != null) {
                    info.setLike_num(likeNum);
                    info.setIsLike(isLike);
                    info.setComment_num(commentCount);
                    clickedModel.setContent_info(info);
                    // findViewByPosition returns null when the row is not laid out. Then only the
                    // model is updated and no text changes.
                    View view = layoutManager.findViewByPosition(clickedPosition);
                    if (view != null && view instanceof BaseHomeItemLayout) {
                        BaseHomeItemLayout layout = (BaseHomeItemLayout) view;
                        // Zero counts show labels instead of numbers: no likes shows R.string.dz
                        // and no comments shows R.string.comment.
                        String likeText = likeNum == 0 ? ActivityUtils.getString(R.string.dz) : String.valueOf(likeNum);
                        String commentText = commentCount == 0 ? ActivityUtils.getString(R.string.comment) : String.valueOf(commentCount);
                        layout.getTvDz().setText(likeText);
                        layout.getTvDz().setSelected(isLike);
                        layout.getTvComment().setText(commentText);
                    }
                }

            }

        }
    }

    /**
     * Shows the loading dialog on the host context, and both callbacks hide it again. A non-null
     * result is cached in popItems, built into the popup and shown at once for the tapped row. A
     * null result leaves popItems empty, so the next tap fetches again. Nothing happens without a
     * presenter.
     */
    private void loadPopItems(View view, int id, String memberId, int viewType) {
        if (presenter != null) {
            LoadingDialogManager.getInstance().showLoading(presenter.getHostContext());
            HomeApi.fetchOpList(new DataCallback<OpListModel>() {
                @Override
                public void onStatus(int code, String msg) {
                    LoadingDialogManager.getInstance().hideLoading();
                }

                @Override
                public void onResult(OpListModel model) {
                    LoadingDialogManager.getInstance().hideLoading();
                    if (model != null) {
                        popItems = model.getList();
                        showMoreMenu(popItems);
                        showPopupMenu(popupMenu, view, id, memberId, viewType);
                    }
                }
            });
        }
    }


    private Context getContext() {
        return context;
    }

    /**
     * Leaving the screen: resets and releases the page's current player.
     */
    public void release() {
        // The player has to be read before playingPosition is cleared, because getCurrentPlayer
        // returns null once it is -1.
        ItemPlayerHost player = getCurrentPlayer();
        if (player != null) {
            player.reset();
            player.refreshLayout();
        }
        playingPosition = -1;
    }

    /**
     * Called from the adapter's pull-to-refresh listener. playingPosition is cleared only when a
     * current player was found; the presenter is asked to refresh in every case.
     */
    public void onRefresh() {
        ItemPlayerHost player = getCurrentPlayer();
        if (player != null) {
            player.reset();
            player.refreshLayout();
            playingPosition = -1;
        }
        presenter.refresh();
    }

    /**
     * 切换player
     */
    public void switchPlayer(ItemPlayerHost player) {
        // If both hosts have players with different video ids, the old one is reset and relaid out
        // and the new one becomes current. With no current player, the new one is adopted
        // directly, and a matching video id changes nothing. Here playingPosition is set to the
        // player's video id.
        ItemPlayerHost currentPlayer = getCurrentPlayer();
        if (currentPlayer != null && player != null && currentPlayer.getPlayer() != null && player.getPlayer() != null) {
            int currentIndex = currentPlayer.getPlayer().getVideoId();
            int index = player.getPlayer().getVideoId();
            if (currentIndex != index) {
                currentPlayer.reset();
                currentPlayer.refreshLayout();
                playingPosition = index;
                storePlayer(player);
            }
        } else if (player != null && player.getPlayer() != null) {
            int index = player.getPlayer().getVideoId();
            playingPosition = index;
            storePlayer(player);
        }

    }

    /**
     * Stores the host in the soft reference for this page type. With page type 0 nothing is
     * stored.
     */
    private void storePlayer(ItemPlayerHost player) {
        if (isMainTab()) {
            mainPlayerRef = new SoftReference<>(player);
        } else if (isOtherTab()) {
            otherPlayerRef = new SoftReference<>(player);
        } else if (isMyWorkTab()) {
            myWorkPlayerRef = new SoftReference<>(player);
        }
    }

    /**
     * 设置播放状态
     */
    public void setPlayingFlag(boolean pause) {
        // true makes the static getter for this page type return null, so code using that getter
        // sees no active player.
        if (isMainTab()) {
            mainPlayerPaused = pause;
        } else if (isOtherTab()) {
            otherPlayerPaused = pause;
        } else if (isMyWorkTab()) {
            myWorkPlayerPaused = pause;
        }
    }

    /**
     * 获取当前播放器
     */
    public ItemPlayerHost getCurrentPlayer() {
        // Returns null whenever playingPosition is -1, so callers that need the player must read
        // it before clearing the position. Page type 0 falls back to the home reference.
        ItemPlayerHost player = null;
        if (playingPosition != -1) {
            if (isMainTab()) {
                if (mainPlayerRef != null) {
                    player = mainPlayerRef.get();
                }
            } else if (isOtherTab()) {
                if (otherPlayerRef != null) {
                    player = otherPlayerRef.get();
                }
            } else if (isMyWorkTab()) {
                if (myWorkPlayerRef != null) {
                    player = myWorkPlayerRef.get();
                }
            } else {
                if (mainPlayerRef != null) {
                    player = mainPlayerRef.get();
                }
            }
        }

        return player;
    }

    public static ItemPlayerHost getHomePlayer() {
        // Static accessor for the home feed's player. It returns null when the home page is
        // flagged paused, when no player was stored, or when the soft reference has been cleared.
        if (!mainPlayerPaused) {
            if (mainPlayerRef != null) {
                return mainPlayerRef.get();
            }
        }
        return null;
    }

    /**
     * Same rule as getHomePlayer, applied to the other-member page's reference and paused flag.
     */
    public static ItemPlayerHost getOtherPlayer() {
        if (!otherPlayerPaused) {
            if (otherPlayerRef != null) {
                return otherPlayerRef.get();
            }
        }
        return null;
    }

    /**
     * Same rule as getHomePlayer, applied to the own-works page's reference and paused flag.
     */
    public static ItemPlayerHost getMyWorkPlayer() {
        if (!myWorkPlayerPaused) {
            if (myWorkPlayerRef != null) {
                return myWorkPlayerRef.get();
            }
        }
        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isMainTab() {
        return pageType == 1;
    }

    public boolean isOtherTab() {
        return pageType == 2;
    }

    public boolean isMyWorkTab() {
        return pageType == 3;
    }

    /**
     * 1.从首页进入详情
     * 2.从他人中心进入详情
     * 3.从自己的中心进入详情
     */
    private int getDetailFromType() {
        // Defaults to 1, so the home feed and page type 0 both report 1. The other-member page
        // reports 2 and the own-works page reports 3.
        int result = 1;
        if (!isMainTab()) {
            if (isOtherTab()) {
                result = 2;
            } else if (isMyWorkTab()) {
                result = 3;
            }
        }
        return result;
    }

    /**
     * 只能清理自己的播放器
     */
    public void clearMyWorkPlayer() {
        // Only the own-works reference is dropped. playingPosition is left as it is, so
        // getCurrentPlayer on that page returns null until storePlayer runs again.
        myWorkPlayerRef = null;
    }

}
