package com.lanmerio.fhcommondefinemodule.event;

import android.widget.ImageView;

/**
 * A cover frame has been drawn: the strip position and the view that now holds it.
 */
public class SyncCoverEvent {
    private int position;
    private ImageView imageView;

    public SyncCoverEvent(int position, ImageView imageView) {
        this.position = position;
        this.imageView = imageView;
    }

    public int getPosition() {
        return position;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
