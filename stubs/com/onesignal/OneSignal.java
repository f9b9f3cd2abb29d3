package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal 3.x push SDK (com.onesignal:OneSignal), a service that can't be had
 * here: the start-up builder is accepted and init() registers nothing.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
        }
    }
}
