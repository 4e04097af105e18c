/*
 * Holds a CountModel parsed from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.CountModel;

public class CountBody extends ResultBody<CountModel> {
    public CountBody(CountModel result) {
        super(result);
    }
}
