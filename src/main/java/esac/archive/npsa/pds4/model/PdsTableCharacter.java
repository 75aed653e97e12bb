/*
 * Character table extending the table base with a record delimiter string and one fixed-width
 * record layout.
 */
package esac.archive.npsa.pds4.model;

public interface PdsTableCharacter extends PdsTableBase {

    String getRecordDelimiter();

    void setRecordDelimiter(String recordDelimiter);

    PdsRecordCharacter getRecordCharacter();

    void setRecordCharacter(PdsRecordCharacter recordCharacter);
}
