/*
 * setImagesData keeps at most nine items and asks the adapter for one cell per item. It wires the
 * cell's tap and long press to the item's index and binds it. The adapter must be set before that
 * call, or no cells are made. onMeasure sizes every cell from its row's column count, and onLayout
 * places the cells row by row with the same rowOf. rowOf and columnsOfRow read style and
 * data.size(), so measuring and layout agree with the cells only while the child count equals
 * data.size().
 */
package com.lanmerio.yipai.fhcommonui.multiimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.fhbasemodule.utils.DeviceHelper;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageClickListener;
import com.lanmerio.yipai.fhcommonui.multiimage.callback.OnItemImageLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays up to nine images out in a grid: one image at the size set by setOneW/setOneH, four in two
 * columns, else three columns; style 2 puts the first two of five images in a wider first row.
 */
public class NineGridImageView<T> extends ViewGroup {
    /**
     * Items past the ninth are dropped.
     */
    private static final int MAX_SIZE = 9;
    private int gap;
    private int oneW;
    private int oneH;
    private int style;
    private boolean needGifMask;
    private List<T> data = new ArrayList<>();
    private MultiImageAdapter<T> adapter;
    private OnItemImageClickListener<T> clickListener;
    private OnItemImageLongClickListener<T> longClickListener;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gap between cells and between rows: 3dp, converted to pixels for the device.
        gap = DeviceHelper.dp2px(context, 3);
    }

    public void setOneW(int oneW) {
        this.oneW = oneW;
    }

    public void setOneH(int oneH) {
        this.oneH = oneH;
    }

    public void setNeedGifMask(boolean needGifMask) {
        this.needGifMask = needGifMask;
    }

    public void setAdapter(MultiImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItemImageClickListener(OnItemImageClickListener<T> listener) {
        clickListener = listener;
    }

    public void setItemImageLongClickListener(OnItemImageLongClickListener<T> listener) {
        longClickListener = listener;
    }

    /**
     * Rebuilds the cells for the list; style 2 with five images uses a two-then-three layout.
     */
    public void setImagesData(List<T> list, int style) {
        this.style = style;
        removeAllViews();
        // Copies the first min(9, size) items, so later changes to the caller's list do not reach
        // the grid. A null list becomes empty.
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list.subList(0, Math.min(MAX_SIZE, list.size())));
        if (adapter == null) return;
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            final GridItemView cell = adapter.createItemView(getContext());
            cell.getTvGifMask().setText("GIF");
            // INVISIBLE rather than GONE keeps the mask's space in the cell's layout either way.
            cell.getTvGifMask().setVisibility(needGifMask ? VISIBLE : INVISIBLE);
            cell.getImg().setOnClickListener(v -> {
                // When the adapter intercepts the tap, the click listener is not called.
                if (adapter.onInterceptClick(getContext(), cell.getImg(), index, data)) return;
                if (clickListener != null) clickListener.onItemImageClick(getContext(), cell.getImg(), index, data);
            });
            // Without a listener, or when it returns false, the long press is not consumed.
            cell.getImg().setOnLongClickListener(v -> longClickListener != null
                    && longClickListener.onItemImageLongClick(getContext(), cell.getImg(), index, data));
            addView(cell);
            adapter.bindItem(getContext(), cell.getImg(), data.get(i));
            // bindItem gets the single item, then onBindItems gets the index and the whole list.
            adapter.onBindItems(getContext(), cell.getImg(), i, data);
        }
        requestLayout();
    }

    private int columnsOfRow(int row) {
        // Example: style 2 with five images gives rows of 2 and 3. Four images give two columns,
        // and any other count gives three.
        if (style == 2 && data.size() == 5) return row == 0 ? 2 : 3;
        return data.size() == 4 ? 2 : 3;
    }

    private int rowOf(int i) {
        if (style == 2 && data.size() == 5) return i < 2 ? 0 : 1;
        // Example: seven images use three columns, so i = 4 falls in row 1. Four images use two,
        // so i = 3 falls in row 1.
        return i / columnsOfRow(0);
    }

    private int cellWidth(int width, int row) {
        int columns = columnsOfRow(row);
        // Cells are square and fill the width less the gaps. Example: width 300, gap 9, three
        // columns gives (300 - 18) / 3 = 94, and integer division drops any remainder.
        return (width - gap * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        int n = getChildCount();
        if (n == 1) {
            // A single image uses setOneW's width if positive, else half the available width. Its
            // height is setOneH's if positive, else equal to the width.
            width = oneW > 0 ? oneW : width / 2;
            height = oneH > 0 ? oneH : width;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (n > 1) {
            int lastRow = -1;
            for (int i = 0; i < n; i++) {
                int row = rowOf(i);
                int size = cellWidth(width, row);
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                if (row != lastRow) {
                    // Each row's height is added once, at its first cell, plus a gap before every
                    // row after the first. Example: style 2 with five images at width 300 and gap
                    // 9 gives 145 + 9 + 94 = 248.
                    height += size + (lastRow >= 0 ? gap : 0);
                    lastRow = row;
                }
            }
        }
        // With several cells, the measured width is the whole width offered, whatever the cells
        // use.
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Starts at 0, so the first row (row 0) begins at the top padding without a step down.
        int lastRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = rowOf(i);
            if (row != lastRow) {
                // The previous child belongs to the row above, and its square height is that row's
                // height.
                top += getChildAt(i - 1).getMeasuredHeight() + gap;
                left = getPaddingLeft();
                lastRow = row;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // Leaves the gap after each cell before the next one on the row.
            left += child.getMeasuredWidth() + gap;
        }
    }
}
