/*
 * Presents one ProductAIP JAXB object through the PdsProductAIP interface. Getters wrap the
 * current child objects in fresh adapters on every call. Setters unwrap the given adapter with
 * asJaxb and cast it to the JAXB type, so only adapters from this schema package fit.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsArchivalInformationPackage;
import esac.archive.npsa.pds4.model.PdsInformationPackageComponent;
import esac.archive.npsa.pds4.model.PdsProductAIP;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ArchivalInformationPackage;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductAIP;

import java.util.List;

class ProductAipAdapter extends ProductAdapter implements PdsProductAIP {
    private final ProductAIP productAip;

    /**
     * Starts from an empty JAXB object; Schema1700Factory.newProductAIP builds it this way.
     */
    ProductAipAdapter() {
        this(new ProductAIP());
    }

    ProductAipAdapter(ProductAIP productAip) {
        // The same object goes to ProductAdapter and is also kept here under its own type, so the
        // AIP-specific getters need no cast.
        super(productAip);
        this.productAip = productAip;
    }

    @Override
    public PdsArchivalInformationPackage getArchivalInformationPackage() {
        return new ArchivalInformationPackageAdapter(productAip.getArchivalInformationPackage());
    }

    @Override
    public void setArchivalInformationPackage(PdsArchivalInformationPackage archivalInformationPackage) {
        productAip.setArchivalInformationPackage((ArchivalInformationPackage) archivalInformationPackage.asJaxb());
    }

    @Override
    public List<PdsInformationPackageComponent> getInformationPackageComponents() {
        return Adapters.wrap(productAip.getInformationPackageComponent(), InformationPackageComponentAdapter::new);
    }

}
