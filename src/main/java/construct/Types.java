package construct;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class Types {
    private Types() {
    }

    /**
     * The types that reflection hands out are already canonical, so this gives the type itself.
     */
    public static Type canonicalize(Type type) {
        return type;
    }

    public static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // For List<String>[] this gives List[].class, the class of an empty array of the raw
            // component type.
            return Array.newInstance(rawTypeOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // A wildcard always has an upper bound, Object when none is written, so index 0 is
            // always there.
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        }
        // A type variable stands for any object.
        return Object.class;
    }
}
