/*
 * Holds a Profile under "result"; LoginBody uses the same payload type.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.Profile;

public class ProfileBody extends ResultBody<Profile> {
    public ProfileBody(Profile result) {
        super(result);
    }
}
