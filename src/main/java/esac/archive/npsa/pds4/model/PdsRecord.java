/*
 * Record layout counting its fields and groups as BigInteger values.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsRecord extends PdsObject {

    BigInteger getFields();

    void setFields(BigInteger fields);

    BigInteger getGroups();

    void setGroups(BigInteger groups);
}
