/*
 * Adapts a JAXB ObservingSystem to PdsObservingSystem. The name and description forward as
 * strings. The component list is wrapped by Adapters.wrap, which builds
 * ObservingSystemComponentAdapter instances through that class's one-argument constructor.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsObservingSystem;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObservingSystem;

import java.util.List;

class ObservingSystemAdapter implements PdsObservingSystem {
    private final ObservingSystem observingSystem;

    /**
     * Starts from an empty ObservingSystem, with no name, description or components.
     */
    ObservingSystemAdapter() {
        this(new ObservingSystem());
    }

    ObservingSystemAdapter(ObservingSystem observingSystem) {
        this.observingSystem = observingSystem;
    }

    @Override
    public Object getJaxbObject() {
        return observingSystem;
    }

    @Override
    public String getName() {
        return observingSystem.getName();
    }

    @Override
    public void setName(String name) {
        observingSystem.setName(name);
    }

    @Override
    public String getDescription() {
        // The description is forwarded unchanged, with no length or content check here.
        return observingSystem.getDescription();
    }

    @Override
    public void setDescription(String description) {
        observingSystem.setDescription(description);
    }

    @Override
    public List<PdsObservingSystemComponent> getComponents() {
        // The JAXB component list is passed to Adapters.wrap as returned, with no container
        // created first. This differs from IdentificationAreaAdapter, which creates its history
        // container before wrapping.
        return Adapters.wrap(observingSystem.getObservingSystemComponent(),
                ObservingSystemComponentAdapter::new);
    }
}
