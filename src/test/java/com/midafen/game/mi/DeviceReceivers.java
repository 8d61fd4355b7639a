package com.midafen.game.mi;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Android keeps each context's receiver registrations apart: unregistering a receiver from one
 * activity leaves another activity's registration of the same receiver object in place.
 * Robolectric's own unregisterReceiver drops every registration, and here all activities share one
 * context, so one call removes one registration.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceReceivers extends ShadowContextImpl {
    @Override
    @Implementation
    protected void unregisterReceiver(BroadcastReceiver receiver) {
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        List<ShadowApplication.Wrapper> registered = ReflectionHelpers.getField(instrumentation, "registeredReceivers");
        synchronized (registered) {
            for (ShadowApplication.Wrapper wrapper : registered) {
                if (wrapper.broadcastReceiver == receiver) {
                    registered.remove(wrapper);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("Receiver not registered: " + receiver);
    }
}
