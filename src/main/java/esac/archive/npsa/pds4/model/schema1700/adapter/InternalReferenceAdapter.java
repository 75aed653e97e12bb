/*
 * Forwards the lidReference, lidvidReference and referenceType properties of a JAXB
 * InternalReference through PdsInternalReference, with no checks or conversion.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsInternalReference;
import esac.archive.npsa.pds4.model.schema1700.jaxb.InternalReference;

class InternalReferenceAdapter implements PdsInternalReference {
    private final InternalReference internalReference;

    /**
     * An empty InternalReference leaves all three properties unset until the setters fill them.
     */
    InternalReferenceAdapter() {
        this(new InternalReference());
    }

    InternalReferenceAdapter(InternalReference internalReference) {
        this.internalReference = internalReference;
    }

    @Override
    public Object getJaxbObject() {
        return internalReference;
    }

    @Override
    public String getLidReference() {
        return internalReference.getLidReference();
    }

    @Override
    public void setLidReference(String lidReference) {
        // Sets only lidReference and leaves lidvidReference as it was, so both can end up set on
        // the same element.
        internalReference.setLidReference(lidReference);
    }

    @Override
    public String getLidvidReference() {
        return internalReference.getLidvidReference();
    }

    @Override
    public void setLidvidReference(String lidvidReference) {
        internalReference.setLidvidReference(lidvidReference);
    }

    @Override
    public String getReferenceType() {
        // The reference type is stored as a plain string, with no check on its value in this
        // adapter.
        return internalReference.getReferenceType();
    }

    @Override
    public void setReferenceType(String referenceType) {
        internalReference.setReferenceType(referenceType);
    }
}
