package com.cytelio.thebroapp.contract;

import android.text.Spanned;

import com.cytelio.thebroapp.deomainModel.UserStatus;

import java.util.List;

/**
 * Declares the profile photo screen's view and presenter, plus Params, a mutable holder passed to
 * initialize. Params is built with chained setters for name, age, city, distance and photos, while
 * accessed and the four icon flags use void setters. Through UserStatus it reports which of four
 * icons to show, and the view has one setter for each icon.
 */
public interface ProfilePhotoContract {

    interface View extends BaseMvpView {
        void configureData(String bottomSection, Spanned profileInfo);
        void configurePhotos(List<String> photos);

        void setFavoriteIcon(boolean visible);
        void setMatchedIcon(boolean visible);
        void setBromanceIcon(boolean visible);
        void setTravelIcon(boolean visible);
    }

    interface Presenter extends BaseMvpPresenter<View> {
        void initialize(Params params);
    }

    /**
     * Plain holder with no validation, so unset strings and photos stay null and age stays 0.
     */
    class Params implements UserStatus {
        private String name;
        private int age;
        private String city;
        private String distance;
        private String accessed;

        private List<String> photos;

        /**
         * The flags default to false, so each show method returns false unless its setter was
         * called.
         */
        private boolean mShowFavoriteIcon;
        private boolean mShowMatchIcon;
        private boolean mShowBromanceIcon;
        private boolean mShowTravelIcon;

        public String getName() {
            return name;
        }

        /**
         * Returns this so calls chain, for example new Params().setName(n).setAge(a).setCity(c).
         */
        public Params setName(String name) {
            this.name = name;
            return this;
        }

        public int getAge() {
            return age;
        }

        public Params setAge(int age) {
            this.age = age;
            return this;
        }

        public String getCity() {
            return city;
        }

        public Params setCity(String city) {
            this.city = city;
            return this;
        }

        public String getDistance() {
            return distance;
        }

        public Params setDistance(String distance) {
            this.distance = distance;
            return this;
        }

        public String getAccessed() {
            return accessed;
        }

        /**
         * Returns void, unlike the chainable setters, so it can't sit inside a
         * setName(...).setAge(...) chain.
         */
        public void setAccessed(String accessed) {
            this.accessed = accessed;
        }

        /**
         * The UserStatus accessors read straight from the flags set below.
         */
        @Override
        public boolean showFavoriteIcon() {
            return mShowFavoriteIcon;
        }

        @Override
        public boolean showMatchIcon() {
            return mShowMatchIcon;
        }

        @Override
        public boolean showBromanceIcon() {
            return mShowBromanceIcon;
        }

        @Override
        public boolean showTravelIcon() {
            return mShowTravelIcon;
        }

        public void setShowFavoriteIcon(boolean showFavoriteIcon) {
            this.mShowFavoriteIcon = showFavoriteIcon;
        }

        public void setShowMatchIcon(boolean showMatchIcon) {
            this.mShowMatchIcon = showMatchIcon;
        }

        public void setShowBromanceIcon(boolean showBromanceIcon) {
            this.mShowBromanceIcon = showBromanceIcon;
        }

        public void setShowTravelIcon(boolean showTravelIcon) {
            this.mShowTravelIcon = showTravelIcon;
        }

        public List<String> getPhotos() {
            return photos;
        }

        /**
         * Stores the list reference as given, and getPhotos hands back that same list.
         */
        public Params setPhotos(List<String> photos) {
            this.photos = photos;
            return this;
        }
    }

}
