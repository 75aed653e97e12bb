/*
 * Exposes one ProductCollection label as PdsProductCollection adapters: its collection
 * description, context area and inventory file area. Getters wrap the current JAXB child in a new
 * adapter on each call. Only getFileAreaInventory checks for a missing child; the other getters
 * wrap null. Setters call asJaxb on the argument and cast the result to this schema's JAXB class,
 * so a null argument or an adapter from another schema fails.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsCollection;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFileAreaInventory;
import esac.archive.npsa.pds4.model.PdsProductCollection;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Collection;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaInventory;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductCollection;

class ProductCollectionAdapter extends ProductAdapter implements PdsProductCollection {
    private final ProductCollection productCollection;

    /**
     * Used by Schema1700Factory.newProductCollection to start a label from an empty JAXB object.
     */
    ProductCollectionAdapter() {
        this(new ProductCollection());
    }

    ProductCollectionAdapter(ProductCollection productCollection) {
        // Also handed to ProductAdapter; the typed field keeps collection-specific access free of
        // casts.
        super(productCollection);
        this.productCollection = productCollection;
    }

    @Override
    public PdsCollection getCollection() {
        return new CollectionAdapter(productCollection.getCollection());
    }

    @Override
    public void setCollection(PdsCollection pdsCollection) {
        productCollection.setCollection(((Collection) pdsCollection.asJaxb()));
    }

    @Override
    public PdsContextArea getContextArea() {
        return new ContextAreaAdapter(productCollection.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        productCollection.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }

    @Override
    public PdsFileAreaInventory getFileAreaInventory() {
        // Null when the label has no File_Area_Inventory, so that callers can create one.
        FileAreaInventory fileAreaInventory = productCollection.getFileAreaInventory();
        return fileAreaInventory == null ? null : new FileAreaInventoryAdapter(fileAreaInventory);
    }

    @Override
    public void setFileAreaInventory(PdsFileAreaInventory pdsFileAreaInventory) {
        productCollection.setFileAreaInventory((FileAreaInventory) pdsFileAreaInventory.asJaxb());
    }
}
