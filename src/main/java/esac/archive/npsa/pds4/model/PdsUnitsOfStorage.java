/*
 * Named storage unit; BYTE holds the unit name string byte.
 */
package esac.archive.npsa.pds4.model;

public interface PdsUnitsOfStorage extends PdsObject, Named {

    String BYTE = "byte";
}
