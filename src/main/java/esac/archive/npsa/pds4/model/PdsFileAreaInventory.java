/*
 * File area that pairs its file with an inventory table object.
 */
package esac.archive.npsa.pds4.model;

public interface PdsFileAreaInventory extends PdsFileArea {

    PdsInventory getInventory();

    void setInventory(PdsInventory inventory);
}
