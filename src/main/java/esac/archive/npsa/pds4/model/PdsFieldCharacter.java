/*
 * Fixed-width character field whose location and length are PdsFileSize values carrying units.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFieldCharacter extends PdsField {

    PdsFileSize getFieldLocation();

    void setFieldLocation(PdsFileSize fieldLocation);

    PdsFileSize getFieldLength();

    void setFieldLength(PdsFileSize fieldLength);
}
