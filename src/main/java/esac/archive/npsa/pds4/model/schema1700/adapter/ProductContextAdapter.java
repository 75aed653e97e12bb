package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsProductContext;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductContext;

/**
 * Wraps one ProductContext read from a label. A context product names no data file, so only the
 * identification area is used.
 */
class ProductContextAdapter extends ProductAdapter implements PdsProductContext {

    ProductContextAdapter(ProductContext productContext) {
        super(productContext);
    }
}
