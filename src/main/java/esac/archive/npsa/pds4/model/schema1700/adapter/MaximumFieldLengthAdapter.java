/*
 * Lets a JAXB MaximumFieldLength be handled as a PdsFileSize, so size-handling code can read and
 * set its value and unit without knowing the JAXB type. The value forwards unchanged. The unit
 * goes out as a new UnitsOfStorageAdapter and comes in unwrapped with asJaxb and cast to
 * UnitsOfStorage.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.MaximumFieldLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

class MaximumFieldLengthAdapter implements PdsFileSize {
    private final MaximumFieldLength maximumFieldLength;

    /**
     * Starts from an empty MaximumFieldLength, with no value or unit.
     */
    MaximumFieldLengthAdapter() {
        this(new MaximumFieldLength());
    }

    MaximumFieldLengthAdapter(MaximumFieldLength maximumFieldLength) {
        this.maximumFieldLength = maximumFieldLength;
    }

    @Override
    public Object getJaxbObject() {
        return maximumFieldLength;
    }

    @Override
    public BigInteger getValue() {
        return maximumFieldLength.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        maximumFieldLength.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Builds a new adapter per call, passing null through when no unit is set.
        return new UnitsOfStorageAdapter(maximumFieldLength.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // The cast throws ClassCastException unless asJaxb yields a schema1700 UnitsOfStorage.
        maximumFieldLength.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
