/*
 * Presents a JAXB FileSize element through the PdsFileSize interface by forwarding the value and
 * unit to the wrapped object. The unit crosses the boundary in two ways: reads return a fresh
 * UnitsOfStorageAdapter, and writes take the JAXB object from the argument's asJaxb.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileSize;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

class FileSizeAdapter implements PdsFileSize {
    private final FileSize fileSize;

    /**
     * Starts from an empty FileSize, so the value and unit stay at the JAXB defaults until they
     * are set.
     */
    FileSizeAdapter() {
        this(new FileSize());
    }

    FileSizeAdapter(FileSize fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public Object getJaxbObject() {
        return fileSize;
    }

    @Override
    public BigInteger getValue() {
        return fileSize.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        fileSize.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Builds a new adapter on every call. When the element has no unit, null is passed to it.
        return new UnitsOfStorageAdapter(fileSize.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        // The cast throws ClassCastException if asJaxb does not yield a schema1700 UnitsOfStorage,
        // and a null pdsUnit throws NullPointerException.
        fileSize.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }
}
