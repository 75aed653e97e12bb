/*
 * Exposes a JAXB Collection as a PdsCollection, forwarding description and type straight to it
 * with no conversion or checks.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsCollection;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Collection;

/**
 * Wraps a Collection without copying it. The type is stored in the JAXB collection type property.
 */
class CollectionAdapter implements PdsCollection {
    private final Collection collection;

    CollectionAdapter() {
        this(new Collection());
    }

    /**
     * Keeps the given Collection itself, so the setters here change that object and whatever else
     * refers to it.
     */
    CollectionAdapter(Collection collection) {
        this.collection = collection;
    }

    @Override
    public Object getJaxbObject() {
        return collection;
    }

    @Override
    public String getDescription() {
        return collection.getDescription();
    }

    @Override
    public void setDescription(String description) {
        collection.setDescription(description);
    }

    @Override
    public String getType() {
        return collection.getCollectionType();
    }

    @Override
    public void setType(String type) {
        collection.setCollectionType(type);
    }
}
