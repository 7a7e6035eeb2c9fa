// Stands in for an AllShare service provider: what the service connector hands back once connected.
package com.sec.android.allshare;

public abstract class ServiceProvider {

    protected ServiceProvider() {
    }

    public abstract DeviceFinder getDeviceFinder();
}
