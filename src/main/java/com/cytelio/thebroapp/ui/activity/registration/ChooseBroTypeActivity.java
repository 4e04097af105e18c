/*
 * Shows a two-column grid of bro type cards and a skin colour facade, with ChooseBroTypePresenter
 * supplying the types, the images and the save. The presenter fills the screen through
 * configureBroTypes, configureSkinColorsFacade and updateBroTypeImages. A tap on a card or a
 * colour goes back to the presenter along with the current type and colour pair, and continue asks
 * it to save once a type is set. finishProcess then either returns the choice to the caller or
 * restarts at LaunchActivity on a fresh task. The return_result extra, read each time it is
 * needed, picks between those two modes and decides whether the back button shows.
 */
package com.cytelio.thebroapp.ui.activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.contract.ChooseBroTypeContract;
import com.cytelio.thebroapp.deomainModel.BroTypeImage;
import com.cytelio.thebroapp.deomainModel.TypeModel;
import com.cytelio.thebroapp.presenter.ChooseBroTypePresenter;
import com.cytelio.thebroapp.ui.activity.BaseMvpActivity;
import com.cytelio.thebroapp.ui.activity.auth.LaunchActivity;
import com.cytelio.thebroapp.ui.view.profile.SkinColorFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Bro type and skin colour picker. Opened from the profile editor it returns the choice as
 * ARG_BRO_TYPE and ARG_SKIN_COLOR; in registration it is the last step and hands over to
 * LaunchActivity, which routes the new profile.
 */
public class ChooseBroTypeActivity extends BaseMvpActivity<ChooseBroTypeContract.Presenter>
        implements ChooseBroTypeContract.View, SkinColorFacade.SkinColorListener {

    private SkinColorFacade mSkinColorFacade;
    private final BroTypesAdapter mAdapter = new BroTypesAdapter();
    /**
     * The last colour known to this screen, from configureSkinColorsFacade or a facade tap. It is
     * sent with every card tap so the presenter receives type and colour together, and it stays
     * null until the facade is configured.
     */
    @Nullable
    private String mSkinColor;

    /**
     * Registration step after the photos. Both registration routes continue the same way.
     */
    public static Intent newIntent(Context context, boolean registerByPhone) {
        // Passes no preset type or colour and return_result false, so the screen ends by starting
        // LaunchActivity.
        return newIntent(context, null, null, false, registerByPhone);
    }

    /**
     * returnResult: the choice goes back to the caller instead of continuing the registration.
     */
    public static Intent newIntent(Context context, @Nullable TypeModel broType, @Nullable String skinColor,
                                   boolean returnResult, boolean registerByPhone) {
        // A null type or colour is still put as an extra, so the getters in onCreate read null
        // back for it.
        return new Intent(context, ChooseBroTypeActivity.class)
                .putExtra("ARG_BRO_TYPE", broType)
                .putExtra("ARG_SKIN_COLOR", skinColor)
                .putExtra("return_result", returnResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_bro_type);
        // Only result mode shows the back button; registration mode hides it.
        if (isReturningResult()) {
            showBackButton();
        } else {
            hideBackButton();
        }

        mSkinColorFacade = findViewById(R.id.skin_colors);
        RecyclerView typesList = findViewById(R.id.bro_types);
        typesList.setLayoutManager(new GridLayoutManager(this, 2));
        typesList.setAdapter(mAdapter);
        findViewById(R.id.btn_continue).setOnClickListener(v -> {
            // The presenter's current type decides. Without one, an error is shown and nothing is
            // saved.
            if (mPresenter.getCurrentBroType() == null) {
                showError(R.string.choose_bro_type_error);
            } else {
                mPresenter.saveProfile();
            }
        });

        // Called last, once the list and facade exist, so configure calls that reach the view,
        // even synchronous ones, find them ready.
        mPresenter.initialize(getIntent().getParcelableExtra("ARG_BRO_TYPE"), getIntent().getStringExtra("ARG_SKIN_COLOR"));
    }

    private boolean isReturningResult() {
        return getIntent().getBooleanExtra("return_result", false);
    }

    @NonNull
    @Override
    protected ChooseBroTypeContract.Presenter getPresenterInstance() {
        return new ChooseBroTypePresenter();
    }

    @Override
    public void toggleLoaderVisibility(boolean visible) {
        if (visible) {
            showLoader(getString(R.string.please_wait));
        } else {
            hideLoader(getString(R.string.please_wait));
        }
    }

    @Override
    public void configureSkinColorsFacade(String skinColor) {
        mSkinColor = skinColor;
        mSkinColorFacade.configureColors(skinColor, this);
    }

    @Override
    public void configureBroTypes(List<BroTypeImage> images, List<TypeModel> types, TypeModel selected) {
        mAdapter.setData(images, types, selected);
    }

    @Override
    public void updateBroTypeImages(List<BroTypeImage> images) {
        mAdapter.setImages(images);
    }

    @Override
    public void onSkinColorSelected(String color) {
        mSkinColor = color;
        mPresenter.onSkinColorSelected(color);
    }

    /**
     * Result mode returns type and colour under the same keys newIntent uses for input, so a
     * caller can pass them straight back in. Registration mode starts LaunchActivity with NEW_TASK
     * and CLEAR_TASK, which removes the whole back stack. Both modes finish this screen.
     */
    @Override
    public void finishProcess(TypeModel broType, String skinColor) {
        if (isReturningResult()) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("ARG_BRO_TYPE", broType)
                    .putExtra("ARG_SKIN_COLOR", skinColor));
        } else {
            startActivity(new Intent(this, LaunchActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_choose_bro_type;
    }

    /**
     * Bro type cards: the type's image in the current skin colour and its name. Images and types
     * pair up by position.
     */
    private class BroTypesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Images and types are held in separate lists and paired by index.
         */
        private final List<BroTypeImage> mImages = new ArrayList<>();
        private final List<TypeModel> mTypes = new ArrayList<>();
        @Nullable
        private TypeModel mSelected;

        /**
         * A null types list leaves mTypes empty, so the grid shows no cards. The images are then
         * replaced, and the grid is redrawn through setImages.
         */
        void setData(List<BroTypeImage> images, List<TypeModel> types, @Nullable TypeModel selected) {
            mTypes.clear();
            if (types != null) {
                mTypes.addAll(types);
            }
            mSelected = selected;
            setImages(images);
        }

        /**
         * Replaces only the images; the types and the selection stay, and every card is redrawn.
         */
        void setImages(List<BroTypeImage> images) {
            mImages.clear();
            mImages.addAll(images);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Only whole pairs are shown: for example, 6 images and 4 types give 4 cards.
            return Math.min(mImages.size(), mTypes.size());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bro_type, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final TypeModel type = mTypes.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.image)).setImageResource(mImages.get(position).getImageRes());
            ((TextView) holder.itemView.findViewById(R.id.name)).setText(type.getName());
            // The selection is matched by id rather than by object, so a preset type read from the
            // intent still highlights its card.
            holder.itemView.setSelected(mSelected != null && mSelected.getId() == type.getId());
            // A tap records the type, tells the presenter along with the current colour, and
            // redraws every card so the previous highlight clears as well.
            holder.itemView.setOnClickListener(v -> {
                mSelected = type;
                mPresenter.updateSelectedType(type, mSkinColor);
                notifyDataSetChanged();
            });
        }
    }
}
