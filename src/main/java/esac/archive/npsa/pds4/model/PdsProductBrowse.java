/*
 * Browse product whose content is a list of file areas.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

/**
 * pds:Product_Browse
 */
public interface PdsProductBrowse extends PdsProduct {

    List<PdsFileArea> getFileAreas();
}
