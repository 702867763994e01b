/*
 * Copies intent extras into a VideoContentEditActivity's autowired fields when ARouter injects it.
 */
package com.lanmerio.funhot.business.publish.contentedit;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class VideoContentEditActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        VideoContentEditActivity substitute = (VideoContentEditActivity) target;
        // Width and height fall back to the field's current value, so a missing extra leaves that
        // field unchanged. The path has no fallback and becomes null when its extra is absent.
        substitute.videoWidth = substitute.getIntent().getIntExtra("arp_video_width", substitute.videoWidth);
        substitute.videoHeight = substitute.getIntent().getIntExtra("arp_video_height", substitute.videoHeight);
        substitute.videoPath = substitute.getIntent().getStringExtra("key_publish_video_path");
    }
}
