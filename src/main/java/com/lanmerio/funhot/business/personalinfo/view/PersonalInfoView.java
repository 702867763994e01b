/*
 * Callbacks through which PersonalInfoPresenter drives the personal-info screen.
 */
package com.lanmerio.funhot.business.personalinfo.view;

public interface PersonalInfoView {
    void onLoginSuccess();

    void hideLoading();

    void showError();

    void showUpdateSuccess();

    void finishEditing();
}
