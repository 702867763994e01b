/*
 * Presenter contract that adds attaching and detaching a HomeListView to the view-delegate
 * actions.
 */
package com.lanmerio.funhot.business.home.contract;

public interface HomeListPresenter extends HomeViewDelegate {

    void attachView(HomeListView homeHomeListView);

    void detachView();


}
