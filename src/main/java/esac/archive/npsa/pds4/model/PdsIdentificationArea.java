/*
 * Identification area: the logical id and version come from Identified. Title, product class and
 * information model version are kept as strings, and the modification history is exposed as a
 * list.
 */
package esac.archive.npsa.pds4.model;

import java.util.List;

public interface PdsIdentificationArea extends PdsObject, Identified {

    String getTitle();

    void setTitle(String title);

    String getProductClass();

    void setProductClass(String productClass);

    String getInformationModelVersion();

    void setInformationModelVersion(String informationModelVersion);

    List<PdsModificationDetail> getModificationHistory();
}
