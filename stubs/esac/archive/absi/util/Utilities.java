/*
 * Stand-in for the archive framework library (esac.archive.absi), which no registry serves:
 * only the members that this program calls.
 */
package esac.archive.absi.util;

/**
 * General helpers.
 */
public class Utilities {

    private Utilities() {
    }

    /**
     * Unchecked cast to the caller's target type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }
}
