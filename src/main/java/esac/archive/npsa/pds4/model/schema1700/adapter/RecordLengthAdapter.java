/*
 * Exposes a record length, a BigInteger value with a storage unit, as a PdsFileSize. The adapter
 * holds the JAXB object itself, so setValue and setUnit change the label it came from.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

import java.math.BigInteger;

/* package-private */ class RecordLengthAdapter implements PdsFileSize {
    private final RecordLength recordLength;

    RecordLengthAdapter() {
        this(new RecordLength());
    }

    RecordLengthAdapter(RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    @Override
    public Object getJaxbObject() {
        return recordLength;
    }

    @Override
    public BigInteger getValue() {
        return recordLength.getValue();
    }

    @Override
    public void setValue(BigInteger value) {
        recordLength.setValue(value);
    }

    @Override
    public PdsUnitsOfStorage getUnit() {
        // Each call wraps the current unit in a new UnitsOfStorageAdapter; units for setUnit come
        // from Schema1700Factory.newUnitsOfStorage.
        return new UnitsOfStorageAdapter(recordLength.getUnit());
    }

    @Override
    public void setUnit(PdsUnitsOfStorage pdsUnit) {
        recordLength.setUnit((UnitsOfStorage) pdsUnit.asJaxb());
    }

}
