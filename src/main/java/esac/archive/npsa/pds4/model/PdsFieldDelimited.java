/*
 * Delimited field that adds a maximum length expressed as a PdsFileSize.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFieldDelimited extends PdsField {

    PdsFileSize getMaximumLength();

    void setMaximumLength(PdsFileSize maximumLength);
}
