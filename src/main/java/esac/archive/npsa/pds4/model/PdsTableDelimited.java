/*
 * Delimited table built on the parsable byte stream: a record count, one delimited record layout,
 * and record and field delimiter strings. It does not extend PdsTableBase, so its record count is
 * declared here separately.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsTableDelimited extends PdsParsableByteStream {

    BigInteger getRecords();

    void setRecords(BigInteger records);

    PdsRecordDelimited getRecordDelimited();

    void setRecordDelimited(PdsRecordDelimited recordDelimited);

    String getRecordDelimiter();

    void setRecordDelimiter(String recordDelimiter);

    String getFieldDelimiter();

    void setFieldDelimiter(String fieldDelimiter);
}
