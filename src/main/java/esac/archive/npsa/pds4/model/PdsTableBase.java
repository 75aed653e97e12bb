/*
 * Table byte stream with a description, a PdsFileSize offset and a BigInteger record count.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsTableBase extends PdsByteStream, Described {

    PdsFileSize getOffset();

    void setOffset(PdsFileSize offset);

    BigInteger getRecords();

    void setRecords(BigInteger records);
}
