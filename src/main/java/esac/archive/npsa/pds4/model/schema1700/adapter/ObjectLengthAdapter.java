/*
 * Presents a JAXB ObjectLength as a PdsFileSize by forwarding the value and unit. InventoryAdapter
 * uses it for the inventory's object length. Reads of the unit give a new UnitsOfStorageAdapter,
 * and writes unwrap the argument with asJaxb and cast it to UnitsOfStorage.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObjectLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

class ObjectLengthAdapter implements PdsFileSize {
    private final ObjectLength objectLength;

    /**
     * Starts from an empty ObjectLength, with no value or unit.
     */
    ObjectLengthAdapter() {
        this(new ObjectLength());
    }

    ObjectLengthAdapter(ObjectLength objectLength) {
        this.objectLength = objectLength;
    }

    @Override
    public Object getJaxbObject() {
        return objectLength;
    }

    @Override
    public BigInteger getValue() {
        return objectLength.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        objectLength.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Built fresh on every call, with null passed through when there is no unit.
        return new UnitsOfStorageAdapter(objectLength.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // The cast needs a schema1700 UnitsOfStorage from asJaxb; anything else throws
        // ClassCastException.
        objectLength.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
