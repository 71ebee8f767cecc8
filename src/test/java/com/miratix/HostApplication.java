package com.miratix;

import com.facebook.FacebookSdk;
import com.miratix.utils.CustomApplication;

/**
 * The host's part of a start, as a device does it: the VM names itself Dalvik, so Retrofit picks its
 * Android platform and answers on the main thread, and the Facebook SDK's provider in the manifest
 * initialises the SDK before the application starts (Robolectric starts no providers).
 */
public class HostApplication extends CustomApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
