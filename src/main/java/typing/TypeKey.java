/*
 * Pairs a canonicalized Type with its raw class; the raw class is derived from the canonical form,
 * not from the input.
 */
package typing;

import construct.Types;

import java.lang.reflect.Type;

public final class TypeKey {
    public final Type type;
    public final Class<?> rawType;

    public TypeKey(Type type) {
        this.type = Types.canonicalize(type);
        this.rawType = Types.rawTypeOf(this.type);
    }
}
