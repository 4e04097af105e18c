/*
 * Base activity for profile editing screens. It builds the editors: about text, height,
 * single-choice type pickers, a multi-choice picker and question groups through the
 * additional-info facade. Each editor sends its changes to protected setter hooks, which throw
 * unless a subclass overrides them. A city can come from the Places autocomplete screen (request
 * 131) or from reverse-geocoding the device's last location once permission 222 is granted; both
 * paths publish into mCityPublishSubject, which hands non-empty names to the caller's action on
 * the main thread. The location client is built in onCreate, connected in onStart and disconnected
 * in onStop.
 */
package com.cytelio.thebroapp.ui.activity.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cytelio.thebroapp.App;
import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.BaseMvpPresenter;
import com.cytelio.thebroapp.deomainModel.QuestionObject;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.listeners.AdditionalInfoListener;
import com.cytelio.thebroapp.ui.activity.LocationPermissionActivity;
import com.cytelio.thebroapp.ui.activity.registration.ChooseQuestionActivity;
import com.cytelio.thebroapp.ui.fragment.dialog.AlertDialogFragment;
import com.cytelio.thebroapp.ui.view.EditHeightController;
import com.cytelio.thebroapp.ui.view.StatEditorViewHolder;
import com.cytelio.thebroapp.ui.view.profile.EditAdditionalInfoFacade;
import com.cytelio.thebroapp.ui.view.profile.InputCardView;
import com.cytelio.thebroapp.util.EmptyActionHandler;
import com.cytelio.thebroapp.util.EmptyErrorHandler;
import com.cytelio.thebroapp.util.FontHelper;
import com.cytelio.thebroapp.util.QuestionGroupsEnum;
import com.cytelio.thebroapp.util.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.greenfrvr.hashtagview.HashtagView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public abstract class BaseEditProfileActivity<T extends BaseMvpPresenter> extends BaseProfileActivity<T>
  implements AdditionalInfoListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

  private static final String TAG = "BaseEditProfileActivity";

  /**
   * City names reach this subject from two threads: the io thread in updateLocation and the main
   * thread in onActivityResult. Subscribers switch to the main thread themselves. Because it is a
   * PublishSubject, a name published before makeCityViewLocationAware subscribes is lost.
   */
  protected final PublishSubject<String> mCityPublishSubject = PublishSubject.create();
  /**
   * Shared by getSelectedDate and getSelectedDateToSave, so both always format the same day, in
   * the device's default time zone.
   */
  protected Calendar mCalendar = new GregorianCalendar(TimeZone.getDefault());
  /**
   * Subclasses must assign these holders before calling the matching init*Editor method, since
   * those methods add views to the holder's container and set its title.
   */
  protected StatEditorViewHolder
    mHeightViewHolder,
    mBodyTypeViewHolder,
    mBroTypeViewHolder,
    mEthnicityTypeViewHolder,
    mLookingForTypeViewHolder,
    mHivStatusViewHolder;
  protected InputCardView mAboutInfoView;
  protected EditAdditionalInfoFacade mAdditionalInfoFacade;
  protected GoogleApiClient mGoogleApiClient;
  /**
   * Written both by onConnected and by updateLocation, so it holds whichever read ran last.
   */
  protected Location mLastLocation;

  /**
   * The title is added only when hasTitle is true; the hint and the five-line limit apply in both
   * cases.
   */
  protected void initAboutInfo(int aboutInfoViewId, boolean hasTitle) {
    mAboutInfoView = findViewById(aboutInfoViewId);
    mAboutInfoView.setHint(getString(R.string.str_about_me_req));
    mAboutInfoView.setMaxLines(5);
    if (hasTitle) {
      mAboutInfoView.initTitle(R.string.about_me, ResourcesCompat.getColor(getResources(), R.color.lime, null));
    }
  }

  /**
   * The click opens Places autocomplete in full-screen mode, asking for id, name and address;
   * onActivityResult publishes the chosen place's name. The subscription drops empty or null
   * names, runs the action, and then clears the card's progress state. Each call adds another
   * subscription, so calling it twice makes every later city reach both actions.
   */
  protected void makeCityViewLocationAware(@NonNull InputCardView locationCardView, Action1<String> action) {
    locationCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS);

        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .build(getApplicationContext());
        // 131: place autocomplete request
        startActivityForResult(intent, 131);
      }
    });
    Log.d(TAG, "makeCityViewLocationAware() called with: locationCardView = [" + locationCardView + "], action = [" + action + "]");
    mCityPublishSubject
      .filter(s -> !TextUtils.isEmpty(s))
      .observeOn(AndroidSchedulers.mainThread())
      .doOnNext(action)
      .subscribe(s -> {
        locationCardView.setLocationReceivingInProgress(false);
      });
  }

  /**
   * Runs on the io thread through updateLocationAsync, because Geocoder.getFromLocation is a
   * blocking call. It returns true whenever a last location exists, even if geocoding found no
   * address or threw IOException. It returns false only when the fused provider has no location,
   * and the permission handler reads that as the cue to send the user to location settings.
   */
  private boolean updateLocation() {
    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    if (mLastLocation != null) {
      try {
        Geocoder geocoder = new Geocoder(BaseEditProfileActivity.this, Locale.getDefault());
        List<Address> locations = geocoder.getFromLocation(mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);

        // A null or empty geocoder result is treated as no address, and no city is published.
        Address address = (locations == null || locations.isEmpty()) ? null : locations.get(0);
        if (address == null) {
          Log.e(TAG, "updateLocation: address is null");
          return false;
        }

        // Prefers the city (locality) and falls back to the admin area. If both are null, null is
        // published, and the subscription's empty filter drops it.
        String locality = null;
        if (address.getLocality() != null) {
          locality = address.getLocality();
        } else if (address.getAdminArea() != null) {
          locality = address.getAdminArea();
        }

        mCityPublishSubject.onNext(locality);
      } catch (IOException e) {
        Timber.e(e, "updateLocation");
      }
    }
    return mLastLocation != null;
  }

  /**
   * defer delays the blocking updateLocation call until subscription, so it runs on the io
   * scheduler and not on the caller's thread; the boolean is then delivered on the main thread.
   */
  private Observable<Boolean> updateLocationAsync() {
    return Observable.defer(() -> Observable.just(updateLocation()))
      .subscribeOn(Schedulers.io())
      .onBackpressureDrop()
      .observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void onStart() {
    // The client is built in onCreate, which the lifecycle always runs before onStart, so it is
    // non-null here.
    mGoogleApiClient.connect();
    super.onStart();
  }

  @Override
  protected void onStop() {
    mGoogleApiClient.disconnect();
    super.onStop();
  }

  protected void initAdditionalInfoFacade(int editAdditionalInfoFacadeId) {
    mAdditionalInfoFacade = findViewById(editAdditionalInfoFacadeId);
  }

  protected int checkAdditionalInfoValidity() {
    return mAdditionalInfoFacade.isValidData();
  }

  /**
   * Does nothing when the inherited scroll view is absent; the target y comes from
   * calculateYPositionOfFacade.
   */
  protected void scrollToAdditionalInfo(int position) {
    if (mParallaxScrollView != null) {
      mParallaxScrollView.smoothScrollTo(0, calculateYPositionOfFacade(position));
    }
  }

  /**
   * Returns the position unchanged, so position is already treated as a y offset in pixels;
   * subclasses can override this to map a facade position to a scroll offset.
   */
  protected int calculateYPositionOfFacade(int position) {
    return position;
  }


  public void configureAdditionalInfo(List<QuestionObject> questionObjectList) {
    mAdditionalInfoFacade.fillAdditionalInfo(questionObjectList, this);
  }

  /**
   * The text is set before the listener is attached, so the initial value does not go through
   * setAboutInfo; only later edits do.
   */
  public void configureAboutInfoEditor(String aboutInfo) {
    if (mAboutInfoView != null) {
      mAboutInfoView.setText(aboutInfo);
      mAboutInfoView.setOnChangedListener(new InputCardView.OnChangedListener() {
        @Override
        public void onTextChanged(String text) {
          setAboutInfo(text);
        }
      });
    }
  }

  /**
   * Hook for the about-text editor. Any subclass that calls configureAboutInfoEditor must override
   * it, or the first edit throws.
   */
  public void setAboutInfo(String newAbout) {
    throw new IllegalStateException("Method isn't implemented");
  }

  /**
   * The hooks from here to setHeight receive values from the editors and question chooser in this
   * class. Each throws until a subclass overrides it, so a subclass must override every hook whose
   * editor it sets up.
   */
  protected void setPersonality(String text) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setExperience(String exp) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setDating(String dating) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setPersonalityQuestion(int id) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setExperienceQuestion(int id) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setDatingQuestion(int id) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setBodyType(int id) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setEthnicityType(int typeId) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setHivStatus(int typeId) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setLookingForType(Integer[] typeIds) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected void setHeight(float height) {
    throw new IllegalStateException("Method isn't implemented");
  }

  protected StatEditorViewHolder createStatEditorViewHolder() {
    return createStatEditorViewHolder(R.layout.layout_stat_edit_mode);
  }

  /**
   * Inflates with a null parent, so the layout's root attributes are not applied until the view is
   * added to a container.
   */
  protected StatEditorViewHolder createStatEditorViewHolder(@LayoutRes int layoutId) {
    StatEditorViewHolder statEditorViewHolder = new StatEditorViewHolder(LayoutInflater.from(this).inflate(layoutId, null));
    return statEditorViewHolder;
  }

  protected View createDivider() {
    return LayoutInflater.from(this).inflate(R.layout.layout_divider, null);
  }

  /**
   * The result returns through onActivityResult under request code 11, carrying RESULT_QUESTION
   * and ARG_GROUP_INDEX.
   */
  @Override
  public void startQuestionChooser(int groupPosition, int currentQuestionId) {
    Intent intent = ChooseQuestionActivity.getCallingIntent(this, groupPosition, currentQuestionId);
    // 11: choose question request
    startActivityForResult(intent, 11);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    super.onActivityResult(requestCode, resultCode, data);
    // Autocomplete results are handled regardless of resultCode: an error status is shown in a
    // dialog, a cancel is ignored, and any other code publishes the place name as the city.
    if (requestCode == 131) {
      if (resultCode == AutocompleteActivity.RESULT_ERROR) {
        Status status = Autocomplete.getStatusFromIntent(data);
        Log.e(TAG, status.getStatusMessage());
        dialog("Error", status.getStatusMessage(), "Close", null);
      } else if (resultCode != Activity.RESULT_CANCELED) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Timber.d("REQUEST_ENABLE_LOCATION_AND_MAKE_REQUEST() called with: \n" + place.getName());
        mCityPublishSubject.onNext(place.getName());
      }
    }
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 11:
          TypeModel question = data.getParcelableExtra("RESULT_QUESTION");
          // If the extra is missing, the group index becomes -1, and updateQuestionAndAnswer then
          // calls setters only if QuestionGroupsEnum maps -1 to a group.
          int groupIndex = data.getIntExtra("ARG_GROUP_INDEX", -1);
          updateQuestionAndAnswer(groupIndex, question, null);
          break;
        // 789: returned from location settings screen
        case 789:
          // Code 789 is the return from LocationPermissionActivity, started by
          // onRequestPermissionsResult. The location read is retried, and both its result and any
          // error are discarded.
          updateLocationAsync()
            .subscribe(new EmptyActionHandler(), new EmptyErrorHandler());
          break;
      }
    }

    if (resultCode == Activity.RESULT_OK && requestCode == 11) {
      TypeModel question = data.getParcelableExtra("RESULT_QUESTION");
      int groupIndex = data.getIntExtra("ARG_GROUP_INDEX", -1);
      updateQuestionAndAnswer(groupIndex, question, null);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 222: location permission request
    if (requestCode == 222 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

      updateLocationAsync()
        .subscribe(new Action1<Boolean>() {
          @Override
          public void call(Boolean permissionGranted) {
            // The value is updateLocation's result, so false here means no last location was
            // available yet (not that permission was refused); the user is then sent to
            // LocationPermissionActivity and the read is retried on code 789.
            if (!permissionGranted) {
              startActivityForResult(LocationPermissionActivity.newIntent(getContext(), true),
                789
              );
            }
          }
        }, new EmptyErrorHandler());
    }
  }

  /**
   * Maps the group id to a hook; an id with no matching group, or a group other than the three
   * handled here, is ignored.
   */
  @Override
  public void setAnswer(int id, String answer) {
    QuestionGroupsEnum group = QuestionGroupsEnum.getGroupById(id);
    if (group != null) {
      switch (group) {
        case PERSONALITY: setPersonality(answer); break;
        case EXPERIENCE: setExperience(answer); break;
        case DATING: setDating(answer); break;
      }
    }
  }

  /**
   * The facade view is updated first, then the subclass gets the new question id. setAnswer is
   * then called with a null answer, so changing a group's question also clears that group's stored
   * answer.
   */
  private void updateQuestionAndAnswer(int groupId, TypeModel question, String answer) {
    mAdditionalInfoFacade.updateViewData(groupId, question);
    QuestionGroupsEnum group = QuestionGroupsEnum.getGroupById(groupId);
    int id = question.getId();
    if (group != null) {
      switch (group) {
        case PERSONALITY: setPersonalityQuestion(id); break;
        case EXPERIENCE: setExperienceQuestion(id); break;
        case DATING: setDatingQuestion(id); break;
      }
    }
    setAnswer(groupId, answer);
  }

  /**
   * The height layout is inflated against the holder's container without attaching and then added
   * by hand. The controller gets the metric flag from shared preferences. The seek bar and the
   * show/hide toggle both report to the controller, which sends each new value to setHeight.
   */
  public void initHeightEditor(float initialHeight) {
    View heightEditView = LayoutInflater.from(this).inflate(R.layout.layout_edit_height, mHeightViewHolder.container, false);
    mHeightViewHolder.title.setText(R.string.label_height);
    mHeightViewHolder.container.addView(heightEditView);
    TextView showHideHeightSwitcher = heightEditView.findViewById(R.id.btn_hide_height);
    SeekBar seekBar = heightEditView.findViewById(R.id.seek_height);
    EditHeightController controller = new EditHeightController(initialHeight, new EditHeightController.HeightChangedListener() {
      @Override
      public void setHeightValue(float value) {
        Timber.d("setHeightValue: %s", value);
        setHeight(value);
      }
    }, App.getSPManager().isMetric());
    controller.setVisibilityToggle(showHideHeightSwitcher);
    controller.setStatEditorViewHolder(mHeightViewHolder);
    controller.setSeekBar(seekBar);
    seekBar.setOnSeekBarChangeListener(controller);
    showHideHeightSwitcher.setOnClickListener(controller);
  }

  /**
   * Deselecting the current tag reports id 0 to setBodyType, so 0 stands for no body type; the
   * ethnicity and HIV editors below follow the same rule.
   */
  public void initBodyTypeEditor(TypeModel selectedTypeId, List<TypeModel> types) {
    initTypeSelector(mBodyTypeViewHolder, selectedTypeId, types, R.string.label_body_type, new TypeSelectedListener() {
      @Override
      public void onTypeSelected(TypeModel typeModel, boolean isAdded) {
        setBodyType(isAdded ? typeModel.getId() : 0);
      }
    });
  }

  public void initEthnicityEditor(TypeModel selectedTypeId, List<TypeModel> types) {
    initTypeSelector(mEthnicityTypeViewHolder, selectedTypeId, types, R.string.label_ethnicity, new TypeSelectedListener() {
      @Override
      public void onTypeSelected(TypeModel typeModel, boolean isAdded) {
        setEthnicityType(isAdded ? typeModel.getId() : 0);
      }
    });
  }

  public void initHivEditor(TypeModel selectedTypeId, List<TypeModel> types) {
    initTypeSelector(mHivStatusViewHolder, selectedTypeId, types, R.string.label_hiv_status, new TypeSelectedListener() {
      @Override
      public void onTypeSelected(TypeModel typeModel, boolean isAdded) {
        setHivStatus(isAdded ? typeModel.getId() : 0);
      }
    });
  }

  /**
   * The selected ids arrive in ascending id order, because initMultiplyTypeSelector builds them
   * from a SparseArray.
   */
  public void initLookingForEditor(List<TypeModel> selectedTypeId, List<TypeModel> types) {
    initMultiplyTypeSelector(mLookingForTypeViewHolder, selectedTypeId, types, R.string.label_looking_for, new TypesSelectedListener() {
      @Override
      public void onTypesSelected(Integer[] ids) {
        setLookingForType(ids);
      }
    });
  }

  protected interface TypeSelectedListener {
    void onTypeSelected(TypeModel selectedId, boolean isAdded);
  }

  /**
   * Single-selection picker. The current choice is found by matching ids and is preselected; the
   * arrow is enabled only while a value is chosen. The can-select check is registered only when a
   * subclass turns on shouldCheckMultiFilters. Each toggle updates the holder's value text and
   * arrow, then notifies the listener with the selection state.
   */
  protected void initTypeSelector(StatEditorViewHolder viewHolder, TypeModel selectedTypeId,
                                  List<TypeModel> types, int labelStringId, TypeSelectedListener typeSelectedListener) {
    View bodyTypeEdit = LayoutInflater.from(this).inflate(R.layout.layout_edit_type, viewHolder.container, false);
    viewHolder.container.addView(bodyTypeEdit);
    viewHolder.title.setText(labelStringId);
    HashtagView tagsView = bodyTypeEdit.findViewById(R.id.tv_type);
    tagsView.setTypeface(FontHelper.getLatoMedium());
    HashtagView.DataTransform<TypeModel> dataTransform = new HashtagView.DataTransform<TypeModel>() {
      @Override
      public CharSequence prepare(TypeModel item) {
        return item.getName();
      }
    };
    // A null selectedTypeId means nothing is chosen: the tags are shown with no preselection and
    // the value text is left unset.
    viewHolder.arrow.setEnabled(selectedTypeId != null);
    if (selectedTypeId == null) {
      tagsView.setData(types, dataTransform);
    } else {
      viewHolder.setValue(selectedTypeId.getName());
      tagsView.setData(types, dataTransform, new HashtagView.DataSelector<TypeModel>() {
        @Override
        public boolean preselect(TypeModel item) {
          return selectedTypeId.getId() == item.getId();
        }
      });
    }
    if (shouldCheckMultiFilters()) {
      tagsView.addOnCanSelectItemListener(new HashtagView.CanSelectTagListener() {
        @Override
        public boolean onCanSelectItem(Object item, boolean selected) {
          return canSelectFilter(viewHolder);
        }
      });
    }
    tagsView.addOnTagSelectListener(new HashtagView.TagsSelectListener() {
      @Override
      public void onItemSelected(Object item, boolean selected) {
        TypeModel typeModel = (TypeModel) item;
        viewHolder.setValue(selected ? typeModel.getName() : null);
        viewHolder.arrow.setEnabled(selected);
        typeSelectedListener.onTypeSelected(typeModel, selected);
      }
    });
  }

  public interface TypesSelectedListener {
    void onTypesSelected(Integer[] selectedIds);
  }

  /**
   * Multi-selection picker. selectedTypes, keyed by type id, mirrors the chosen tags, and every
   * toggle rebuilds the id array and the value text from it. Preselection uses List.contains, so
   * it depends on TypeModel equality, not on ids alone.
   */
  protected void initMultiplyTypeSelector(StatEditorViewHolder viewHolder, List<TypeModel> selectedTypeIds,
                                          List<TypeModel> types, @StringRes int titleStringId, TypesSelectedListener typeSelectedListener) {
    View editTypeView = LayoutInflater.from(this).inflate(R.layout.layout_edit_type, viewHolder.container, false);
    viewHolder.container.addView(editTypeView);
    viewHolder.title.setText(titleStringId);
    HashtagView typesView = editTypeView.findViewById(R.id.tv_type);
    // 2: multiple selection mode
    typesView.setSelectionMode(2);
    typesView.setTypeface(FontHelper.getLatoMedium());
    HashtagView.DataTransform<TypeModel> dataTransform = new HashtagView.DataTransform<TypeModel>() {
      @Override
      public CharSequence prepare(TypeModel item) {
        return item.getName();
      }
    };

    SparseArray<TypeModel> selectedTypes = new SparseArray<>();
    if (selectedTypeIds != null && !selectedTypeIds.isEmpty()) {
      viewHolder.setValue(createValueString(selectedTypeIds));
      typesView.setData(types, dataTransform, new HashtagView.DataSelector<TypeModel>() {
        @Override
        public boolean preselect(TypeModel item) {
          return selectedTypeIds.contains(item);
        }
      });
      // Seeds the map with the initial selection, so the first toggle reports the full set and not
      // just the tapped item.
      for (TypeModel typeModel : selectedTypeIds) {
        selectedTypes.put(typeModel.getId(), typeModel);
      }
    } else {
      typesView.setData(types, dataTransform);
    }
    viewHolder.arrow.setEnabled(selectedTypes.size() != 0);

    if (shouldCheckMultiFilters()) {
      typesView.addOnCanSelectItemListener(new HashtagView.CanSelectTagListener() {
        @Override
        public boolean onCanSelectItem(Object item, boolean selected) {
          return canSelectFilter(viewHolder);
        }
      });
    }
    // Registered only when a subclass enables shouldCheckJustFriends. When the callback reports
    // "JUST Friends" with selected false, it wipes both the map and the view's selections first.
    // It always returns true, so it never blocks a tap.
    if (shouldCheckJustFriends()) {
      typesView.addOnCanSelectItemListener(new HashtagView.CanSelectTagListener() {
        @Override
        public boolean onCanSelectItem(Object item, boolean selected) {
          if ("JUST Friends".equals((((TypeModel) item).getName()))) {
            if (!selected) {
              selectedTypes.clear();
              typesView.clearSelections();
            }
          }
          return true;
        }
      });
    }
    typesView.addOnTagSelectListener((item, selected) -> {
      TypeModel typeModel = (TypeModel) item;
      if (selected) {
        // "JUST Friends" excludes every other type. Picking it clears the map and switches the
        // view to single selection. Picking any other type restores multiple selection and removes
        // "JUST Friends" from the map. The loop stops at the first match, since the map holds one
        // entry per id.
        if (shouldCheckJustFriends()) {
          if (!"JUST Friends".equals(typeModel.getName())) {
            typesView.setSelectionMode(2);
            for (int i = 0; i < selectedTypes.size(); i++) {
              int key = selectedTypes.keyAt(i);
              if ("JUST Friends".equals(selectedTypes.get(key).getName())) {
                selectedTypes.remove(selectedTypes.get(key).getId());
                break;
              }
            }
          } else {
            // 1: single selection mode, "JUST Friends" excludes other types
            typesView.setSelectionMode(1);
            selectedTypes.clear();
          }
        }
        // Runs after the exclusivity handling, so a just-picked "JUST Friends" ends up as the only
        // entry.
        selectedTypes.put(typeModel.getId(), typeModel);
      } else {
        selectedTypes.remove(typeModel.getId());
        if (shouldCheckJustFriends()) {
          if ("JUST Friends".equals(typeModel.getName())) {
            // Deselecting "JUST Friends" turns multiple selection back on, so other types can be
            // chosen again.
            typesView.setSelectionMode(2);
          }
        }
      }
      // SparseArray keeps its keys sorted, so the ids and the value text follow ascending id
      // order. For example, picking id 7 and then id 3 reports [3, 7].
      Integer[] ids = new Integer[selectedTypes.size()];
      List<TypeModel> typeModels = new ArrayList<>(selectedTypes.size());
      for (int i = 0; i < selectedTypes.size(); i++) {
        ids[i] = selectedTypes.keyAt(i);
        typeModels.add(selectedTypes.valueAt(i));
      }

      typeSelectedListener.onTypesSelected(ids);
      viewHolder.arrow.setEnabled(selectedTypes.size() > 0);
      viewHolder.setValue(createValueString(typeModels));
    });
  }

  /**
   * Off by default. When a subclass returns true, both pickers ask canSelectFilter before allowing
   * a tap.
   */
  protected boolean shouldCheckMultiFilters() {
    return false;
  }

  protected boolean shouldCheckJustFriends() {
    return false;
  }

  /**
   * Joins names with ", " and adds no separator after the last one; for example, two types A and B
   * give "A, B". An empty collection gives null, which clears the holder's value text.
   */
  @Nullable
  private String createValueString(Collection<TypeModel> selectedTypes) {
    if (selectedTypes.isEmpty()) {
      return null;
    }
    StringBuilder valueString = new StringBuilder();
    int i = 0;
    for (TypeModel typeModel : selectedTypes) {
      valueString.append(typeModel.getName());
      if (i++ < selectedTypes.size() - 1) {
        valueString.append(", ");
      }
    }
    return valueString.toString();
  }

  protected boolean canSelectFilter(StatEditorViewHolder viewHolder) {
    return true;
  }

  /**
   * Walks the whole view tree recursively. Every view that is not an EditText, including
   * containers, hides the keyboard on touch. The listener returns false, so the touch still
   * reaches the view's own handling.
   */
  public void setHideKeyboardTouchListeners(View view) {
    if (!(view instanceof EditText)) {
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          Utils.hideKeyboard(BaseEditProfileActivity.this);
          return false;
        }
      });
    }

    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View innerView = ((ViewGroup) view).getChildAt(i);
        setHideKeyboardTouchListeners(innerView);
      }
    }
  }

  /**
   * Either fine or coarse permission is enough. With neither, it returns without touching
   * mLastLocation.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
      != PackageManager.PERMISSION_GRANTED
      && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
      != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
  }

  /**
   * Calendar months are zero-based, hence the +1. Evaluation runs left to right, so the month sum
   * is computed before the string join. Nothing is zero-padded, so month index 0 and day 5 give
   * "1-5-" followed by the year.
   */
  protected String getSelectedDate() {
    return mCalendar.get(Calendar.MONTH) + 1 + "-" + mCalendar.get(Calendar.DATE) + "-" + mCalendar.get(Calendar.YEAR);
  }

  /**
   * Year-month-day order for saving, with the same +1 month shift and the same lack of padding as
   * getSelectedDate.
   */
  protected String getSelectedDateToSave() {
    return mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DATE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The null check builds the client only once per activity instance. It registers this activity
    // for both connection callbacks and adds only the location API.
    if (mGoogleApiClient == null) {
      mGoogleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build();
    }
  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

  }

  /**
   * The list must hold at least one word, since the single-word branch reads index 0. Several
   * words are joined with ", ", so ["a", "b"] becomes "a, b", which then fills the bad_words_alert
   * template shown in the dialog.
   */
  public void showBadWordsError(@NonNull @Size(min = 1) List<String> badWords) {
    StringBuilder words;

    if (badWords.size() > 1) {
      words = new StringBuilder();
      for (int i = 0; i < badWords.size(); i++) {
        words.append(badWords.get(i));
        if (i < (badWords.size() - 1)) words.append(", ");
      }
    } else {
      words = new StringBuilder(badWords.get(0));
    }

    final String message = getString(R.string.bad_words_alert, words.toString());
    AlertDialogFragment.newInstance(message).show(getSupportFragmentManager());
  }
}
