package com.cytelio.thebroapp.contract;

/**
 * A presenter drives one view at a time, between attachView and detachView.
 */
public interface BaseMvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
