/*
 * Quantity with a BigInteger value and a PdsUnitsOfStorage unit, reused for sizes, lengths and
 * offsets.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsFileSize extends PdsObject {

    BigInteger getValue();

    void setValue(BigInteger value);

    PdsUnitsOfStorage getUnit();

    void setUnit(PdsUnitsOfStorage unit);

}
