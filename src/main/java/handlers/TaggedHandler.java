package handlers;

import android.app.Activity;
import android.view.Window;

import channels.CallHandler;
import channels.IncomingCall;
import channels.ResultHandler;

import construct.InstanceFactory;

import engine.Endpoint;

import io.sentry.TaggedHolder;

import java.lang.reflect.Constructor;

import platform.SystemChromeStyle;

/**
 * kind picks the role, and delegate means something different per kind: 6 a no-argument
 * constructor to call, 23 and 28 the holder that made this handler. The kind-10 keyboard holder
 * reads delegate as its keyboard manager.
 */
public final class TaggedHandler implements InstanceFactory, CallHandler {
    public final int kind;
    public Object delegate;

    public TaggedHandler(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public Object construct() {
        try {
            // Only kind 6 holds a Constructor; other kinds throw ClassCastException here. Errors
            // thrown by the constructor arrive wrapped in InvocationTargetException.
            return ((Constructor<?>) this.delegate).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to invoke " + this.delegate, e);
        }
    }

    /**
     * The platform views handler: no platform-view controller is part of this code.
     */
    @Override
    public void onMethodCall(IncomingCall call, ResultHandler result) {
        result.notImplemented();
    }

    /**
     * Applies what the platform channel decoded to the Activity of the kind-16 holder. UI overlays
     * and UI mode are handed on but not applied: their window flags are not part of this code.
     */
    public void apply(String method, Object value) {
        // delegate must be a holder whose primary is an Endpoint, or this throws
        // ClassCastException.
        Activity activity = ((Endpoint) ((TaggedHolder) this.delegate).primary).activity;
        if (method.equals("SystemChrome.setPreferredOrientations")) {
            // value must be a non-null Integer orientation constant; null fails on unboxing.
            activity.setRequestedOrientation((Integer) value);
        } else if (method.equals("SystemChrome.setSystemUIOverlayStyle")) {
            SystemChromeStyle style = (SystemChromeStyle) value;
            Window window = activity.getWindow();
            // A null color leaves that bar's color unchanged.
            if (style.statusBarColor != null) {
                window.setStatusBarColor(style.statusBarColor);
            }
            if (style.systemNavigationBarColor != null) {
                window.setNavigationBarColor(style.systemNavigationBarColor);
            }
        }
    }
}
