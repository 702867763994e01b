/*
 * Stand-in for Slidr (not served): a small swipe-to-close. A drag from the left part of the
 * activity's content to the right, longer than the distance threshold of the screen's width,
 * finishes the activity.
 */
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.r0adkll.slidr.model.SlidrConfig;

public class Slidr {
    private static final float EDGE_PART = 0.1f;

    public static void attach(final Activity activity, final SlidrConfig config) {
        final View content = activity.findViewById(android.R.id.content);
        content.setOnTouchListener(new View.OnTouchListener() {
            private float downX = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int width = v.getWidth();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        boolean fromEdge = !config.isEdgeOnly() || event.getX() <= width * EDGE_PART;
                        downX = fromEdge ? event.getX() : -1;
                        return downX >= 0;
                    case MotionEvent.ACTION_UP:
                        if (downX >= 0 && event.getX() - downX > width * config.getDistanceThreshold()) {
                            activity.finish();
                        }
                        downX = -1;
                        return true;
                    default:
                        return downX >= 0;
                }
            }
        });
    }
}
