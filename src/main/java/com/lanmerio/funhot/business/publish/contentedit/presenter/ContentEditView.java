/*
 * Callbacks a presenter can use to enable publishing, report login success and hide loading.
 */
package com.lanmerio.funhot.business.publish.contentedit.presenter;

public interface ContentEditView {

    void setPublishEnabled(boolean enable);

    void onLoginSuccess();

    void hideLoading();
}
