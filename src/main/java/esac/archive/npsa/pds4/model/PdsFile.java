/*
 * File metadata: name, comment and local id come from the mixed-in interfaces. Creation time and
 * MD5 checksum are kept as strings, size as a PdsFileSize and the record count as a BigInteger.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsFile extends PdsObject, Named, Commented, IdentifiedLocal {

    String getCreationDateTime();

    void setCreationDateTime(String creationDateTime);

    PdsFileSize getFileSize();

    void setFileSize(PdsFileSize fileSize);

    BigInteger getRecords();

    void setRecords(BigInteger records);

    String getMd5Checksum();

    void setMd5Checksum(String md5Checksum);
}
