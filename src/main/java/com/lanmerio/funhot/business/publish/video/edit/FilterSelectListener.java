/*
 * Declares the callback FilterAdapter uses to report the EffectInfo built for a tapped item
 * together with its position.
 */
package com.lanmerio.funhot.business.publish.video.edit;

import com.lanmerio.fhcommondefinemodule.model.EffectInfo;

public interface FilterSelectListener {
    public boolean onFilterSelected(EffectInfo info, int position);
}
