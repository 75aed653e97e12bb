package esac.archive.npsa.bundlegen.validation;

/**
 * Checked exception for a delivery that fails validation. Its message lists the validator's
 * entries, one a line.
 */
public class Pds4ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public Pds4ValidationException(Pds4DeliveryValidator validator) {
        super("The delivery is not valid:\n" + String.join("\n", validator.getValidationErrorLog()));
    }
}
