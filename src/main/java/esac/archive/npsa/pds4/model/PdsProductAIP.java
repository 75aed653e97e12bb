/*
 * Archival information package product: the identification area plus one package description and a
 * list of package components.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsProductAIP extends PdsProduct {

    PdsArchivalInformationPackage getArchivalInformationPackage();

    void setArchivalInformationPackage(PdsArchivalInformationPackage archivalInformationPackage);

    List<PdsInformationPackageComponent> getInformationPackageComponents();

}
