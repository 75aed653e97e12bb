/*
 * Collection product combining a collection description, a context area and a file area that holds
 * the inventory table.
 */
package esac.archive.npsa.pds4.model;

public interface PdsProductCollection extends PdsProduct {

    PdsCollection getCollection();

    void setCollection(PdsCollection collection);

    PdsContextArea getContextArea();

    void setContextArea(PdsContextArea contextArea);

    PdsFileAreaInventory getFileAreaInventory();

    void setFileAreaInventory(PdsFileAreaInventory fileAreaInventory);
}
