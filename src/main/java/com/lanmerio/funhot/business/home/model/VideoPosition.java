/*
 * Snapshot of one video container's place on screen. It holds the container's y coordinate,
 * adapter index, visible and full heights, top and bottom bounds and the container itself. All of
 * these are fixed at construction; only ratio can be set later.
 */
package com.lanmerio.funhot.business.home.model;

import com.lanmerio.funhot.business.home.widget.HomeVideoContainer;

public class VideoPosition {

    private static final String TAG = VideoPosition.class.getSimpleName();
    private int y;//纵坐标
    private int index;//position
    private int visibleHeight;//可见高度
    private int videoHeight;//视频高度
    private int top;//顶点坐标
    private int bottom;//底部坐标
    private HomeVideoContainer container;//当前容器
    /**
     * The constructor does not set ratio, so it reads 0 until setRatio is called.
     */
    private float ratio;

    public VideoPosition(int y, int index, int visibleHeight, int videoHeight, int top, int bottom, HomeVideoContainer container) {
        this.y = y;
        this.index = index;
        this.visibleHeight = visibleHeight;
        this.videoHeight = videoHeight;
        this.top = top;
        this.bottom = bottom;
        this.container = container;
    }

    public int getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }

    public int getVisibleHeight() {
        return visibleHeight;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public HomeVideoContainer getContainer() {
        return container;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    public String toString() {
        // Builds a multi-line text with Chinese labels. It leaves out the container and the ratio.
        return "纵坐标y:" + y + "\n当前索引:" + index + "\n可见高度:" + visibleHeight + "\n视频高度:" + videoHeight + "\n" + "top" + top + "\n" + "bottom" + bottom;
    }
}
