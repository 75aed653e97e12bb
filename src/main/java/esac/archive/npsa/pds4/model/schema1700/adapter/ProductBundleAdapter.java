/*
 * Exposes one ProductBundle label as PdsProductBundle adapters: its context area, bundle, text
 * file area and member entries. Schema1700Factory creates it empty through newProductBundle, or
 * around an object read from a label through toProduct and toProductBundle. Its toJaxbElement
 * turns the adapter back into a root element for writing. Setters cast the asJaxb result of the
 * given adapter to this schema's JAXB class.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsBundle;
import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsProductBundle;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Bundle;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FileAreaText;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductBundle;

import java.util.List;

/**
 * Wraps one ProductBundle. Each getter builds a new adapter over the current child. getFileArea
 * returns null when the label has no File_Area_Text; the other getters have no null check, so an
 * absent child yields an adapter over null.
 */
class ProductBundleAdapter extends ProductAdapter implements PdsProductBundle {
    private final ProductBundle productBundle;

    ProductBundleAdapter() {
        // Used by Schema1700Factory.newProductBundle to start a label from an empty JAXB object.
        this(new ProductBundle());
    }

    ProductBundleAdapter(ProductBundle productBundle) {
        // Also handed to ProductAdapter; the typed field keeps bundle-specific access free of
        // casts.
        super(productBundle);
        this.productBundle = productBundle;
    }

    @Override
    public PdsContextArea getContextArea() {
        return new ContextAreaAdapter(productBundle.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        productBundle.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }

    @Override
    public PdsFileArea getFileArea() {
        FileAreaText fileAreaText = productBundle.getFileAreaText();
        return fileAreaText == null ? null : new FileAreaTextAdapter(fileAreaText);
    }

    @Override
    public void setFileArea(PdsFileArea pdsFileArea) {
        // The argument must be non-null, since asJaxb is called on it, and its JAXB object must be
        // a FileAreaText or the cast throws ClassCastException.
        productBundle.setFileAreaText((FileAreaText) pdsFileArea.asJaxb());
    }

    @Override
    public PdsBundle getBundle() {
        return new BundleAdapter(productBundle.getBundle());
    }

    @Override
    public void setBundle(PdsBundle pdsBundle) {
        productBundle.setBundle((Bundle) pdsBundle.asJaxb());
    }

    @Override
    public List<PdsBundleMemberEntry> getMemberEntries() {
        // Wraps every entry of the JAXB member list with BundleMemberEntryAdapter through
        // Adapters.wrap.
        return Adapters.wrap(productBundle.getBundleMemberEntry(), BundleMemberEntryAdapter::new);
    }
}
