/*
 * Drives the search-filter screen, where the distance, age, sort-order and stat-type controls edit
 * settings held by the presenter. onCreate builds the stat selector rows and then calls
 * mPresenter.initialize. The View callbacks (initSortType, initDistanceSelector,
 * initAgeRangeSelector and the init…Filter methods) fill each control from the values they are
 * given and then attach listeners that pass changes to the presenter. A sort change is saved at
 * once, and back press saves everything. canSelectFilter limits selections across the stat rows by
 * the user's premium status.
 */
package com.cytelio.thebroapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.appyvet.rangebar.RangeBar;
import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.FiltersContract;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.FiltersPresenter;
import com.cytelio.thebroapp.ui.activity.profile.BaseEditProfileActivity;
import com.cytelio.thebroapp.ui.fragment.dialog.BillingDialogFragment;
import com.cytelio.thebroapp.ui.view.StatEditorViewHolder;
import com.cytelio.thebroapp.util.ArrayUtils;
import com.cytelio.thebroapp.util.ProfileUtils;

import java.util.ArrayList;
import java.util.List;

public class FiltersActivity extends BaseEditProfileActivity<FiltersContract.Presenter> implements FiltersContract.View,
        RangeBar.OnPinValueChangedListener {

    @BindView(R.id.distance_range)
    RangeBar mDistanceBar;

    @BindView(R.id.age_range)
    RangeBar mAgeRangeBar;

    @BindView(R.id.ll_stats_container)
    LinearLayout mStatsContainer;

    @BindView(R.id.sort_type_container)
    RadioGroup mRadioGroupSortType;

    /**
     * The four stat holders, in the order initStatsContainer adds them; canSelectFilter scans this
     * list to see whether a row other than the one being edited already has selections.
     */
    private final List<StatEditorViewHolder> mFilterHolders = new ArrayList<>();

    public static Intent newIntent(Context context) {
        return new Intent(context, FiltersActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.filters);
        showBackButton();
        mDistanceBar.setDrawTicks(false);
        mAgeRangeBar.setDrawTicks(false);
        // Must run before mPresenter.initialize, because the holder fields it assigns are what
        // initBodyTypeFilter and the other init…Filter callbacks configure.
        initStatsContainer();
        mPresenter.initialize();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_filters;
    }

    @NonNull
    @Override
    protected FiltersContract.Presenter getPresenterInstance() {
        return new FiltersPresenter();
    }

    @Override
    public void initSortType(int sortType) {
        // Sort type 0 selects "recently online" and any other value selects "distance". The
        // listener below maps back the same way: recently_online gives 0 and anything else gives
        // 1.
        mRadioGroupSortType.check(sortType == 0 ? R.id.recently_online : R.id.distance);
        // The listener is attached only after the initial check, so filling the control does not
        // call updateSortSettings or save.
        mRadioGroupSortType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPresenter.updateSortSettings(checkedId == R.id.recently_online ? 0 : 1);
                // A sort change is persisted immediately. The other filters are only written by
                // the save in onBackPressed.
                mPresenter.saveFiltersSettings();
            }
        });
    }

    private void initStatsContainer() {
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        // The resulting row order is body type, divider, ethnicity, looking for, divider, bro
        // type. Ethnicity is added but set to GONE, yet it stays in mFilterHolders, so
        // canSelectFilter still counts its selections.
        mFilterHolders.add(mBodyTypeViewHolder = createStatEditorViewHolder());
        mStatsContainer.addView(mBodyTypeViewHolder.getRootView());
        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mFilterHolders.add(mEthnicityTypeViewHolder = createStatEditorViewHolder());
        mStatsContainer.addView(mEthnicityTypeViewHolder.getRootView());
        mEthnicityTypeViewHolder.getRootView().setVisibility(View.GONE);
        mFilterHolders.add(mLookingForTypeViewHolder = createStatEditorViewHolder());
        mStatsContainer.addView(mLookingForTypeViewHolder.getRootView());
        mStatsContainer.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
        mFilterHolders.add(mBroTypeViewHolder = createStatEditorViewHolder());
        mStatsContainer.addView(mBroTypeViewHolder.getRootView());
    }

    @Override
    public void initDistanceSelector(int distance) {
        boolean isMetric = App.getSPManager().isMetric();
        // With metric units the bar runs from 2 to 161 in steps of 1; otherwise it runs from 1 to
        // 100.
        float lastTick = isMetric ? 2f : 1f;
        float maxRange = isMetric ? 161f : 100f;
        mDistanceBar.setTickRange(lastTick, maxRange, 1f);
        mDistanceBar.setSeekPinByValue(distance);
        mDistanceBar.setOnRangeBarChangeListener(this);
    }

    @Override
    public void initAgeRangeSelector(int[] ageRange) {
        mAgeRangeBar.setTickRange(18, 65, 1f);
        // When ArrayUtils.isEmpty reports the array empty, the bar keeps its default pins.
        // Otherwise index 0 is taken as the lower age and index 1 as the upper age.
        if (!ArrayUtils.isEmpty(ageRange)) {
            mAgeRangeBar.setRangePinsByValue(ageRange[0], ageRange[1]);
        }
        mAgeRangeBar.setOnRangeBarChangeListener(this);
        // Pin labels go through formatAge, so the top of the 18–65 range reads "65+".
        mAgeRangeBar.setPinTextFormatter((value, s) -> formatAge(value));
    }

    @Override
    public void initBodyTypeFilter(List<TypeModel> bodyTypes, List<TypeModel> selectedBodyTypesIds) {
        // The anonymous listener only forwards the chosen ids to the presenter. The row itself is
        // set up by the base class's initMultiplyTypeSelector.
        initMultiplyTypeSelector(mBodyTypeViewHolder, bodyTypes, selectedBodyTypesIds, R.string.label_body_type,
                new TypesSelectedListener() {
            @Override
            public void onTypesSelected(Integer[] ids) {
                mPresenter.setBodyTypes(ids);
            }
        });
    }

    @Override
    public void initEthnicityFilter(List<TypeModel> ethnicityTypes, List<TypeModel> selectedEthnicityIds) {
        initMultiplyTypeSelector(mEthnicityTypeViewHolder, ethnicityTypes, selectedEthnicityIds, R.string.label_ethnicity,
                new TypesSelectedListener() {
            @Override
            public void onTypesSelected(Integer[] ids) {
                mPresenter.setEthnicityTypes(ids);
            }
        });
    }

    @Override
    public void initLookingForFilter(List<TypeModel> lookingForTypes, List<TypeModel> selectedLookingForTypes) {
        // Looking-for uses the base class's editor rather than initMultiplyTypeSelector. Its
        // selections come back through setLookingForType below.
        initLookingForEditor(lookingForTypes, selectedLookingForTypes);
    }

    @Override
    public void initBroTypeFilter(List<TypeModel> broTypes, List<TypeModel> selectedBroTypeIds) {
        initMultiplyTypeSelector(mBroTypeViewHolder, broTypes, selectedBroTypeIds, R.string.label_bro_type,
                new TypesSelectedListener() {
            @Override
            public void onTypesSelected(Integer[] ids) {
                mPresenter.setSelectedBroTypes(ids);
            }
        });
    }

    @Override
    protected void setLookingForType(Integer[] ids) {
        mPresenter.setLookingForTypes(ids);
    }

    @Override
    public void onPinValueChanged(RangeBar rangeBar, int checkSeekBarNum, int checkPinIndex, float value, float valueMax) {
        boolean isMetric = App.getSPManager().isMetric();
        // Both bars share this listener and are told apart by view id. Other ids are ignored.
        switch (rangeBar.getId()) {
            case R.id.age_range:
                // Both pins are truncated to ints. For example, pins at 25.0 and 40.0 send {25,
                // 40}.
                mPresenter.setAgeRange(new Integer[]{(int) value, (int) valueMax});
                break;
            case R.id.distance_range:
                // Only valueMax is read for the distance bar. In metric mode the kilometre value
                // is run through ProfileUtils.convertKmToMiles before it reaches the presenter;
                // otherwise it is passed unchanged.
                int intValue = (int) valueMax;
                int distance = isMetric ? ProfileUtils.convertKmToMiles(intValue) : intValue;
                mPresenter.setDistance(distance);
        }
    }

    @Override
    protected boolean shouldCheckMultiFilters() {
        return true;
    }

    @Override
    protected boolean canSelectFilter(StatEditorViewHolder filterHolder) {
        // A row that already has selections can always be changed. An empty row may gain its first
        // selection freely if every other row is empty. If some other row has selections, only a
        // premium user may proceed. For example, with body types chosen, picking a first bro type
        // needs premium.
        boolean selectionEnabled = false;
        if (filterHolder.hasItemsSelected()) {
            return true;
        } else {
            boolean hasOthersSelected = false;
            for (StatEditorViewHolder holder : mFilterHolders) {
                if (!holder.equals(filterHolder) && holder.hasItemsSelected()) {
                    hasOthersSelected = true;
                    break;
                }
            }
            if (hasOthersSelected) {
                selectionEnabled = mPresenter.isUserPremium();
            } else {
                selectionEnabled = true;
            }
        }
        if (!selectionEnabled) {
            // On refusal the billing dialog is shown here, so callers only need the boolean.
            BillingDialogFragment.newInstance(3).show(getSupportFragmentManager());
        }
        return selectionEnabled;
    }

    private String formatAge(float value) {
        String ret = String.valueOf((int) value);
        // The value is truncated before comparing to 65: 30.0 gives "30" and 65.0 gives "65+".
        return value == 65 ? ret + "+" : ret;
    }

    @Override
    public void setFiltersChangedResult() {
        // RESULT_OK tells the launching screen that its filters changed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        // The save runs before super.onBackPressed, which ends the activity.
        mPresenter.saveFiltersSettings();
        super.onBackPressed();
    }
}
