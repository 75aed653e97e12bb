/*
 * Exposes a JAXB FieldLength through the general PdsFileSize interface, so a field width is read
 * and set like any other size. The size is a BigInteger value plus a unit, which is handed out as
 * a UnitsOfStorageAdapter and stored back by unwrapping and casting.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

/**
 * Same shape as FileSizeAdapter but over a FieldLength, the width of a character field.
 */
class FieldLengthAdapter implements PdsFileSize {
    private final FieldLength fieldLength;

    FieldLengthAdapter() {
        this(new FieldLength());
    }

    FieldLengthAdapter(FieldLength fieldLength) {
        this.fieldLength = fieldLength;
    }

    @Override
    public Object getJaxbObject() {
        return fieldLength;
    }

    @Override
    public BigInteger getValue() {
        return fieldLength.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        fieldLength.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Each call wraps the current unit afresh, so no unit object is cached here.
        return new UnitsOfStorageAdapter(fieldLength.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        fieldLength.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
