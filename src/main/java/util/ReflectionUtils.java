package util;

public class ReflectionUtils {
    /** The value of the static int field of that name in an R inner class, or -1 when it has none. */
    public static int getResourceIdByName(Class<?> rClass, String name) {
        try {
            return rClass.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            // -1 also when the class has no public field of that name.
            return -1;
        }
    }
}
