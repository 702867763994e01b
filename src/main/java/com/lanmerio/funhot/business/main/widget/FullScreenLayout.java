/*
 * Shows a list item's video player in full screen. On enter it takes the player from the item host
 * carried in the event: a long video's player view moves into this layout with a back button on
 * top, while for other videos the activity switches to fullscreen landscape. Exit reverses the
 * path taken, and onOrientationChanged moves the player in or out when the configuration changes.
 * pageType comes from the hosting activity class and is put into the ExitFullScreenEvent that the
 * back button builds.
 */
package com.lanmerio.funhot.business.main.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qukan.media.player.QkmPlayerView;
import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.fhbasemodule.utils.LogUtils;
import com.lanmerio.fhbasemodule.utils.ScreenUtils;
import com.lanmerio.fhcommondefinemodule.event.video.EnterFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.event.video.ExitFullScreenEvent;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.detail.DetailActivity;
import com.lanmerio.funhot.business.home.contract.ItemPlayerHost;
import com.lanmerio.funhot.business.home.widget.HomePlayerController;
import com.lanmerio.funhot.business.main.MainActivity;
import com.lanmerio.funhot.business.work.other.OtherCenterActivity;
import com.lanmerio.funhot.business.work.self.MyWorkActivity;

public class FullScreenLayout extends FrameLayout implements ItemPlayerHost {

    private static final String TAG = FullScreenLayout.class.getSimpleName();
    /**
     * Saved on enter; exitFullScreenIfNeeded and the back button read it to choose between
     * removing views and restoring orientation.
     */
    private boolean isLongVideo;
    private ImageView imgBack;
    private ItemPlayerHost homeContainer;
    private HomePlayerController player;
    /**
     * Defaults to 1, and any context that is not one of the four activity classes below keeps 1.
     */
    private int pageType = 1;
    private Context context;

    public FullScreenLayout(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The value is chosen by activity class: for example, when the context is a
        // DetailActivity, pageType becomes 4.
        if (this.context instanceof MainActivity) {
            pageType = 1;
        } else if (this.context instanceof OtherCenterActivity) {
            pageType = 2;
        } else if (this.context instanceof MyWorkActivity) {
            pageType = 3;
        } else if (this.context instanceof DetailActivity) {
            pageType = 4;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void startPlay(String str, int width, int height, boolean useOES) {

    }

    public void onEnterFullScreen(EnterFullScreenEvent event) {
        // The event's container must be an ItemPlayerHost, or the cast throws. The player is
        // marked full screen before either path runs.
        homeContainer = (ItemPlayerHost) event.getiHomeContainer();
        player = homeContainer.getPlayer();
        player.setFullScreen(true);
        isLongVideo = event.isLongVideo();
        if (isLongVideo) {
            addFullScreenViews();
        } else {
            setMyFlagAndOrientation(true);
        }
    }

    public void setMyFlagAndOrientation(boolean isLandscape) {
        // Only an Activity context can change window flags and orientation; otherwise nothing
        // happens. With the mask FLAG_FULLSCREEN, passing the flag sets it, and passing its
        // complement leaves zero under the mask, which clears it.
        if (context != null && context instanceof Activity) {
            ((Activity) context).getWindow().setFlags(isLandscape ? WindowManager.LayoutParams.FLAG_FULLSCREEN : ~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    public void onExitFullScreen(ExitFullScreenEvent event) {
        // A null player means no enter has been handled yet, so the exit is ignored. The exit path
        // follows the event's long-video flag, not the saved field.
        if (player == null) {
            return;
        }
        if (event.isLongVideo()) {
            removeFullScreenViews();
        } else {
            setMyFlagAndOrientation(false);
        }

    }

    /**
     * Portrait removes the full-screen views and landscape adds them. For example, when a short
     * video's landscape request produces a landscape configuration that is passed here, the player
     * view is moved into this layout.
     */
    public void onOrientationChanged(Configuration configuration) {
        if (player == null) {
            return;
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.logInfoWithTag(TAG, "\u7ad6\u5c4f");
            removeFullScreenViews();
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.logInfoWithTag(TAG, "\u6a2a\u5c4f");
            addFullScreenViews();
        }
    }

    @Override
    public void setPlayRect(Rect rect) {

    }

    @Override
    public void pausePlay() {
        LogUtils.logInfoWithTag(TAG, "resetForActivityPause");
        if (player == null) {
            return;
        }
        // The player is paused only while it is playing.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resumePlay() {
        LogUtils.logInfoWithTag(TAG, "playForActivityResume");
        if (player == null) {
            return;
        }
        // Playback does not resume while the player reports its share view as visible.
        if (player.isShareVisible()) {
            return;
        }
        player.play();
    }

    @Override
    public void reset() {

    }

    @Override
    public int getViewHeight() {
        return getHeight();
    }

    @Override
    public ImageView getImgPlay() {
        return null;
    }

    @Override
    public HomePlayerController getPlayer() {
        return player;
    }

    @Override
    public void setMyPlayer(HomePlayerController player) {

    }

    @Override
    public void showCover() {

    }

    @Override
    public void attachPlayer(HomePlayerController player) {

    }

    @Override
    public void attachContainer(View view) {

    }

    @Override
    public void attachPlayerView(QkmPlayerView playerView) {

    }

    @Override
    public void setMyLayoutParams(LinearLayout.LayoutParams params) {

    }

    @Override
    public void refreshLayout() {
        // Releases the player but keeps the reference, so later calls still see a non-null player.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public LinearLayout.LayoutParams getMyLayoutParams() {
        return null;
    }

    @Override
    public void bindItem(HomeModel.HomeItemModel model) {

    }

    @Override
    public void hideCover() {

    }

    /**
     * The pending delayed play is cancelled first, so it cannot fire after the player leaves. The
     * player view then goes back to its item container and the full-screen flag is cleared.
     * imgBack must exist, so addFullScreenViews must have run before.
     */
    private void removeFullScreenViews() {

        imgBack.removeCallbacks(playRunnable);
        removeView(imgBack);
        removeView(player.getPlayer());
        homeContainer.attachContainer(player.getPlayer());
        player.setFullScreen(false);
    }

    private void addFullScreenViews() {
        // The item container is told about the player view before it is added here, because
        // addView throws if the view still has a parent.
        homeContainer.attachPlayerView(player.getPlayer());
        addView(player.getPlayer());
        imgBack = getImgBack();
        addView(imgBack);
        // Playback is restarted 200 ms after the move; the runnable skips play when the player is
        // null or already playing.
        imgBack.postDelayed(playRunnable, 200);
    }

    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && !player.isPlaying()) {
                player.play();
            }

        }
    };


    /**
     * Returns true only when the player was in full screen and an exit was started, so a caller
     * can tell whether the exit took place here.
     */
    public boolean exitFullScreenIfNeeded() {
        boolean isFullScreen = false;
        if (player == null) {
            return isFullScreen;
        }
        isFullScreen = player.isFullScreen();

        if (isFullScreen) {
            isFullScreen = true;
            if (isLongVideo) {
                removeFullScreenViews();
            } else {
                setMyFlagAndOrientation(false);
            }
        }
        return isFullScreen;

    }


    /**
     * Builds a 24 dp square back button at the top-start corner with 16 dp start and 24 dp top
     * margins. A debounced click calls onExitFullScreen directly with the current pageType and
     * isLongVideo, not through the EventBus.
     */
    private ImageView getImgBack() {
        ImageView imgBack = new ImageView(getContext());
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(24), ScreenUtils.dpToPx(24));
        params.gravity = Gravity.TOP | Gravity.START;
        params.setMargins(DeviceHelper.dp2px(getContext(), 16), DeviceHelper.dp2px(getContext(), 24), 0, 0);
        imgBack.setLayoutParams(params);
        imgBack.setImageResource(R.drawable.full_screen_back_img);
        imgBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                onExitFullScreen(new ExitFullScreenEvent(pageType, isLongVideo));
            }
        });
        return imgBack;
    }
}
