/*
 * Exposes a JAXB IdentificationArea as a PdsIdentificationArea, reading and writing its identity
 * strings directly on the wrapped object. The modification history is the one member that does
 * more than forward. Its JAXB container may be absent, so it is created and attached first, and
 * only then is its detail list wrapped with ModificationDetailAdapter through Adapters.wrap.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.schema1700.jaxb.IdentificationArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ModificationHistory;

import java.util.List;

class IdentificationAreaAdapter implements PdsIdentificationArea {
    private final IdentificationArea identificationArea;

    /**
     * Starts from an empty IdentificationArea. The other constructor keeps the given object by
     * reference, so every setter changes that caller-supplied object.
     */
    IdentificationAreaAdapter() {
        this(new IdentificationArea());
    }

    IdentificationAreaAdapter(final IdentificationArea identificationArea) {
        this.identificationArea = identificationArea;
    }

    @Override
    public Object getJaxbObject() {
        return identificationArea;
    }

    @Override
    public String getLogicalId() {
        // The interface's logicalId maps onto the JAXB logicalIdentifier property.
        return identificationArea.getLogicalIdentifier();
    }

    @Override
    public void setLogicalId(final String logicalId) {
        identificationArea.setLogicalIdentifier(logicalId);
    }

    @Override
    public String getVersionId() {
        return identificationArea.getVersionId();
    }

    @Override
    public void setVersionId(final String versionId) {
        identificationArea.setVersionId(versionId);
    }

    @Override
    public String getTitle() {
        return identificationArea.getTitle();
    }

    @Override
    public void setTitle(final String title) {
        identificationArea.setTitle(title);
    }

    @Override
    public String getProductClass() {
        return identificationArea.getProductClass();
    }

    @Override
    public void setProductClass(final String productClass) {
        identificationArea.setProductClass(productClass);
    }

    @Override
    public String getInformationModelVersion() {
        // Returned exactly as stored; no check is made against the modification detail versions.
        return identificationArea.getInformationModelVersion();
    }

    @Override
    public void setInformationModelVersion(final String informationModelVersion) {
        identificationArea.setInformationModelVersion(informationModelVersion);
    }

    @Override
    public List<PdsModificationDetail> getModificationHistory() {
        // Create the history on demand so details added to the returned list are kept
        ModificationHistory history = identificationArea.getModificationHistory();
        // Because of this branch, calling the getter can change the wrapped area. Afterwards the
        // area always holds a ModificationHistory, possibly with an empty detail list, and that
        // history appears when the area is written out.
        if (history == null) {
            history = new ModificationHistory();
            identificationArea.setModificationHistory(history);
        }

        // Each call wraps the current JAXB detail list anew, and ModificationDetailAdapter
        // instances are produced through its one-argument constructor.
        return Adapters.wrap(history.getModificationDetail(), ModificationDetailAdapter::new);
    }
}
