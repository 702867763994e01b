/*
 * Hosts the editing panel for the current page: setPage converts the int to a UIEditorPage and,
 * for FILTER_EFFECT, clears the group and shows a FilterChooser that is inflated once and then
 * reused. The group listens to the chooser's sure/cancel callback, then removes its panel and
 * forwards onEffectCanceled to the EffectChangeListener.
 */
package com.lanmerio.funhot.business.publish.video.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanmerio.fhcommondefinemodule.model.UIEditorPage;
import com.lanmerio.funhot.R;

public class EditUIGroup extends LinearLayout implements OnSureOrCancelListener {
    private FilterChooser filterChooser;
    private EffectChangeListener effectListener;
    private Context context;
    private int page;

    public EditUIGroup(Context context) {
        this(context,null);
    }

    public EditUIGroup(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public EditUIGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    public void setPage(int page) {
        this.page = page;
        // Pages other than FILTER_EFFECT leave the current children untouched.
        UIEditorPage uiEditorPage = UIEditorPage.get(page);
        switch (uiEditorPage) {
            case FILTER_EFFECT://滤镜
                removeChildViews();
                if (filterChooser == null) {
                    // The chooser receives effectListener only at this first inflation, so
                    // setOnEffectChangeListener must be called before the first FILTER_EFFECT
                    // page; a later listener never reaches the existing chooser.
                    filterChooser = (FilterChooser) LayoutInflater.from(context).inflate(R.layout.view_choose_filter, null);
                    filterChooser.setOnSureOrCancelListener(this);
                    filterChooser.setmOnEffectChangeListener(effectListener);//设置滤镜监听
                }
                addView(filterChooser);
                break;
            default:
        }
    }

    private void removeChildViews() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public void setOnEffectChangeListener(EffectChangeListener listener) {
        this.effectListener = listener;
    }

    @Override
    public void onSureOrCancel() {
        removeAllViews();
        if (effectListener != null)
            effectListener.onEffectCanceled();

    }
}
