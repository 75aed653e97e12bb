/*
 * Lets a JAXB MaximumRecordLength be treated as a PdsFileSize by forwarding its BigInteger value
 * and its unit. The unit is wrapped in a new UnitsOfStorageAdapter on each read, and on each write
 * it is unwrapped with asJaxb and cast back to the JAXB UnitsOfStorage type.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.MaximumRecordLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

class MaximumRecordLengthAdapter implements PdsFileSize {
    private final MaximumRecordLength maximumRecordLength;

    /**
     * Starts from an empty MaximumRecordLength, so the value and unit read as unset.
     */
    MaximumRecordLengthAdapter() {
        this(new MaximumRecordLength());
    }

    MaximumRecordLengthAdapter(MaximumRecordLength maximumRecordLength) {
        this.maximumRecordLength = maximumRecordLength;
    }

    @Override
    public Object getJaxbObject() {
        return maximumRecordLength;
    }

    @Override
    public BigInteger getValue() {
        return maximumRecordLength.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        maximumRecordLength.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // When the element carries no unit, null is passed to the new adapter.
        return new UnitsOfStorageAdapter(maximumRecordLength.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // A null pdsUnit throws NullPointerException, and a non-UnitsOfStorage JAXB object throws
        // ClassCastException.
        maximumRecordLength.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
