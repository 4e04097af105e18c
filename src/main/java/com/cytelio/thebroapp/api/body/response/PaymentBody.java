/*
 * Holds a PaymentModel read from the response's "result" key.
 */
package com.cytelio.thebroapp.api.body.response;

import com.cytelio.thebroapp.deomainModel.PaymentModel;

public class PaymentBody extends ResultBody<PaymentModel> {
    public PaymentBody(PaymentModel result) {
        super(result);
    }
}
