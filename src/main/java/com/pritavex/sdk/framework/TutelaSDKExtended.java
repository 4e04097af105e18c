/*
 * Gives same-package callers certificate-based upload and DSC verification by passing the context
 * and certificate unchanged to TutelaCertificateHandler; any TUException propagates.
 */
package com.pritavex.sdk.framework;

import android.content.Context;

@SuppressWarnings({"PointlessBitwiseExpression", "SameParameterValue", "unused"})
public class TutelaSDKExtended {

    protected static void uploadUsingCertificate(Context context, String cert) throws TUException{
    	TutelaCertificateHandler.upload(context,cert);
    }
    protected static void verifyDSCUsingCertificate(Context context, String cert) throws TUException{
    	TutelaCertificateHandler.verifyDsc(context,cert);
    }
}
