/*
 * Holds a WaitListStatus read from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.WaitListStatus;

public class WaitListBody extends ResultBody<WaitListStatus> {
    public WaitListBody(WaitListStatus result) {
        super(result);
    }
}
