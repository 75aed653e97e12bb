/*
 * Presents a JAXB Offset as a PdsFileSize by forwarding its value and unit. InventoryAdapter uses
 * it for the inventory's offset. The unit is wrapped in a new UnitsOfStorageAdapter on each read,
 * and on each write it is unwrapped with asJaxb and cast to UnitsOfStorage.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Offset;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

class OffsetAdapter implements PdsFileSize {
    private final Offset offset;

    /**
     * Starts from an empty Offset, with no value or unit.
     */
    OffsetAdapter() {
        this(new Offset());
    }

    OffsetAdapter(Offset offset) {
        this.offset = offset;
    }

    @Override
    public Object getJaxbObject() {
        return offset;
    }

    @Override
    public BigInteger getValue() {
        return offset.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        offset.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Built fresh per call, with null passed through when no unit is set.
        return new UnitsOfStorageAdapter(offset.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // A non-UnitsOfStorage JAXB object from asJaxb throws ClassCastException here.
        offset.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
