/*
 * Context area exposing its investigation areas and observing systems as lists.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsContextArea extends PdsObject {

    List<PdsInvestigationArea> getInvestigationAreas();

    List<PdsObservingSystem> getObservingSystems();
}
