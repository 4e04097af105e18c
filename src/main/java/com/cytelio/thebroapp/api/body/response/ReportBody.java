/*
 * Holds a ReportModel read from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.ReportModel;

public class ReportBody extends ResultBody<ReportModel> {
    public ReportBody(ReportModel result) {
        super(result);
    }
}
