// Stand-in for drjacky's ImagePicker activity (see ImagePicker). The picked or "taken" picture is
// the file named by the intent extra imagepicker.file, else by the system property of that name;
// it comes back as a file Uri. With none given nothing is picked (RESULT_CANCELED); a missing file
// is an ImagePicker error.
package com.github.drjacky.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("imagepicker.file");
        if (path == null) path = System.getProperty("imagepicker.file");
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else if (!new File(path).isFile()) {
            setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, "No such picture: " + path));
        } else {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        }
        finish();
    }
}
