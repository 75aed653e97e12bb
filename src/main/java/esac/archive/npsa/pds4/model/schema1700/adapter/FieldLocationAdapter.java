/*
 * Exposes a JAXB FieldLocation through PdsFileSize, so a field's starting byte is handled with the
 * same value-and-unit calls as a size; reads and writes go straight to the wrapped object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldLocation;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

/**
 * Same shape as FileSizeAdapter but over a FieldLocation, the first byte of a character field.
 */
class FieldLocationAdapter implements PdsFileSize {
    private final FieldLocation fieldLocation;

    FieldLocationAdapter() {
        this(new FieldLocation());
    }

    FieldLocationAdapter(FieldLocation fieldLocation) {
        this.fieldLocation = fieldLocation;
    }

    @Override
    public Object getJaxbObject() {
        return fieldLocation;
    }

    @Override
    public BigInteger getValue() {
        return fieldLocation.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        fieldLocation.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        return new UnitsOfStorageAdapter(fieldLocation.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // The unit must unwrap to a UnitsOfStorage; any other JAXB type throws ClassCastException
        // and a null unit throws NullPointerException, leaving the location unchanged.
        fieldLocation.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
