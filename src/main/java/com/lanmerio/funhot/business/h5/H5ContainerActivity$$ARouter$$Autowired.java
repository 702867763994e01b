/*
 * Fills H5ContainerActivity's routed fields from its launching Intent: the URL, title and
 * right-title strings are read directly, while key_is_shown_right falls back to the activity's
 * current shouldShowRight value when the extra is absent.
 */
package com.lanmerio.funhot.business.h5;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class H5ContainerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    H5ContainerActivity substitute = (H5ContainerActivity)target;
    // A missing string extra sets the field to null and overwrites any earlier value.
    substitute.rightTitle = substitute.getIntent().getStringExtra("field_right_title");
    substitute.shouldShowRight = substitute.getIntent().getBooleanExtra("key_is_shown_right", substitute.shouldShowRight);
    substitute.title = substitute.getIntent().getStringExtra("field_title");
    substitute.url = substitute.getIntent().getStringExtra("field_url");
  }
}
