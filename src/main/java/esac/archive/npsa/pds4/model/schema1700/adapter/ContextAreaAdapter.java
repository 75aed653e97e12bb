package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsInvestigationArea;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;

import java.util.List;

/**
 * Wraps a ContextArea without copying it. Both lists write through to the JAXB lists, so areas
 * and systems added to them land in the label.
 */
class ContextAreaAdapter implements PdsContextArea {
    private final ContextArea contextArea;

    ContextAreaAdapter() {
        this(new ContextArea());
    }

    ContextAreaAdapter(ContextArea contextArea) {
        this.contextArea = contextArea;
    }

    @Override
    public Object getJaxbObject() {
        return contextArea;
    }

    @Override
    public List<PdsInvestigationArea> getInvestigationAreas() {
        return Adapters.wrap(contextArea.getInvestigationArea(), InvestigationAreaAdapter::new);
    }

    @Override
    public List<PdsObservingSystem> getObservingSystems() {
        return Adapters.wrap(contextArea.getObservingSystem(), ObservingSystemAdapter::new);
    }
}
