/*
 * Adapts a JAXB ProductAncillary to PdsProductAncillary on top of ProductAdapter, which receives
 * the same object. It adds the context area and the list of ancillary file areas. The context area
 * is handed out as a new ContextAreaAdapter and stored back by unwrapping and casting, and each
 * file area is wrapped in a FileAreaAncillaryAdapter.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsProductAncillary;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductAncillary;

import java.util.List;

/**
 * Wraps one ProductAncillary read from a label. Each File_Area_Ancillary comes back as a file area
 * of the list, in label order.
 */
class ProductAncillaryAdapter extends ProductAdapter implements PdsProductAncillary {
    /**
     * The same object passed to the superclass, kept here with its exact type to reach the
     * properties only an ancillary product has.
     */
    private final ProductAncillary productAncillary;

    ProductAncillaryAdapter(ProductAncillary productAncillary) {
        super(productAncillary);
        this.productAncillary = productAncillary;
    }

    @Override
    public PdsContextArea getContextArea() {
        return new ContextAreaAdapter(productAncillary.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        productAncillary.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }

    @Override
    public List<PdsFileArea> getFileAreas() {
        return Adapters.wrap(productAncillary.getFileAreaAncillary(), FileAreaAncillaryAdapter::new);
    }
}
