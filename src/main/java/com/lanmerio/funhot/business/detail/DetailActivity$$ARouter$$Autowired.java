/*
 * Copies three extras from the launching intent of the target DetailActivity into its
 * locToComment, contentType and videoEventFrom fields. Each field's current value is passed as the
 * default, so an absent extra leaves that field unchanged.
 */
package com.lanmerio.funhot.business.detail;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a DetailActivity, or this cast throws ClassCastException.
    DetailActivity substitute = (DetailActivity)target;
    substitute.locToComment = substitute.getIntent().getBooleanExtra("arp_loc_to_comment", substitute.locToComment);
    substitute.contentType = substitute.getIntent().getIntExtra("arp_content_type", substitute.contentType);
    substitute.videoEventFrom = substitute.getIntent().getIntExtra("arp_detail_video_event_from", substitute.videoEventFrom);
  }
}
