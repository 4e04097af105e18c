/*
 * Holds the AlbumModel list found under a response's "data" key, through FacebookBody.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.facebook.AlbumModel;

import java.util.List;

public class FacebookAlbumsBody extends FacebookBody<AlbumModel> {
    public FacebookAlbumsBody(List<AlbumModel> result) {
        super(result);
    }
}
