/*
 * Lazily caches EventBus.getDefault() in a static field; the private constructor blocks
 * instantiation.
 */
package com.ellevik.tuktuk.utilities;

import de.greenrobot.event.EventBus;

public class BusProvider {

    private static EventBus mBus;

    private BusProvider() {
    }

    public static EventBus getInstance() {
        if (mBus == null) {
            mBus = EventBus.getDefault();
        }
        return mBus;
    }

}
