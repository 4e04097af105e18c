/*
 * Wraps a BadgeInfo as the value read from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.BadgeInfo;

public class BadgeInfoBody extends ResultBody<BadgeInfo> {
    public BadgeInfoBody(BadgeInfo result) {
        super(result);
    }
}
