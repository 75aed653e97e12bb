/*
 * Contract for model objects exposing a settable name string.
 */
package esac.archive.npsa.pds4.model;

public interface Named {

    String getName();

    void setName(String name);

}
