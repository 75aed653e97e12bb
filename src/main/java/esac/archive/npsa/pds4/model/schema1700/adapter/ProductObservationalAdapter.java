/*
 * Adapts a JAXB ProductObservational to PdsProductObservational on top of ProductAdapter. It adds
 * the observation area, wrapped in an ObservationAreaAdapter that reuses the context area
 * adapter's lists. It also adds the list of observational file areas, each wrapped in a
 * FileAreaObservationalAdapter.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsObservationArea;
import esac.archive.npsa.pds4.model.PdsProductObservational;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObservationArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductObservational;

import java.util.List;

/**
 * Wraps one ProductObservational read from a label. Each File_Area_Observational comes back as a
 * file area of the list, in label order.
 */
class ProductObservationalAdapter extends ProductAdapter implements PdsProductObservational {
    private final ProductObservational productObservational;

    ProductObservationalAdapter(ProductObservational productObservational) {
        super(productObservational);
        this.productObservational = productObservational;
    }

    @Override
    public PdsObservationArea getObservationArea() {
        // ObservationArea is passed where ContextAreaAdapter expects a ContextArea, so its
        // investigation areas and observing systems read and write through the same lists.
        return new ObservationAreaAdapter(productObservational.getObservationArea());
    }

    @Override
    public void setObservationArea(PdsObservationArea pdsObservationArea) {
        productObservational.setObservationArea((ObservationArea) pdsObservationArea.asJaxb());
    }

    @Override
    public List<PdsFileArea> getFileAreas() {
        return Adapters.wrap(productObservational.getFileAreaObservational(), FileAreaObservationalAdapter::new);
    }
}
