/*
 * Wraps a ResetMatchModel taken from the "result" key of a response.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.ResetMatchModel;

public class ResetMatchBody extends ResultBody<ResetMatchModel> {
    public ResetMatchBody(ResetMatchModel result) {
        super(result);
    }
}
