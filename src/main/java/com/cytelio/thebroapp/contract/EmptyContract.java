package com.cytelio.thebroapp.contract;

/**
 * For screens that need no presenter logic; any view fits.
 */
public interface EmptyContract {

    interface Presenter extends BaseMvpPresenter<Object> {
    }
}
