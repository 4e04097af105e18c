/*
 * Declares no members, so its subclasses get exactly BaseFragment's view, presenter and ad
 * lifecycle under a separate base type.
 */
package com.cytelio.thebroapp.ui.fragment;

import com.cytelio.thebroapp.contract.BaseMvpPresenter;

public abstract class BaseViewPagerFragment <T extends BaseMvpPresenter> extends BaseFragment<T> {
}
