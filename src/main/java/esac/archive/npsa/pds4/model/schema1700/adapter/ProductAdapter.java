/*
 * Wraps a JAXB Product as a PdsProduct and exposes only its identification area: reads wrap it in
 * a new IdentificationAreaAdapter, and writes unwrap the argument with asJaxb and cast it to the
 * JAXB IdentificationArea.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsIdentificationArea;
import esac.archive.npsa.pds4.model.PdsProduct;
import esac.archive.npsa.pds4.model.schema1700.jaxb.IdentificationArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Product;

class ProductAdapter implements PdsProduct {
    private final Product product;

    /**
     * The only constructor takes the Product, so this adapter is never created over an empty
     * product of its own.
     */
    ProductAdapter(Product product) {
        this.product = product;
    }

    @Override
    public Object getJaxbObject() {
        return product;
    }

    @Override
    public PdsIdentificationArea getIdentificationArea() {
        // When the product has no identification area, the new adapter holds null and its getters
        // throw NullPointerException.
        return new IdentificationAreaAdapter(product.getIdentificationArea());
    }

    @Override
    public void setIdentificationArea(final PdsIdentificationArea pdsIdentificationArea) {
        // The cast needs a schema1700 IdentificationArea from asJaxb.
        product.setIdentificationArea((IdentificationArea) pdsIdentificationArea.asJaxb());
    }
}
