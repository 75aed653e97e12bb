package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsUnitsOfStorage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.UnitsOfStorage;

/**
 * Wraps one UnitsOfStorage constant, whose name is its schema value, for example "byte". The
 * constant cannot change, so setName puts the constant of the new name in its place.
 */
class UnitsOfStorageAdapter implements PdsUnitsOfStorage {
    private UnitsOfStorage unitsOfStorage;

    UnitsOfStorageAdapter(UnitsOfStorage unitsOfStorage) {
        this.unitsOfStorage = unitsOfStorage;
    }

    @Override
    public Object getJaxbObject() {
        return unitsOfStorage;
    }

    @Override
    public String getName() {
        return unitsOfStorage.value();
    }

    @Override
    public void setName(String name) {
        // A name outside the schema's units throws IllegalArgumentException.
        unitsOfStorage = UnitsOfStorage.fromValue(name);
    }
}
