/*
 * Internal reference that can point by LID or by LID plus version, labelled with a reference type
 * string.
 */
package esac.archive.npsa.pds4.model;

public interface PdsInternalReference extends PdsObject {

    String getLidReference();

    void setLidReference(String lidReference);

    String getLidvidReference();

    void setLidvidReference(String lidvidReference);

    String getReferenceType();

    void setReferenceType(String referenceType);
}
