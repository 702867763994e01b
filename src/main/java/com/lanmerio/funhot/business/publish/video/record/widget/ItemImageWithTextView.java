/*
 * A LinearLayout that inflates a layout with an image and a label and centres it horizontally.
 * When it is created from XML, init reads the image, text colour, text size and text once, then
 * shows them. Each setter stores one value and calls updateViews, which pushes the full current
 * state to both child views. When it is created in code without attributes, nothing is applied
 * until a setter runs.
 */
package com.lanmerio.funhot.business.publish.video.record.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmerio.funhot.R;

public class ItemImageWithTextView extends LinearLayout {

  private ImageView imageView;
  private TextView textView;
  private int imageResId;
  /**
   * Stored in dp. init converts the pixel dimension back with the display density, and updateViews
   * applies it as DIP.
   */
  private int textSize;
  private int textColor;
  private String text;

  public ItemImageWithTextView(Context context) {
    super(context);
    init(null);
  }

  public ItemImageWithTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public ItemImageWithTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    // The layout is inflated with no parent and then added, so its root becomes the single child
    // of this view.
    View view = inflate(getContext(), R.layout.view_item_image_text, null);
    imageView = view.findViewById(R.id.img);
    textView = view.findViewById(R.id.text);
    addView(view);
    setGravity(Gravity.CENTER_HORIZONTAL);
    if (attrs != null) {
      TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemImageWithTextView,
          0, 0);
      // The numeric arguments are positions in the ItemImageWithTextView styleable array, so they
      // depend on the order of its attributes.
      imageResId = typedArray.getResourceId(0, 0);
      float density = getResources().getDisplayMetrics().density;
      // Turns pixels back into dp. For example, 25px at density 2 gives 12.5, which rounds to 13.
      // The default of 10 * density px always comes back as 10.
      textSize = Math.round(typedArray.getDimension(2, 10 * density) / density);
      // A value of 0 means no colour was given, and updateViews then leaves the label's current
      // colour alone.
      textColor = typedArray.getColor(1, 0);
      text = typedArray.getString(3);
      updateViews();
      typedArray.recycle();
    }
  }

  public void setTextString(String text) {
    this.text = text;

    updateViews();
  }

  public void setImageResId(@DrawableRes int imageResId) {
    this.imageResId = imageResId;
    updateViews();
  }

  public void setmTextColor(@DrawableRes int textColor) {
    this.textColor = textColor;
    updateViews();
  }

  public void setTextAlpha(float alpha) {
    if (textView != null) {
      textView.setAlpha(alpha);
    }
  }

  private void updateViews() {
    // Guards against a call before init has created the child views.
    if (imageView == null || textView == null) {
      return;
    }
    imageView.setImageResource(imageResId);

    // A null text is shown as an empty string, and the label is also hidden below.
    textView.setText(text == null ? "" : text);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

    // Hides the label without text and shows it again once text is set.
    if (text == null) {
      textView.setVisibility(GONE);
    } else {
      textView.setVisibility(VISIBLE);
    }

    if (textColor != 0) {
      textView.setTextColor(textColor);
    }
  }

}
