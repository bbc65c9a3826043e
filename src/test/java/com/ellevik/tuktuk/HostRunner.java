package com.ellevik.tuktuk;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the app's device. The VM names itself as Android's does, so that Retrofit hands its callbacks to
 * the main thread as it does on a device.
 */
public class HostRunner extends RobolectricTestRunner {

    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
