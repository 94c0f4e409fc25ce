/*
 * Exposes a JavaScript module named ToastNative whose show method passes a message and duration to
 * MyUtil.showToast along with the current activity.
 */
package com.ellerio.jnexpertapp.MyModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ToastModule extends ReactContextBaseJavaModule {

    public ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return "ToastNative";
    }

    @ReactMethod
    public void show(String message, int duration) {
        // The duration value from JavaScript is forwarded unchanged.
        MyUtil.showToast(getCurrentActivity(),message,duration);
    }
}
