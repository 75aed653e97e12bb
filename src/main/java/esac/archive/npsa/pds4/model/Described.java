/*
 * Contract for model objects exposing a settable description text.
 */
package esac.archive.npsa.pds4.model;

public interface Described {

    String getDescription();

    void setDescription(String description);

}
