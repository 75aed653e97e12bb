/*
 * Checksum manifest: a parsable byte stream that also carries a record delimiter.
 */
package esac.archive.npsa.pds4.model;

public interface PdsChecksumManifest extends PdsParsableByteStream {

    String getRecordDelimiter();

    void setRecordDelimiter(String recordDelimiter);
}
