/*
 * Document product that adds only a context area to the identification area.
 */
package esac.archive.npsa.pds4.model;

/**
 * pds:Product_Document
 */
public interface PdsProductDocument extends PdsProduct {

    PdsContextArea getContextArea();

    void setContextArea(PdsContextArea contextArea);
}
