/*
 * Adapts the JAXB ArchivalInformationPackage to the PdsArchivalInformationPackage interface by
 * passing each call on to the wrapped object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsArchivalInformationPackage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ArchivalInformationPackage;

/**
 * Wraps an ArchivalInformationPackage without copying it; its description is its only member.
 */
class ArchivalInformationPackageAdapter implements PdsArchivalInformationPackage {
    private final ArchivalInformationPackage archivalInformationPackage;

    /**
     * Wraps a new, empty JAXB object.
     */
    ArchivalInformationPackageAdapter() {
        this(new ArchivalInformationPackage());
    }

    ArchivalInformationPackageAdapter(ArchivalInformationPackage archivalInformationPackage) {
        this.archivalInformationPackage = archivalInformationPackage;
    }

    /**
     * Returns the wrapped instance itself, so values set through the adapter are the ones the JAXB
     * object holds.
     */
    @Override
    public Object getJaxbObject() {
        return archivalInformationPackage;
    }

    @Override
    public String getDescription() {
        return archivalInformationPackage.getDescription();
    }

    @Override
    public void setDescription(String description) {
        archivalInformationPackage.setDescription(description);
    }
}
