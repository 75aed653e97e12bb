/*
 * Adapts a JAXB ProductDocument to PdsProductDocument on top of ProductAdapter, adding only the
 * context area. That area is handed out as a new ContextAreaAdapter and set back by unwrapping and
 * casting.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsProductDocument;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductDocument;

/**
 * Wraps one ProductDocument read from a label. Its document files are not read here.
 */
class ProductDocumentAdapter extends ProductAdapter implements PdsProductDocument {
    private final ProductDocument productDocument;

    ProductDocumentAdapter(ProductDocument productDocument) {
        super(productDocument);
        this.productDocument = productDocument;
    }

    @Override
    public PdsContextArea getContextArea() {
        return new ContextAreaAdapter(productDocument.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        // The argument must unwrap to a JAXB ContextArea; null throws NullPointerException and any
        // other type throws ClassCastException.
        productDocument.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }
}
