// Stand-in for drjacky's ImagePicker (com.github.drjacky.imagepicker, not served): the builder's
// intent opens ImagePickerActivity, which hands back the picture file the run provides.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        public String getError(Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            return error != null ? error : "Unknown Error!";
        }
    }

    public static final class Builder {
        private final Intent intent;

        Builder(Activity activity) {
            intent = new Intent(activity, ImagePickerActivity.class);
        }

        /**
         * Crop, provider and size extras are only stored; ImagePickerActivity here reads none of
         * them, so the file comes back uncropped and unscaled.
         */
        public Builder crop() {
            intent.putExtra("extra.crop", true);
            return this;
        }

        public Builder cropOval() {
            intent.putExtra("extra.crop_oval", true);
            return this;
        }

        public Builder galleryOnly() {
            intent.putExtra("extra.image_provider", "GALLERY");
            return this;
        }

        public Builder cameraOnly() {
            intent.putExtra("extra.image_provider", "CAMERA");
            return this;
        }

        public Builder maxResultSize(int width, int height, boolean keepRatio) {
            intent.putExtra("extra.max_width", width).putExtra("extra.max_height", height)
                    .putExtra("extra.keep_ratio", keepRatio);
            return this;
        }

        public Intent createIntent() {
            return intent;
        }
    }
}
