package com.cytelio.thebroapp.ui.view;

import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.cytelio.thebroapp.R;

/**
 * The chat's attachment chooser: a menu of gallery, camera and location anchored on the
 * attachment button. The chosen type goes to the listener.
 */
public class AttachmentTypeSelector {

    public static final int ADD_GALLERY = 1;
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
        menu.add(Menu.NONE, ADD_LOCATION, Menu.NONE, R.string.attachment_location);
        popupMenu.setOnMenuItemClickListener(item -> {
            listener.onClick(item.getItemId());
            return true;
        });
        popupMenu.show();
    }

    public interface AttachmentClickedListener {
        void onClick(int type);
    }
}
