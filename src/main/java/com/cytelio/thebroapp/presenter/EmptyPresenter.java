/*
 * Presenter with no behavior of its own, bound to an untyped view.
 */
package com.cytelio.thebroapp.presenter;

import com.cytelio.thebroapp.contract.EmptyContract;

public class EmptyPresenter extends BaseMvpPresenterImpl<Object> implements EmptyContract.Presenter {
}
