/*
 * Observational product: an observation area, which is a kind of context area, plus a list of file
 * areas.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

/**
 * pds:Product_Observational
 */
public interface PdsProductObservational extends PdsProduct {

    PdsObservationArea getObservationArea();

    void setObservationArea(PdsObservationArea observationArea);

    List<PdsFileArea> getFileAreas();
}
