/*
 * Delimited record adding a maximum length and the list of its delimited fields.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsRecordDelimited extends PdsRecord {

    PdsFileSize getMaximumLength();

    void setMaximumLength(PdsFileSize maximumLength);

    List<PdsFieldDelimited> getFieldDelimitedList();
}
