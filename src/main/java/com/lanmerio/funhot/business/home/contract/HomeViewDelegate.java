/*
 * Requests a list view sends its presenter: reload or page the feed, report a video action, fetch
 * a host Context, and signal page changes.
 */
package com.lanmerio.funhot.business.home.contract;

import android.content.Context;

import com.lanmerio.fhcommondefinemodule.interfaces.IYPViewDelegate;

public interface HomeViewDelegate extends IYPViewDelegate {
    void refresh();
    void loadMore();
    void reportVideoAction(String contentId, String trace, int operation, int actionType, int position);
    Context getHostContext();

    void onPageChanged(int postion, int pageSize);
}
