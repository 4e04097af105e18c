package com.beldetro.pro.repo;

import com.beldetro.pro.core.Settings;

/**
 * The backend's settings as last fetched; null until then.
 */
public class SettingsRepo {

    private static volatile Settings settings;

    public static Settings getSettings() {
        return settings;
    }

    public static void setSettings(Settings newSettings) {
        settings = newSettings;
    }
}
