/*
 * Opens the detail screen through the ARouter route "/business/detail", passing the content id and
 * type. The two methods differ only in the from-type value they send.
 */
package com.lanmerio.funhot.common.util;

import com.alibaba.android.arouter.launcher.ARouter;

public class DetailNavigator {
    public static void openDetail(String contentId, int type) {
        ARouter.getInstance().build("/business/detail")
                .withString("arp_detail_content_id", contentId)
                .withInt("app_detail_from_type", 5)
                .withBoolean("arp_loc_to_comment", false)
                .withInt("arp_content_type", type)
                .navigation();
    }

    public static void openDetailFromFeed(String contentId, int type) {
        ARouter.getInstance().build("/business/detail")
                .withString("arp_detail_content_id", contentId)
                .withInt("app_detail_from_type", 4)
                .withBoolean("arp_loc_to_comment", false)
                .withInt("arp_content_type", type)
                .navigation();
    }
}
