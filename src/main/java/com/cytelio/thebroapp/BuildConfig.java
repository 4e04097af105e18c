package com.cytelio.thebroapp;

/**
 * Build constants (a Gradle build generates this class; here it is kept by hand).
 */
public final class BuildConfig {

    public static final Constant.FlavorType FLAVOR_TYPE = Constant.FlavorType.PROD;
}
