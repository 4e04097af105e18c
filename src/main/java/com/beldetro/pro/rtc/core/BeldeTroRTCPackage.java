/*
 * Registers two native modules with React Native, the call-event broadcaster and AudioModeModule,
 * both built on the same application context, and supplies no custom views.
 */
package com.beldetro.pro.rtc.core;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeldeTroRTCPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();

        // Each call creates fresh module instances bound to the given context.
        modules.add(new BeldeTroRTCModule(reactContext));
        modules.add(new AudioModeModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
