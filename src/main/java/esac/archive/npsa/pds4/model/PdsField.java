/*
 * Table field with name, description, a data type string and a BigInteger field number.
 */
package esac.archive.npsa.pds4.model;

import java.math.BigInteger;

public interface PdsField extends PdsObject, Named, Described {

    String getDataType();

    void setDataType(String dataType);

    BigInteger getFieldNumber();

    void setFieldNumber(BigInteger fieldNumber);
}
