/*
 * A three-tab strip whose tabs are mutually exclusive: each select method marks one tab's text as
 * selected, shows its indicator and clears the other two. After inflation the children are bound
 * and the first tab is selected by default. Each tab container then gets a debounced click
 * handler. Unless its tab is already selected, the handler selects that tab and posts an
 * OtherMenuChangeEvent with the tab's code on the default EventBus.
 */
package com.lanmerio.funhot.business.work.other.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmerio.fhbasemodule.listener.DebouncedClickListener;
import com.lanmerio.fhcommondefinemodule.event.OtherMenuChangeEvent;
import com.lanmerio.funhot.R;

import de.greenrobot.event.EventBus;

public class OtherMenuItem extends LinearLayout {

    /**
     * Each tab is made of three views: the container that takes clicks, the text whose selected
     * state records the current tab, and the indicator shown only for the current tab.
     */
    @BindView(R.id.other_had_pass_ll)
    FrameLayout flPass;
    @BindView(R.id.other_had_pass_tv)
    TextView tvPass;
    @BindView(R.id.other_had_pass_selected_view)
    View vPass;
    @BindView(R.id.other_audit_ll)
    FrameLayout flAudit;
    @BindView(R.id.other_audit_tv)
    TextView tvAudit;
    @BindView(R.id.other_audit_selected_view)
    View vAudit;
    @BindView(R.id.other_no_pass_ll)
    FrameLayout flNoPass;
    @BindView(R.id.other_no_pass_tv)
    TextView tvNoPass;
    @BindView(R.id.other_no_pass_selected_view)
    View vNoPass;

    public OtherMenuItem(Context context) {
        this(context, null);
    }

    public OtherMenuItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, passing null attributes and 0 as the default style
     * attribute.
     */
    public OtherMenuItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation ends, so binding here rather than in a constructor is
        // what makes the fields non-null.
        ButterKnife.bind(this, this);
        selectPassTab();
        flPass.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                // The text's selected state guards each handler, so a repeat tap on the current
                // tab neither reselects nor posts. From the default state, tapping the audit
                // container selects that tab and posts 3.
                if (!tvPass.isSelected()) {
                    selectPassTab();
                    EventBus.getDefault().post(new OtherMenuChangeEvent(4));
                }
            }
        });
        flAudit.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (!tvAudit.isSelected()) {
                    selectAuditTab();
                    EventBus.getDefault().post(new OtherMenuChangeEvent(3));
                }
            }
        });
        flNoPass.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (!tvNoPass.isSelected()) {
                    selectNoPassTab();
                    EventBus.getDefault().post(new OtherMenuChangeEvent(2));
                }
            }
        });
    }

    /**
     * 未通过Tab
     */
    public void selectNoPassTab() {
        // These select methods can be called directly to change the visible tab; unlike a click,
        // they post no event.
        tvPass.setSelected(false);
        vPass.setVisibility(View.GONE);
        tvAudit.setSelected(false);
        vAudit.setVisibility(View.GONE);

        tvNoPass.setSelected(true);
        vNoPass.setVisibility(View.VISIBLE);
    }

    /**
     * 审核中Tab
     */
    public void selectAuditTab() {
        tvPass.setSelected(false);
        vPass.setVisibility(View.GONE);
        tvAudit.setSelected(true);
        vAudit.setVisibility(View.VISIBLE);

        tvNoPass.setSelected(false);
        vNoPass.setVisibility(View.GONE);
    }

    /**
     * 已通过Tab
     */
    public void selectPassTab() {
        tvPass.setSelected(true);
        vPass.setVisibility(View.VISIBLE);
        tvAudit.setSelected(false);
        vAudit.setVisibility(View.GONE);

        tvNoPass.setSelected(false);
        vNoPass.setVisibility(View.GONE);
    }

}
