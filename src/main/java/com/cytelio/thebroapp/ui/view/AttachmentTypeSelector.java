package com.cytelio.thebroapp.ui.view;

import android.Manifest;
import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.util.CCPermissionHelper;

/**
 * The chat's attachment chooser: a menu of gallery, camera, file and location anchored on the
 * attachment button. The chosen type goes to the listener; a file is asked for storage access
 * under request code 1, whose result the activity turns into the file chooser.
 */
public class AttachmentTypeSelector {

    public static final int ADD_GALLERY = 1;
    public static final int ADD_FILE = 2;
    public static final int TAKE_PHOTO = 5;
    public static final int ADD_LOCATION = 9;

    private final AttachmentClickedListener listener;

    public AttachmentTypeSelector(Activity activity, AttachmentClickedListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, View anchor) {
        final PopupMenu popupMenu = new PopupMenu(activity, anchor);
        final Menu menu = popupMenu.getMenu();
        // Item ids are the attachment types themselves.
        menu.add(Menu.NONE, ADD_GALLERY, Menu.NONE, R.string.attachment_gallery);
        menu.add(Menu.NONE, TAKE_PHOTO, Menu.NONE, R.string.attachment_camera);
        menu.add(Menu.NONE, ADD_FILE, Menu.NONE, R.string.attachment_file);
        menu.add(Menu.NONE, ADD_LOCATION, Menu.NONE, R.string.attachment_location);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == ADD_FILE)
                CCPermissionHelper.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            else
                listener.onClick(item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    public interface AttachmentClickedListener {
        void onClick(int type);
    }
}
