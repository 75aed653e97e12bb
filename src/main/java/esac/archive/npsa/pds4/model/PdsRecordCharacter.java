/*
 * Fixed-width record adding a record length and the list of its character fields.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsRecordCharacter extends PdsRecord {

    PdsFileSize getRecordLength();

    void setRecordLength(PdsFileSize recordLength);

    List<PdsFieldCharacter> getFieldCharacterList();
}
