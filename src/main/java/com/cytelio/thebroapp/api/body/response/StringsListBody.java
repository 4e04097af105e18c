/*
 * The result is a list of strings read from "result".
 */
package com.cytelio.thebroapp.api.body.response;

import java.util.List;

public class StringsListBody extends ResultBody<List<String>> {
    public StringsListBody(List<String> result) {
        super(result);
    }
}
