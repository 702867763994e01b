/*
 * Declares the callbacks an editing panel uses to report a new effect, a changed start/end range,
 * or cancellation.
 */
package com.lanmerio.funhot.business.publish.video.edit;

import com.lanmerio.fhcommondefinemodule.model.EffectInfo;

public interface EffectChangeListener {
    void onEffectChanged(EffectInfo info);

    void onEffectRangeChanged(int start, int end);

    void onEffectCanceled();
}
