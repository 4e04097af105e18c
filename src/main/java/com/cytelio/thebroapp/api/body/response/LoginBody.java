/*
 * Login response whose "result" is parsed into a Profile.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.Profile;

public class LoginBody extends ResultBody<Profile> {
    public LoginBody(Profile result) {
        super(result);

    }
}
