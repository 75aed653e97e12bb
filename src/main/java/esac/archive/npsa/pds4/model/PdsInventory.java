/*
 * Inventory table: a delimited table that also carries a reference type string.
 */
package esac.archive.npsa.pds4.model;

public interface PdsInventory extends PdsTableDelimited {

    String getReferenceType();

    void setReferenceType(String referenceType);
}
