package esac.archive.npsa.bundlegen.util;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

/**
 * Utility class for returning well-defined exceptions
 */
public class ExceptionUtils {

    /** Private constructor to prevent instantiating */
    private ExceptionUtils(){}

    /**
     * Creates a new exception
     * @param message The error message
     * @return An {@link BundleGeneratorException}
     */
    public static BundleGeneratorException exception(String message) {
        // A null cause leaves the exception without a chained cause.
        return exception(message, null);
    }

    /**
     * Creates a new exception
     * @param message The error message
     * @param cause  The cause
     * @return An {@link BundleGeneratorException}
     */
    public static BundleGeneratorException exception(String message, Exception cause) {
        // The exception is returned rather than thrown, so callers write "throw
        // ExceptionUtils.exception(...)" and the compiler sees the throw.
        return new BundleGeneratorException(message, cause);
    }

}
