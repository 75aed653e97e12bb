package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsObservationArea;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObservationArea;

/**
 * Wraps an ObservationArea, a restricted context area, through the context area adapter.
 */
class ObservationAreaAdapter extends ContextAreaAdapter implements PdsObservationArea {

    ObservationAreaAdapter(ObservationArea observationArea) {
        super(observationArea);
    }
}
