// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration (ads: no ad is ever shown).
package com.applovin.sdk;

/**
 * Holds only the consent state, unlike AppLovin's.
 */
public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private final ConsentDialogState consentDialogState;

    AppLovinSdkConfiguration(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }
}
