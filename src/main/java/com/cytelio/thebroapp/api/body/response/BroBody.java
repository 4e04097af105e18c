/*
 * Response carrying a Bro under "result", plus an "errors" object and a "bromances_left" count. No
 * constructor or setter sets these two extra fields, so only deserialization fills them.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.api.body.response.errors.ErrorBody;
import com.cytelio.thebroapp.dataModel.Bro;
import com.google.gson.annotations.SerializedName;

public class BroBody extends ResultBody<Bro> {
    @SerializedName("errors")
    private ErrorBody error;

    /**
     * Stays 0 when the key is absent, since that is the int default.
     */
    @SerializedName("bromances_left")
    private int bromancesLeft;

    public BroBody(Bro result) {
        super(result);
    }

    public ErrorBody getError() {
        return error;
    }

    public int getBromancesLeft() {
        return bromancesLeft;
    }
}
