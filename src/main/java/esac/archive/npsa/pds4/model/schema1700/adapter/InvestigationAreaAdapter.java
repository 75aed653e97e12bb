/*
 * Gives PdsInvestigationArea access to a JAXB InvestigationArea. The name and type forward as
 * strings, and the internal references come back as a list built by Adapters.wrap with
 * InternalReferenceAdapter.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.InvestigationArea;

import java.util.List;

class InvestigationAreaAdapter implements PdsInvestigationArea {
    private final InvestigationArea investigationArea;

    /**
     * Starts from an empty InvestigationArea, with no name, no type and no references.
     */
    InvestigationAreaAdapter() {
        this(new InvestigationArea());
    }

    InvestigationAreaAdapter(InvestigationArea investigationArea) {
        this.investigationArea = investigationArea;
    }

    @Override
    public Object getJaxbObject() {
        return investigationArea;
    }

    @Override
    public String getName() {
        return investigationArea.getName();
    }

    @Override
    public void setName(String name) {
        investigationArea.setName(name);
    }

    @Override
    public String getType() {
        return investigationArea.getType();
    }

    @Override
    public void setType(String type) {
        investigationArea.setType(type);
    }

    @Override
    public List<PdsInternalReference> getInternalReferences() {
        // Unlike the modification history in IdentificationAreaAdapter, no container is created
        // here: the JAXB reference list is handed to Adapters.wrap exactly as the getter returns
        // it.
        return Adapters.wrap(investigationArea.getInternalReference(), InternalReferenceAdapter::new);
    }
}
