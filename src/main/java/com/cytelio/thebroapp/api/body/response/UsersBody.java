/*
 * The result is one page of User items plus the page's count.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.User;

public class UsersBody extends ResultBody<PagerBody<User>> {
    public UsersBody(PagerBody<User> result) {
        super(result);
    }
}
