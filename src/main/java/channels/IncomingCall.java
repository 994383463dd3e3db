package channels;

import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class IncomingCall {
    public final String method;
    public final Object arguments;

    public IncomingCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Reads a key of a Map or JSONObject argument; a missing key and JSON null read as null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (this.arguments == null) {
            return null;
        }
        if (this.arguments instanceof Map) {
            // A Map cannot tell a missing key from a null value; both read as null.
            return (T) ((Map<?, ?>) this.arguments).get(key);
        }
        // Any argument that is not a Map is cast to JSONObject, so other types throw
        // ClassCastException.
        Object value = ((JSONObject) this.arguments).opt(key);
        return value == JSONObject.NULL ? null : (T) value;
    }
}
