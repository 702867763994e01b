package com.lanmerio.yipai.fhcommonui.multiimage;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * The image of one grid cell.
 */
public class GridImageView extends AppCompatImageView {

    public GridImageView(Context context) {
        super(context);
    }
}
