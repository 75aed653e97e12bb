package esac.archive.npsa.bundlegen.validation;

/**
 * Checked exception for any failure while generating, updating or packaging a bundle.
 */
public class BundleGeneratorException extends Exception {

    private static final long serialVersionUID = 1L;

    public BundleGeneratorException(String message) {
        super(message);
    }

    public BundleGeneratorException(String message, Exception cause) {
        super(message, cause);
    }
}
