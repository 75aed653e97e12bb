/*
 * Presents a JAXB ProductXMLSchema through the PdsProductXmlSchema view. ProductAdapter handles
 * the fields shared by all products, while the context area and file areas here are read from and
 * written to the same JAXB object held in productXmlSchema.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsProductXmlSchema;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductXMLSchema;

import java.util.List;

/**
 * Wraps one ProductXMLSchema read from a label. Each File_Area_XML_Schema comes back as a file
 * area of the list, in label order.
 */
class ProductXmlSchemaAdapter extends ProductAdapter implements PdsProductXmlSchema {
    private final ProductXMLSchema productXmlSchema;

    ProductXmlSchemaAdapter(ProductXMLSchema productXmlSchema) {
        super(productXmlSchema);
        this.productXmlSchema = productXmlSchema;
    }

    @Override
    public PdsContextArea getContextArea() {
        // Each call builds a new ContextAreaAdapter, so two calls return two distinct wrapper
        // objects.
        return new ContextAreaAdapter(productXmlSchema.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        // The argument must yield this schema version's JAXB ContextArea from asJaxb, or the cast
        // throws ClassCastException. A null argument throws NullPointerException.
        productXmlSchema.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }

    @Override
    public List<PdsFileArea> getFileAreas() {
        return Adapters.wrap(productXmlSchema.getFileAreaXMLSchema(), FileAreaXmlSchemaAdapter::new);
    }
}
