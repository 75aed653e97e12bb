package esac.archive.npsa.pds4.model;

/**
 * pds:Observation_Area
 */
public interface PdsObservationArea extends PdsContextArea {
}
