/*
 * Ancillary product holding a context area and a list of file areas.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

/**
 * pds:Product_Ancillary
 */
public interface PdsProductAncillary extends PdsProduct {

    PdsContextArea getContextArea();

    void setContextArea(PdsContextArea contextArea);

    List<PdsFileArea> getFileAreas();
}
