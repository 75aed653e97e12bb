/*
 * Contract for model objects exposing a settable type string.
 */
package esac.archive.npsa.pds4.model;

public interface Typed {

    String getType();

    void setType(String type);

}
