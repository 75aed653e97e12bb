package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.Adapters;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsProductBrowse;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductBrowse;

import java.util.List;

/**
 * Wraps one ProductBrowse read from a label. Each File_Area_Browse comes back as a file area of
 * the list, in label order.
 */
class ProductBrowseAdapter extends ProductAdapter implements PdsProductBrowse {
    private final ProductBrowse productBrowse;

    ProductBrowseAdapter(ProductBrowse productBrowse) {
        super(productBrowse);
        this.productBrowse = productBrowse;
    }

    @Override
    public List<PdsFileArea> getFileAreas() {
        return Adapters.wrap(productBrowse.getFileAreaBrowse(), FileAreaBrowseAdapter::new);
    }
}
