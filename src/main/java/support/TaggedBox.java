/*
 * Acts either as a SystemChrome method-call handler or as an empty-EnumSet factory, chosen by the
 * constructor's arguments. onMethodCall decodes the arguments through TaggedHolder's static
 * decoders using this box's holder. It hands the decoded value to the target, then answers success
 * with null. Unknown methods get notImplemented, and decoding failures get an error reply.
 * construct takes the element class from a parameterized type and returns an empty EnumSet of it.
 */
package support;

import channels.CallHandler;
import channels.IncomingCall;
import channels.ResultHandler;

import construct.InstanceFactory;

import handlers.TaggedHandler;

import io.sentry.TaggedHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind picks the role: 22 is the "flutter/platform" handler, value its TaggedHolder; 4 makes an
 * EnumSet, value its type. target is where a box hands things on: the platform handler's
 * TaggedHandler, or the key-event channel of a key-event holder.
 */
public final class TaggedBox implements CallHandler, InstanceFactory {
    public final int kind;
    public final Object value;
    public Object target;

    public TaggedBox(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Decodes a SystemChrome call and hands the decoded value to target, when one is set.
     */
    @Override
    public void onMethodCall(IncomingCall call, ResultHandler result) {
        // The cast runs before the switch, so the value must be a TaggedHolder even for calls that
        // end in notImplemented; anything else throws ClassCastException.
        TaggedHolder holder = (TaggedHolder) this.value;
        Object decoded;
        try {
            switch (call.method) {
                case "SystemChrome.setPreferredOrientations":
                    // Arguments are cast per method: a JSONArray here and for overlays, a String
                    // for the UI mode and a JSONObject for the style; a wrong type throws
                    // ClassCastException, which this catch does not handle.
                    decoded = TaggedHolder.decodeOrientations(holder, (JSONArray) call.arguments);
                    break;
                case "SystemChrome.setEnabledSystemUIOverlays":
                    decoded = TaggedHolder.decodeSystemUiOverlays(holder, (JSONArray) call.arguments);
                    break;
                case "SystemChrome.setEnabledSystemUIMode":
                    decoded = TaggedHolder.decodeSystemUiMode(holder, (String) call.arguments);
                    break;
                case "SystemChrome.setSystemUIOverlayStyle":
                    decoded = TaggedHolder.decodeSystemChromeStyle(holder, (JSONObject) call.arguments);
                    break;
                default:
                    // Unknown methods return early, so the target is not called and no success
                    // reply is sent.
                    result.notImplemented();
                    return;
            }
        } catch (NoSuchFieldException | JSONException e) {
            // The exception's message becomes the error message, and the target is not called.
            result.error("error", e.getMessage(), null);
            return;
        }
        // With no target set, the call still succeeds and the decoded value is dropped.
        if (this.target != null) {
            ((TaggedHandler) this.target).apply(call.method, decoded);
        }
        // Success is sent only after the target returns, so an exception thrown by the target
        // means no reply.
        result.success(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object construct() {
        Type type = (Type) this.value;
        // A raw EnumSet type carries no element class, so it is rejected.
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalStateException("Invalid EnumSet type: " + type);
        }
        // EnumSet has one type argument, so EnumSet<SystemUiOverlay> yields SystemUiOverlay.class.
        Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        // A type variable or wildcard, as in EnumSet<T>, is not a Class and is rejected.
        if (!(elementType instanceof Class)) {
            throw new IllegalStateException("Invalid EnumSet type: " + type);
        }
        return EnumSet.noneOf((Class) elementType);
    }
}
