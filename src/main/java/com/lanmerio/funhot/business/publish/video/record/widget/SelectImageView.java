/*
 * An AppCompatImageView that shows one of two drawable resources, depending on a selected flag
 * read from the LikeImageView attributes. setImgSelected swaps the drawable only when the flag
 * actually changes. startAnimation sets animating and runs two animators together. One grows
 * radius from 30 to half of the larger side over 1000 ms and clears animating when it ends. The
 * other fades alpha from 170 to 0 over the last 500 ms. While animating is true, onDraw paints a
 * circle with the current radius and alpha behind the image.
 */
package com.lanmerio.funhot.business.publish.video.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanmerio.funhot.R;

/**
 * Image view that switches between a selected and an unselected image.
 */

public class SelectImageView extends android.support.v7.widget.AppCompatImageView {

  private int selectBgAnimColor;
  private int unselectedBgAnimColor;
  private int selectedRes;
  private int unselectedRes;
  private int bgColor;
  /**
   * Starts as false, and init keeps that value when the attribute is absent.
   */
  private boolean selected;
  private boolean animating;
  private Paint paint;
  private int radius;
  /**
   * Paint alpha on a 0–255 scale. 170 is where the fade of the circle begins.
   */
  private int alphaStart = 170;
  private int alpha = alphaStart;
  private int maxRadius;

  private final int minRadius = 30;
  private final int animDuration = 1000;


  public SelectImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public SelectImageView(Context context) {
    this(context, null);
  }

  private void init(Context context, AttributeSet attrs) {
    paint = new Paint();
    paint.setAntiAlias(true);
    // Default circle colour. startAnimation keeps it whenever the colour for the current state is
    // 0.
    bgColor = Color.parseColor("#9db1b1b1");

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeImageView, 0, 0);
    // The numeric arguments are positions in the LikeImageView styleable array.
    selected = typedArray.getBoolean(0, selected);
    selectedRes = typedArray.getResourceId(2, 0);
    unselectedRes = typedArray.getResourceId(4, 0);
    selectBgAnimColor = typedArray.getColor(1, 0);
    unselectedBgAnimColor = typedArray.getColor(3, 0);
    typedArray.recycle();

    setImageResource(selected ? selectedRes : unselectedRes);
  }



  @Override
  public void setOnClickListener(@Nullable View.OnClickListener l) {
    super.setOnClickListener(l);
  }

  public void setSelectBgAnimColor(int selectBgAnimColor) {
    this.selectBgAnimColor = selectBgAnimColor;
  }

  public void setUnSelecedBgAnimColor(int unselectBgAnimColor) {
    this.unselectedBgAnimColor = unselectBgAnimColor;
  }

  public int getSelectBgAnimColor() {
    return selectBgAnimColor;
  }

  public int getUnSelectedBgAnimColor() {
    return unselectedBgAnimColor;
  }

  public void setSelectImgRes(int selectedResource) {
    this.selectedRes = selectedResource;
  }

  public void setUnSelectImgRes(int unselectedResource) {
    this.unselectedRes = unselectedResource;
  }

  public void setImgSelected(boolean selected) {
    // Skipping an unchanged state avoids reloading the same drawable. This path does not start the
    // circle animation.
    if (isImgSelected() != selected) {
      this.selected = selected;

      setImageResource(selected ? selectedRes : unselectedRes);
    }
  }

  // Grows a circle behind the image and fades it out during the second half.
  private void startAnimation(boolean isLike) {
    animating = true;
    int bgAnimColor = isLike ? getSelectBgAnimColor() : getUnSelectedBgAnimColor();
    // A colour of 0 keeps the current bgColor, which may be a colour set by an earlier animation.
    bgColor = bgAnimColor == 0 ? bgColor : bgAnimColor;

    // Half of the larger side. A 120x80 view gives 60, and a square view gives half its side.
    int circleRadius = getWidth() - getHeight() > 0 ? getWidth() / 2 : getHeight() / 2;
    maxRadius = circleRadius;

    ValueAnimator valueAnimator;
    // If the larger side is under 60px, maxRadius is below 30 and the circle shrinks instead. For
    // example, a 40x40 view animates from 30 down to 20.
    valueAnimator = ValueAnimator.ofInt(minRadius, maxRadius);
    valueAnimator.setDuration(animDuration);
    valueAnimator.setStartDelay(0);
    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    valueAnimator
        .addUpdateListener(animation -> {
          radius = (int) animation.getAnimatedValue();
          invalidate();
        });
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animating = false;
      }
    });
    valueAnimator.start();

    // The delay of 500 ms plus the duration of 500 ms makes the fade end together with the 1000 ms
    // growth.
    valueAnimator = ValueAnimator.ofInt(alphaStart, 0);
    valueAnimator.setStartDelay(500);
    valueAnimator.setDuration(500);
    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    valueAnimator
        .addUpdateListener(animation -> alpha = (int) animation.getAnimatedValue());
    valueAnimator.start();
  }

  public boolean isImgSelected() {
    return selected;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if (animating) {
      paint.setColor(bgColor);
      // setAlpha replaces the alpha channel of the colour set just before it, so the alpha inside
      // bgColor is ignored. The order of these two calls matters.
      paint.setAlpha(alpha);
      // The circle is drawn before super.onDraw so that the image ends up on top of it.
      canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
    }

    super.onDraw(canvas);
  }
}
