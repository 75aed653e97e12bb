/*
 * Parsable byte stream: adds a description, an offset and an object length as PdsFileSize values,
 * and a parsing standard id string.
 */
package esac.archive.npsa.pds4.model;

public interface PdsParsableByteStream extends PdsByteStream, Described {

    PdsFileSize getOffset();

    void setOffset(PdsFileSize offset);

    PdsFileSize getObjectLength();

    void setObjectLength(PdsFileSize objectLength);

    String getParsingStandardId();

    void setParsingStandardId(String parsingStandardId);
}
