/*
 * Holds a single User under "result"; UsersBody holds a whole page.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.User;

public class UserBody extends ResultBody<User> {
    public UserBody(User result) {
        super(result);
    }
}
