/*
 * Shows the premium subscription dialog: a swipeable pager of premium features above buttons for
 * six-month, twelve-month and free-trial subscriptions. onViewCreated fills the pager from
 * FeaturePage through PremiumFeaturesPagerAdapter and opens the page named by the initialPage
 * argument. It then gives the presenter this view and the activity and asks it to check premium
 * status. The presenter answers through showPrices, shouldSuggestFreePremium, showError and
 * closeView. Button clicks go back to the presenter as the integer keys 2, 3 and 4.
 */
package com.cytelio.thebroapp.ui.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.billing.BillingContract$Presenter;
import com.cytelio.thebroapp.contract.billing.BillingContract$View;
import com.cytelio.thebroapp.presenter.billing.BillingPresenter;
import com.cytelio.thebroapp.ui.fragment.BaseDialogFragment;
import com.cytelio.thebroapp.ui.view.PageIndicator;
import com.google.android.material.snackbar.Snackbar;

public class BillingDialogFragment extends BaseDialogFragment<BillingContract$Presenter> implements BillingContract$View {

    /**
     * These fields are filled by BillingDialogFragment_ViewBinding and set back to null by its
     * unbind, so they are usable only between those two calls.
     */
    @BindView(R.id.coordinator_layout) CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.title) TextView mTitleTextView;
    @BindView(R.id.tv_free_description) TextView mFreeViewDescription;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.vp_page_indicator) PageIndicator mPageIndicator;
    @BindView(R.id.button_twelve_months) View mButtonTwelveMonths;
    @BindView(R.id.button_six_months) View mButtonSixMonths;
    @BindView(R.id.button_free_premium) View mButtonFreePremium;
    @BindView(R.id.text_view_twelve_months) TextView mTextViewTwelveMonths;
    @BindView(R.id.text_view_six_months) TextView mTextViewSixMonths;

    public static BillingDialogFragment newInstance(int initialPage) {
        return newInstance(initialPage, false);
    }

    public static BillingDialogFragment newInstance(int initialPage, boolean discountPricesShown) {
        BillingDialogFragment fragment = new BillingDialogFragment();
        Bundle arguments = new Bundle();
        // onViewCreated reads this back as an index in FeaturePage declaration order, so 1 opens
        // the LOCAL_BROS page.
        arguments.putInt("initialPage", initialPage);
        arguments.putBoolean("discount", false);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title bar and ScreenWidthDialogStyle supplies
        // the theme. setStyle has to run here, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ScreenWidthDialogStyle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The adapter must be set before setCurrentItem below, because ViewPager ignores
        // setCurrentItem while it has no adapter.
        mViewPager.setAdapter(new PremiumFeaturesPagerAdapter(getContext()));
        mPageIndicator.setViewPager(mViewPager);

        mViewPager.setCurrentItem(getArguments().getInt("initialPage"));

        // checkPremium is called only after the presenter has received the flag, the App instance,
        // this view and the activity.
        mPresenter.initialize(getArguments().getBoolean("discount"), (App) getActivity().getApplication(), this, getActivity());

        mPresenter.checkPremium();
    }

    @NonNull
    @Override
    protected BillingContract$Presenter getPresenterInstance() {
        return new BillingPresenter();
    }

    @Override
    public void shouldSuggestFreePremium(boolean should) {
        // Driven by the presenter. A disabled button gets no clicks, so key 4 is not sent from it.
        mButtonFreePremium.setEnabled(should);
    }

    // Price keys: 2 = six months, 3 = twelve months, 4 = free trial
    @Override
    public void showPrices(SparseArray<String> prices) {
        // A key missing from the array yields null, which formatPrice turns into "". For example,
        // with only {2: "4.99"} the six-month label gets the for_price text with 4.99, while the
        // other two labels get no price.
        mFreeViewDescription.setText(getString(R.string.for_price_free_trial, formatPrice(prices.get(4))));
        mTextViewSixMonths.setText(getString(R.string.six_months, formatPrice(prices.get(2))));
        mTextViewTwelveMonths.setText(getString(R.string.twelve_months, formatPrice(prices.get(3))));
    }

    /**
     * Wraps a non-empty price in R.string.for_price. Null or empty returns "" so the outer format
     * never shows the word null.
     */
    private String formatPrice(String price) {
        return TextUtils.isEmpty(price) ? "" : getString(R.string.for_price, price);
    }

    @Override
    public void showError(@StringRes int messageRes) {
        showError(getString(messageRes));
    }

    @Override
    public void showError(@NonNull String message) {
        // Kept in a final local so its own dismiss action can reach it. It is anchored to the
        // coordinator layout and stays for LENGTH_LONG unless dismissed.
        final Snackbar snackbar = Snackbar.make(mCoordinatorLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.dismiss, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        }).show();
    }

    @OnClick({R.id.button_six_months, R.id.button_twelve_months, R.id.button_free_premium})
    void onClick(View view) {
        // The keys sent here match the price keys in showPrices, so each button and its label
        // refer to the same product.
        switch (view.getId()) {
            case R.id.button_six_months:
                mPresenter.onSubscriptionClicked(2);
                break;
            case R.id.button_twelve_months:
                mPresenter.onSubscriptionClicked(3);
                break;
            case R.id.button_free_premium:
                mPresenter.onSubscriptionClicked(4);
                break;
        }
    }

    @Override
    @OnClick(R.id.button_not_now)
    public void closeView() {
        // Serves both the presenter and the not-now button. dismissAllowingStateLoss closes the
        // dialog even after the host has saved its state, where plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    protected String getFragmentTag() {
        return BillingDialogFragment.class.getSimpleName();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialog_fragment_billing;
    }

    /**
     * Builds one page per FeaturePage constant, in declaration order. Reordering the enum reorders
     * the pages and changes what each initialPage index opens.
     */
    public static class PremiumFeaturesPagerAdapter extends PagerAdapter {

        private final Context mContext;

        PremiumFeaturesPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return FeaturePage.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FeaturePage page = FeaturePage.values()[position];
            // Inflated without attaching and then added to the container explicitly. destroyItem
            // removes that same view when the pager drops the page.
            ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_billing_dialog_page, container, false);
            ((TextView) view.findViewById(R.id.text_view_title)).setText(page.getTitleResId());
            ((TextView) view.findViewById(R.id.text_view_info)).setText(page.getInfoResId());
            ((ImageView) view.findViewById(R.id.image_view_icon)).setImageResource(page.getIconResId());

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            FeaturePage page = FeaturePage.values()[position];
            String title =  mContext.getString(page.getTitleResId());
            return title;
        }
    }

    /**
     * Each constant holds the title, description and icon resources for one pager page. Pager
     * positions follow the order in which the constants are declared.
     */
    public enum FeaturePage {
        NO_ADS(0, R.string.billing_dialog_title_premium_feature_no_ads, R.string.billing_dialog_info_premium_feature_no_ads, R.drawable.ic_billing_dialog_premium_feature_no_ads),
        LOCAL_BROS(1, R.string.billing_dialog_title_premium_feature_local_bros, R.string.billing_dialog_info_premium_feature_local_bros, R.drawable.ic_billing_dialog_premium_feature_local_bros),
        DAILY_BROMANCES(2, R.string.billing_dialog_title_premium_feature_daily_bromances, R.string.billing_dialog_info_premium_feature_daily_bromances, R.drawable.ic_billing_dialog_premium_feature_daily_bromances),
        UNLIMITED_FILTERS(3, R.string.billing_dialog_title_premium_feature_unlimited_filters, R.string.billing_dialog_info_premium_feature_unlimited_filters, R.drawable.ic_billing_dialog_premium_feature_unlimited_filters);

        private final int id;
        private final @StringRes int titleResId;
        private final int infoResId;
        private final @DrawableRes int iconResId;

        FeaturePage(@StringRes int id, @DrawableRes int titleResId, int infoResId, int iconResId) {
            this.id = id;
            this.titleResId = titleResId;
            this.infoResId = infoResId;
            this.iconResId = iconResId;
        }

        public @StringRes
        int getTitleResId() {
            return titleResId;
        }

        public @StringRes
        int getInfoResId() {
            return infoResId;
        }

        public @DrawableRes
        int getIconResId() {
            return iconResId;
        }
    }
}
