/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.util;

/**
 * Reflection helpers.
 */
public class Reflection {

    private Reflection() {
    }

    /**
     * Creates a new instance of the named class through its no-argument constructor.
     *
     * @throws IllegalArgumentException naming the class when it cannot be made
     */
    public static <T> T make(String className) {
        try {
            return Utilities.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalArgumentException("Could not make an instance of [" + className + "].", e);
        }
    }
}
