/*
 * Copies the intent extras named in ReplyCommentActivity's @Autowired fields into those fields
 * when inject is called with that activity.
 */
package com.lanmerio.funhot.business.detail.reply;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ReplyCommentActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ReplyCommentActivity substitute = (ReplyCommentActivity)target;
        // Int and boolean extras fall back to the field's current value when the extra is absent,
        // while string extras become null. Each key must match its @Autowired name exactly,
        // including "arp_coment_from_type" as spelled.
        substitute.replyTotal = substitute.getIntent().getIntExtra("arp_reply_total", substitute.replyTotal);
        substitute.contentId = substitute.getIntent().getStringExtra("arp_content_id");
        substitute.commentId = substitute.getIntent().getStringExtra("arp_comment_id");
        substitute.isReply = substitute.getIntent().getBooleanExtra("arp_comment_reply", substitute.isReply);
        substitute.fromType = substitute.getIntent().getIntExtra("arp_coment_from_type", substitute.fromType);
    }
}
