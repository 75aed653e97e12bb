/*
 * Adapts one JAXB ObservingSystemComponent to PdsObservingSystemComponent. The name, type and
 * description forward as strings. The single internal reference is wrapped in a new
 * InternalReferenceAdapter on read, and on write it is unwrapped with asJaxb and cast to the JAXB
 * InternalReference.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.PdsObservingSystemComponent;
import esac.archive.npsa.pds4.model.schema1700.jaxb.InternalReference;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObservingSystemComponent;

public class ObservingSystemComponentAdapter implements PdsObservingSystemComponent {
    private final ObservingSystemComponent observingSystemComponent;

    /**
     * The class is public but both constructors are package-private, so code outside this package
     * cannot construct it directly.
     */
    ObservingSystemComponentAdapter() {
        this(new ObservingSystemComponent());
    }

    ObservingSystemComponentAdapter(ObservingSystemComponent observingSystemComponent) {
        this.observingSystemComponent = observingSystemComponent;
    }

    @Override
    public Object getJaxbObject() {
        return observingSystemComponent;
    }

    @Override
    public String getName() {
        return observingSystemComponent.getName();
    }

    @Override
    public void setName(String name) {
        observingSystemComponent.setName(name);
    }

    @Override
    public String getType() {
        // The type is a free string; this adapter does not check it against any fixed set.
        return observingSystemComponent.getType();
    }

    @Override
    public void setType(String type) {
        observingSystemComponent.setType(type);
    }

    @Override
    public String getDescription() {
        return observingSystemComponent.getDescription();
    }

    @Override
    public void setDescription(String description) {
        observingSystemComponent.setDescription(description);
    }

    @Override
    public PdsInternalReference getInternalReference() {
        // Each call builds a new adapter, and null is passed through when the component has no
        // internal reference.
        return new InternalReferenceAdapter(observingSystemComponent.getInternalReference());
    }

    @Override
    public void setInternalReference(PdsInternalReference pdsInternalReference) {
        // The cast throws ClassCastException unless asJaxb yields a schema1700 InternalReference,
        // and a null argument throws NullPointerException.
        observingSystemComponent.setInternalReference(
                (InternalReference) pdsInternalReference.asJaxb());
    }
}
