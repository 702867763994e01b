/*
 * Keeps snapshots of a view's size, translation, scale and alpha as ViewState objects stored in
 * the view's own tags, each under a resource id key, so one view can hold several named snapshots
 * at once. capture reads the live view into the snapshot for a key, apply writes a stored snapshot
 * back at once, and animateTo builds a 200 ms animator that moves the view from its current values
 * to a stored snapshot. A caller records the target states first (by capture, or by copyOf plus
 * the chained setters), then calls animateTo and starts the animator it returns.
 */
package com.lanmerio.yipai.fhcommonui.imagewatcher;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.funhot.commondefinemodule.R;

class ViewState {
    /**
     * Each constant is a resource id used as the key for View.setTag(int, Object), so the view
     * keeps a separate ViewState under each one.
     */
    final static int stateOrigin = R.id.state_origin;
    final static int stateThumb = R.id.state_thumb;
    final static int stateDefault = R.id.state_default;
    final static int stateCurrent = R.id.state_current;
    final static int stateTouchDrag = R.id.state_touch_drag;
    final static int stateExit = R.id.state_exit;
    final static int stateTouchScale = R.id.state_touch_scale;

    int width;
    int height;
    float scaleX;
    float scaleY;
    float alpha;
    float translationX;
    float translationY;
    int tagKey;
    static final int stateTemp = R.id.state_temp;


    private ViewState(int tagKey) {
        this.tagKey = tagKey;
    }

    /**
     * 记录视图状态
     */
    static ViewState capture(View view, int tag) {
        // A null view yields null and stores nothing.
        if (view == null) return null;
        // An existing snapshot under this key is reused and overwritten in place, so any
        // references to it see the new values; a new one is created and stored on the view only
        // the first time.
        ViewState vs = find(view, tag);
        if (vs == null) {
            view.setTag(tag, vs = new ViewState(tag));
        }
        // getWidth and getHeight return 0 before the view has been laid out, so a snapshot taken
        // that early holds a 0 x 0 size.
        vs.width = view.getWidth();
        vs.height = view.getHeight();
        vs.translationX = view.getTranslationX();
        vs.translationY = view.getTranslationY();
        vs.scaleX = view.getScaleX();
        vs.scaleY = view.getScaleY();
        vs.alpha = view.getAlpha();
        return vs;
    }

    static ViewState find(View view, int tag) {
        if (view == null || view.getTag(tag) == null) return null;
        return (ViewState) view.getTag(tag);
    }

    static void clear(View view, int tag) {
        if (view != null) view.setTag(tag, null);
    }

    /**
     * The copy is a separate object and is not stored on any view; the caller attaches it or
     * changes it through the setters.
     */
    static ViewState copyOf(ViewState vstate, int tag) {
        ViewState vs = new ViewState(tag);
        vs.width = vstate.width;
        vs.height = vstate.height;
        vs.translationX = vstate.translationX;
        vs.translationY = vstate.translationY;
        vs.scaleX = vstate.scaleX;
        vs.scaleY = vstate.scaleY;
        vs.alpha = vstate.alpha;
        return vs;
    }

    /**
     * Does nothing when the view has no snapshot under this key. Transform and alpha are set
     * directly; the size goes through the layout params.
     */
    static void apply(final View view, int tag) {
        ViewState vs = find(view, tag);
        if (vs == null)
            return;
        view.setTranslationX(vs.translationX);
        view.setTranslationY(vs.translationY);
        view.setScaleX(vs.scaleX);
        view.setScaleY(vs.scaleY);
        view.setAlpha(vs.alpha);
        // requestLayout is called only when the stored size differs from the layout params, which
        // avoids a layout pass when only transforms change.
        if (view.getLayoutParams().width != vs.width
                || view.getLayoutParams().height != vs.height) {
            view.getLayoutParams().width = vs.width;
            view.getLayoutParams().height = vs.height;
            view.requestLayout();
        }
    }

    /**
     * Takes the current values as the start point (stored under stateCurrent) and the snapshot
     * under the given key as the end point. Each frame sets every property to start + (end -
     * start) * val. For example, start translationX 0, end 100 and val 0.5 give 50. The animator
     * is returned without being started. When the view is null or has no end snapshot, the holder
     * wraps a null animator.
     */
    static AnimatorHolder animateTo(final View view, int tag) {
        ValueAnimator animator = null;
        if (view != null) {
            final ViewState start = capture(view, stateCurrent);
            // A view not yet laid out reports 0 x 0, so its size is taken from the stateOrigin
            // snapshot, when there is one, so the size animation does not grow from zero.
            if (start.width == 0 && start.height == 0) {
                ViewState origin = ViewState.find(view, stateOrigin);
                if (origin != null) start.setWidth(origin.width).setHeight(origin.height);
            }
            final ViewState end = ViewState.find(view, tag);
            if (end != null) {
                animator = ValueAnimator.ofFloat(0, 1).setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float val = (float) animation.getAnimatedValue();
                        view.setTranslationX(start.translationX + (end.translationX - start.translationX) * val);
                        view.setTranslationY(start.translationY + (end.translationY - start.translationY) * val);
                        view.setScaleX(start.scaleX + (end.scaleX - start.scaleX) * val);
                        view.setScaleY(start.scaleY + (end.scaleY - start.scaleY) * val);
                        view.setAlpha(start.alpha + (end.alpha - start.alpha) * val);
                        // An end snapshot with a zero width or height leaves the layout size alone
                        // and animates only transform and alpha.
                        if (end.width != 0 && end.height != 0) {
                            if (start.width != end.width || start.height != end.height) {
                                view.getLayoutParams().width = (int) (start.width + (end.width - start.width) * val);
                                view.getLayoutParams().height = (int) (start.height + (end.height - start.height) * val);
                                view.requestLayout();
                            }
                        }
                    }
                });
            }
        }
        return new AnimatorHolder(animator);
    }

    /**
     * All setters return this, so a snapshot can be built in one chain, such as
     * copyOf(...).setAlpha(0).setScaleX(1).
     */
    ViewState setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    /**
     * Scales relative to the stored value: scaleX 0.5 followed by multiplyScaleX(2) gives 1.0.
     */
    ViewState multiplyScaleX(float scaleX) {
        this.scaleX *= scaleX;
        return this;
    }

    ViewState setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    ViewState multiplyScaleY(float scaleY) {
        this.scaleY *= scaleY;
        return this;
    }

    ViewState setWidth(int width) {
        this.width = width;
        return this;
    }

    ViewState setHeight(int height) {
        this.height = height;
        return this;
    }

    ViewState setTranslationX(float translationX) {
        this.translationX = translationX;
        return this;
    }

    ViewState setTranslationY(float translationY) {
        this.translationY = translationY;
        return this;
    }

    ViewState setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Wraps an animator that may be null, so addListener does nothing in that case. getAnimator
     * can return null, and the caller must check for it before calling start.
     */
    static class AnimatorHolder {

        ValueAnimator animator;

        AnimatorHolder(ValueAnimator animator) {
            this.animator = animator;
        }

        AnimatorHolder addListener(Animator.AnimatorListener listener) {
            if (animator != null) animator.addListener(listener);
            return this;
        }

        ValueAnimator getAnimator() {
            return animator;
        }
    }
}
