/*
 * SPICE kernel product with a settable context area and a single file area that has a getter but
 * no setter.
 */
package esac.archive.npsa.pds4.model;

/**
 * pds:Product_SPICE_Kernel
 */
public interface PdsProductSpiceKernel extends PdsProduct {

    PdsContextArea getContextArea();

    void setContextArea(PdsContextArea contextArea);

    PdsFileArea getFileArea();
}
