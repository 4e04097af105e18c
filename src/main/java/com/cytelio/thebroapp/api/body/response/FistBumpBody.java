/*
 * Wraps a FistBumpModel as the response's typed "result" value.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.FistBumpModel;

public class FistBumpBody extends ResultBody<FistBumpModel> {
    public FistBumpBody(FistBumpModel fistBumpModel) {
        super(fistBumpModel);
    }
}
