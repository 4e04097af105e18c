/*
 * Gson fills this flag from the JSON key isReport, and a missing key leaves it false.
 */
package com.cytelio.thebroapp.deomainModel;

import com.google.gson.annotations.SerializedName;

public class ReportModel {

    private static final String IS_REPORT = "isReport";
    @SerializedName(IS_REPORT)
    private boolean isReport;

    public boolean isReport() {
        return isReport;
    }
}
