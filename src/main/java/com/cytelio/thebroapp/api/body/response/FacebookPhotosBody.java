/*
 * Holds FacebookMultiPhoto entries from the "data" list; FacebookBody's isEmpty also covers a
 * missing list.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.facebook.FacebookMultiPhoto;

import java.util.List;

public class FacebookPhotosBody extends FacebookBody<FacebookMultiPhoto> {
    public FacebookPhotosBody(List<FacebookMultiPhoto> result) {
        super(result);
    }
}
