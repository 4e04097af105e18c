/*
 * Holds a BrosArrayModel read from the "result" key of a response.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.BrosArrayModel;

public class DailyBrosBody extends ResultBody<BrosArrayModel> {
    public DailyBrosBody(BrosArrayModel result) {
        super(result);
    }
}
