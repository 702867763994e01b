/*
 * Draws recording progress as a bar scaled to maxDuration. Each finished clip is a coloured
 * segment ending in a separator GAP pixels wide, with the clip in progress after them and a marker
 * at minDuration. The recorder feeds setDuration while recording, calls completeClip when a clip
 * ends, and calls selectLastClip then deleteClip to remove the last clip; each call redraws.
 * setColors and setMaxDuration must be set before drawing shows anything but the background.
 */
package com.lanmerio.funhot.business.publish.video.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The record screen's progress bar: the kept clips side by side, the clip being recorded after
 * them, the last clip marked while its deletion is asked, and a mark at the minimum length.
 */
public class RecordTimelineView extends View {
    private static final int GAP = 2;
    /**
     * Lengths of the finished clips in ms, oldest first.
     */
    private final List<Integer> clips = new ArrayList<>();
    private final Paint paint = new Paint();
    /**
     * Length of the clip in progress; it is 0 between clips.
     */
    private int duration;
    private int maxDuration;
    private int minDuration;
    private int durationColor;
    private int selectColor;
    private int offsetColor;
    private int backgroundColor;
    /**
     * Can be true only while clips is non-empty; the last clip is then drawn in selectColor.
     */
    private boolean lastSelected;

    public RecordTimelineView(Context context) {
        this(context, null);
    }

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /**
     * Colour resources of the clips, the clip to delete, the separators and the empty bar.
     */
    public void setColors(int durationColor, int selectColor, int offsetColor, int backgroundColor) {
        // The arguments are colour resource ids, resolved here to colour values.
        this.durationColor = getResources().getColor(durationColor);
        this.selectColor = getResources().getColor(selectColor);
        this.offsetColor = getResources().getColor(offsetColor);
        this.backgroundColor = getResources().getColor(backgroundColor);
    }

    /**
     * The length of the clip being recorded, in ms.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }

    public void completeClip() {
        // Adds the current length even when it is 0, which gives an entry of zero width.
        clips.add(duration);
        duration = 0;
        lastSelected = false;
        invalidate();
    }

    public void selectLastClip() {
        // With no clips, nothing is selected.
        lastSelected = !clips.isEmpty();
        invalidate();
    }

    public void deleteClip() {
        if (!clips.isEmpty()) {
            clips.remove(clips.size() - 1);
        }
        lastSelected = false;
        invalidate();
    }

    public boolean isEmpty() {
        // True only when there is no finished clip and nothing is being recorded.
        return clips.isEmpty() && duration == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(backgroundColor);
        // Without a maximum the widths below would divide by zero, so only the background is
        // drawn.
        if (maxDuration <= 0) {
            return;
        }
        float x = 0;
        for (int i = 0; i < clips.size(); i++) {
            // Example: width 1000 px, maxDuration 15000 and clips [3000, 6000] give widths 200 and
            // 400. The first clip fills 0–198 with its separator at 198–200; the second fills
            // 200–598 with its separator at 598–600.
            float w = (float) width * clips.get(i) / maxDuration;
            paint.setColor(lastSelected && i == clips.size() - 1 ? selectColor : durationColor);
            // The separator is cut from the clip's own width, so the total stays proportional to
            // the clip lengths.
            canvas.drawRect(x, 0, x + w - GAP, height, paint);
            paint.setColor(offsetColor);
            canvas.drawRect(x + w - GAP, 0, x + w, height, paint);
            x += w;
        }
        paint.setColor(durationColor);
        // Continuing the example, a current duration of 1500 fills 600–700.
        canvas.drawRect(x, 0, x + (float) width * duration / maxDuration, height, paint);
        paint.setColor(offsetColor);
        // With minDuration 3000 the marker sits at 200–202, drawn over the clips.
        float min = (float) width * minDuration / maxDuration;
        canvas.drawRect(min, 0, min + GAP, height, paint);
    }
}
