/*
 * A bottom navigation bar with home and me tabs and a publish button, inflated and bound with
 * ButterKnife in its constructor. A tab click asks MainPresenter to switch pages, restyles the tab
 * text and underline, and posts EventBus events that resume or pause video and refresh a page
 * already on screen. currentTab and meLoaded carry state between clicks. setPresenter and
 * setActivity must both be called before the user can tap, because the listeners use presenter and
 * activity without null checks.
 */
package com.lanmerio.funhot.business.main.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhcommondefinemodule.event.RefreshHomeFragmentEvent;
import com.lanmerio.fhcommondefinemodule.event.RefreshMeFragmentEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoPauseEvent;
import com.lanmerio.fhcommondefinemodule.event.video.VideoResumeEvent;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.R;
import com.lanmerio.funhot.business.main.presenter.MainPresenter;
import com.lanmerio.funhot.business.publish.PublishFragment;
import com.lanmerio.yipai.fhcommonui.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class BottomNavTabsLayout extends LinearLayout {

    /**
     * These values are passed to MainPresenter.selectTab and stored in currentTab.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ME = 1;
    /**
     * Starts at 0, which is TAB_HOME, matching the home style that initView applies.
     */
    private int currentTab;
    MainPresenter presenter;

    public void setPresenter(MainPresenter presenter) {
        this.presenter = presenter;
    }

    private BaseActivity activity;

    @BindView(R.id.main_nav_item_home_area)
    RelativeLayout homeItemArea;

    @BindView(R.id.main_nav_item_home)
    TextView homeItemTV;

    @BindView(R.id.main_nav_item_home_bottom_line)
    ImageView mHomeItemBottomLine;

    @BindView(R.id.main_nav_item_me_bottom_line)
    ImageView mMeItemBottomLine;

    @BindView(R.id.main_nav_item_me_area)
    RelativeLayout meItemArea;

    @BindView(R.id.main_nav_item_me)
    TextView meItemTV;

    @BindView(R.id.main_nav_item_me_redpoint)
    View meRedpoint;

    @BindView(R.id.main_nav_item_publish)
    ImageView publishItemIV;
    /**
     * Stays false until the me tab is first clicked; only later clicks post a refresh for that
     * page.
     */
    private boolean meLoaded;


    public BottomNavTabsLayout(Context context) {
        this(context, null);
    }

    public BottomNavTabsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavTabsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setActivity(final BaseActivity activity) {
        this.activity = activity;
    }


    /**
     * The layout is inflated into this view before ButterKnife.bind so the ids resolve. Styling
     * and listeners come last because both need the bound fields.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_nav_tab, this);
        ButterKnife.bind(this);
        updateHomeTabStyle();
        initListeners();
    }

    private void initListeners() {
        // currentTab is read before it is reassigned at the end of this lambda, so the refresh
        // event is posted only when home was already the current tab.
        homeItemArea.setOnClickListener(v -> {
            //如果当前正在首页,点击则刷新数据
            if (currentTab == TAB_HOME) {
                EventBus.getDefault().post(new RefreshHomeFragmentEvent());
            }
            // presenter is used without a null check; setPresenter must have run before the first
            // click.
            presenter.selectTab(TAB_HOME);

            updateTabStyle(homeItemTV);

            EventBus.getDefault().post(new VideoResumeEvent(1));
            currentTab = TAB_HOME;
        });

        // Unlike the home tab, this posts no refresh based on currentTab; the first-load flag
        // below decides the refresh instead.
        meItemArea.setOnClickListener(v -> {
            presenter.selectTab(TAB_ME);
            updateTabStyle(meItemTV);
            // 点击"用户后",不播放视频
            EventBus.getDefault().post(new VideoPauseEvent(1));

            // Trace: on the first me click meLoaded is false, so no refresh is posted and the flag
            // becomes true; on each later click a RefreshMeFragmentEvent is posted.
            if (meLoaded) {
                EventBus.getDefault().post(new RefreshMeFragmentEvent());
            }
            if (!meLoaded) {
                meLoaded = true;
            }
            currentTab = TAB_ME;
        });

        publishItemIV.setOnClickListener(v -> {
            // The dialog is shown only when requireLogin returns true, and it uses the activity's
            // support fragment manager, so setActivity must have run.
            if (LoginHelper.requireLogin(AppContext.getContext(), 4)) {
                PublishFragment publishDialogFragment = new PublishFragment();
                publishDialogFragment.show(activity.getSupportFragmentManager(), "publishDialog");
            }
        });
    }

    public RelativeLayout getMeItemArea() {
        return meItemArea;
    }

    public RelativeLayout getHomeItemArea() {
        return homeItemArea;
    }

    /**
     * The null check covers the time after the binding has been cleared, when meRedpoint is null.
     */
    public void setMeRedDotVisible(boolean isVisible) {
        if (meRedpoint != null) {
            meRedpoint.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }


    /**
     * Tabs are matched by the identity of their TextView; any other view, or a TextView that is
     * neither tab label, leaves the style unchanged.
     */
    private void updateTabStyle(View view) {
        if (view instanceof TextView) {
            if (homeItemTV.equals(view)) {
                updateHomeTabStyle();
            } else if (meItemTV.equals(view)) {
                updateMeTabStyle();
            }
        }
    }

    /**
     * The guard checks only the two labels; the bottom lines are bound in the same step and used
     * without their own check.
     */
    private void updateHomeTabStyle() {
        // keep null safe
        if (meItemTV == null || homeItemTV == null) {
            return;
        }

        meItemTV.getPaint().setFakeBoldText(false);
        meItemTV.setSelected(false);
        homeItemTV.getPaint().setFakeBoldText(true);
        homeItemTV.setSelected(true);
        mHomeItemBottomLine.setVisibility(VISIBLE);
        mMeItemBottomLine.setVisibility(GONE);
    }

    private void updateMeTabStyle() {
        // keep null safe
        if (meItemTV == null || homeItemTV == null) {
            return;
        }

        homeItemTV.getPaint().setFakeBoldText(false);
        homeItemTV.setSelected(false);
        meItemTV.getPaint().setFakeBoldText(true);
        meItemTV.setSelected(true);
        mHomeItemBottomLine.setVisibility(GONE);
        mMeItemBottomLine.setVisibility(VISIBLE);
    }

}
