/*
 * Adapts the JAXB Bundle to the PdsBundle interface; each getter and setter reads or writes the
 * wrapped object directly.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsBundle;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Bundle;

/**
 * Wraps a Bundle without copying it. The type is stored in the JAXB bundle type property.
 */
class BundleAdapter implements PdsBundle {
    private final Bundle bundle;

    /**
     * Starts from a new, empty JAXB Bundle.
     */
    BundleAdapter() {
        this(new Bundle());
    }

    BundleAdapter(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The same instance that the setters change, not a copy.
     */
    @Override
    public Object getJaxbObject() {
        return bundle;
    }

    @Override
    public String getDescription() {
        return bundle.getDescription();
    }

    @Override
    public void setDescription(String description) {
        bundle.setDescription(description);
    }

    @Override
    public String getType() {
        return bundle.getBundleType();
    }

    @Override
    public void setType(String type) {
        bundle.setBundleType(type);
    }
}
