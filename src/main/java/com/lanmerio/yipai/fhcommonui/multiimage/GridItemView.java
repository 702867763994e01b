/*
 * A square-free grid cell built in code: a center-cropped image fills the frame, and a small "GIF"
 * label sits at the bottom right, hidden at first. Callers reach both children through the getters
 * to load the image and show or hide the label. onMeasure sizes the cell to whatever its measure
 * specs give, whatever the mode.
 */
package com.lanmerio.yipai.fhcommonui.multiimage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.funhot.commondefinemodule.R;

public class GridItemView extends FrameLayout {
    private final static String TAG = GridItemView.class.getSimpleName();

    private ImageView image;

    private TextView gifMask;

    /**
     * 3 dp converted to pixels for the screen density, used as the label's padding on all four
     * sides.
     */
    int padding;

    public GridItemView(@NonNull Context context) {
        this(context, null);
    }

    public GridItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化视图
        init();
    }

    private void init() {
        padding = DeviceHelper.dp2px(getContext(), 3);

        GridImageView image = new GridImageView(getContext());
        image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.image = image;
        // The image is added before the label, so the label is drawn over it.
        addView(image);

        TextView tvGifMask = new TextView(getContext());
        LayoutParams gifMaskParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gifMaskParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        tvGifMask.setLayoutParams(gifMaskParams);
        tvGifMask.setText("GIF");
        tvGifMask.setPadding(padding,padding,padding,padding);
        tvGifMask.setBackground(AppContext.getContext().getDrawable(R.drawable.grid_gif_mask_bg));
        tvGifMask.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvGifMask.setTextColor(AppContext.getContext().getColor(R.color.white));
        // INVISIBLE, not GONE, so the label keeps its measured space. Callers set it VISIBLE for
        // GIF items.
        tvGifMask.setVisibility(INVISIBLE);
        this.gifMask = tvGifMask;
        addView(tvGifMask);

    }

    public ImageView getImg() {
        return image;
    }

    public TextView getTvGifMask() {
        return gifMask;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever the mode, so under AT_MOST the cell takes all the space
        // offered, and under UNSPECIFIED (size 0) it measures 0. super.onMeasure runs first so
        // that the children are still measured.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
