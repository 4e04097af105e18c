/*
 * Defines the SDK's checked exception, which keeps its message in a field of its own and gives
 * subclasses shared message texts and error-code bases. The message constants are grouped by the
 * operation that raises them: initialization, manifest checks, configuration, registration and
 * upload, and certificate validation. Error codes derive from a single negative base:
 * getBaseErrorCode returns it and getHalfBaseErrorCode halves it.
 */
package com.pritavex.sdk.framework;

public class TUException extends Exception{

    /**
     * Holds the message passed to the constructor, or "Exception" when none was given, and is read
     * through getException.
     */
    String exception;
    /**
     * Equals the smallest signed 16-bit value, so the full base and its half give two separate
     * negative starting points for error codes.
     */
    private static int baseErrorCode                        = -32768;

    //Initialize errors
    protected static final String notInitializedMessage                       = "Initialization Exception. Please initialize the SDK.";
    protected static final String missingApiKeyMessage                        = "Missing API key. Please initialize with a valid API key.";
    protected static final String invalidApiKeyMessage                        = "Your Tutela API Key is an invalid API key. Please initialize with a valid API key.";
    protected static final String missingApplicationReferenceMessage          = "Missing application reference. Please initialize with application reference.";

    //validate manifest methods errors
    protected static final String missingDeclarationFormat                    = "Missing %s declaration. Please add the '%s' to your app manifest.";
    /**
     * Takes a single %s argument, the service name that was actually found.
     */
    protected static final String invalidServiceNameFormat                    = "The service name must be TutelaSDKService but instead it is %s.";
    protected static final String invalidServiceMessage                       = "The Service passed is NULL or is not extending TutelaSDKService.class.";
    protected static final String nullConfigMessage                           = "TutelaSDKConfig is null. Please add valid TutelaSDKConfig.";

    //setConfiguration methods errors
    protected static final String alreadyInitializedMessage                   = "SDK has already been initialized. Please set the configuration before calling initialize methods.";
    protected static final String invalidContextMessage                       = "Context passed into SDK is missing or not an application context.";
    protected static final String thresholdOutOfRangeMessage                  = "Specified value is below minimum or above maximum threshold. See the Documentation for help.";

    //Register/Upload
    protected static final String deviceNotRegisteredMessage                  = "This device is currently not registered. Please register the SDK using the API call provided to continue.";
    protected static final String deviceNotSupportedMessage                   = "This device is currently not supported.";
    protected static final String securityCheckFailedMessage                  = "Device has failed security check.";

    //validate certificate
    protected static final String invalidBase64CertificateMessage             = "The Certificate provided is not a valid Base64 encoded certificate.";
    protected static final String base64DecodeFailedMessage                   = "The Certificate provided failed during Base64 decode.";
    protected static final String certificateExpiredMessage                   = "The Certificate provided has already expired. Please check the validity of the provided certificate.";
    protected static final String certificateNotYetValidMessage               = "The Certificate provided is not valid yet.";

    /**
     * Throwable's own message stays null here, so getMessage returns null while getException
     * returns "Exception".
     */
    public TUException() {
        this.exception = "Exception";
    }

    /**
     * Stores the same text both as the Throwable message and in the exception field, so getMessage
     * and getException agree.
     */
    public TUException(String message) {
        super(message);
        this.exception = message;
    }

    protected static int getBaseErrorCode(){
        return baseErrorCode;
    }

    protected static int getHalfBaseErrorCode(){
        // The base is even, so the integer division is exact and nothing is lost to rounding
        // toward zero.
        return ((baseErrorCode/2)); //-16384
    }

    public String getException(){
        return exception;
    }
}
