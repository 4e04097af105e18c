/*
 * The result is one page of Bro items together with their count.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.dataModel.Bro;

public class FeedBody extends ResultBody<PagerBody<Bro>> {
    public FeedBody(PagerBody<Bro> result) {
        super(result);
    }
}
