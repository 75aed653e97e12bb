/*
 * Base product type whose one shared part is an identification area.
 */
package esac.archive.npsa.pds4.model;

public interface PdsProduct extends PdsObject {

    PdsIdentificationArea getIdentificationArea();

    void setIdentificationArea(PdsIdentificationArea identificationArea);
}
