/*
 * Turns values into UTF-8 JSON bytes and back, and builds method calls and replies on top of those
 * two steps. Every encode goes through JSONObject.wrap, and every decode reads all remaining bytes
 * of the buffer. One shared instance is used because the codec holds no state.
 */
package channels;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * UTF-8 JSON: a call is {"method", "args"}, a success [result], an error [code, message, details].
 * Decoded objects and arrays stay JSONObject and JSONArray.
 */
public final class JsonCodec implements MethodCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    private JsonCodec() {
    }

    @Override
    public ByteBuffer encode(Object value) {
        Object json = JSONObject.wrap(value);
        // wrap returns a String unchanged and valueOf would print it without quotes, so strings
        // are quoted to stay valid JSON; for example, hi becomes "hi".
        String text = json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public Object decode(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Reading consumes the buffer, so its position ends at the limit and the same buffer
        // cannot be decoded twice.
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            Object value = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
            // A JSON null decodes to Java null, so the text null yields null.
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public IncomingCall decodeCall(ByteBuffer message) {
        // The message must hold a JSON object; an array or a plain value fails this cast.
        JSONObject json = (JSONObject) decode(message);
        Object arguments = json.opt("args");
        return new IncomingCall(json.optString("method"), arguments == JSONObject.NULL ? null : arguments);
    }

    @Override
    public ByteBuffer encodeSuccess(Object result) {
        // A success is a one-element array, so a result of 5 encodes as [5].
        return encode(Arrays.asList(result));
    }

    @Override
    public ByteBuffer encodeError(String code, String message, Object details) {
        return encode(Arrays.asList(code, message, details));
    }
}
