/*
 * Adapts a JAXB ProductSPICEKernel to PdsProductSpiceKernel on top of ProductAdapter, adding the
 * context area and the kernel's file area. Both are handed out as new adapters over the current
 * JAXB children, and only the context area can be replaced.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsContextArea;
import esac.archive.npsa.pds4.model.PdsFileArea;
import esac.archive.npsa.pds4.model.PdsProductSpiceKernel;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ContextArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ProductSPICEKernel;

/**
 * Wraps one ProductSPICEKernel read from a label; a kernel label has a single file area.
 */
class ProductSpiceKernelAdapter extends ProductAdapter implements PdsProductSpiceKernel {
    private final ProductSPICEKernel productSpiceKernel;

    ProductSpiceKernelAdapter(ProductSPICEKernel productSpiceKernel) {
        super(productSpiceKernel);
        this.productSpiceKernel = productSpiceKernel;
    }

    @Override
    public PdsContextArea getContextArea() {
        return new ContextAreaAdapter(productSpiceKernel.getContextArea());
    }

    @Override
    public void setContextArea(PdsContextArea pdsContextArea) {
        productSpiceKernel.setContextArea((ContextArea) pdsContextArea.asJaxb());
    }

    @Override
    public PdsFileArea getFileArea() {
        // Returns one area, not a list, and an absent FileAreaSPICEKernel yields an adapter over
        // null rather than null itself.
        return new FileAreaSpiceKernelAdapter(productSpiceKernel.getFileAreaSPICEKernel());
    }
}
