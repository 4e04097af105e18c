/*
 * Loader listener that also receives a chosen photo, or an album id with its photo.
 */
package com.cytelio.thebroapp.interfaces;

public interface FacebookMediaListener extends BroLoaderHandleListener {
    void onPhotoSelected(String photo);

    void onAlbumSelected(String albumId, String photo);


}
