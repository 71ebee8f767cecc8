package com.miratix;

import com.facebook.FacebookSdk;
import com.miratix.utils.CustomApplication;

import org.robolectric.Shadows;

/**
 * The host's part of a start, as a device does it: the VM names itself Dalvik, so Retrofit picks its
 * Android platform and answers on the main thread; no Play services' advertising id service can be
 * bound (Robolectric would connect a null binder, for which the Facebook SDK waits forever); and
 * the Facebook SDK's provider in the manifest initialises the SDK before the application starts
 * (Robolectric starts no providers).
 */
public class HostApplication extends CustomApplication {
    @Override
    public void onCreate() {
        System.setProperty("java.vm.name", "Dalvik");
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
