/*
 * Contract for model objects exposing a settable free-text comment.
 */
package esac.archive.npsa.pds4.model;

public interface Commented {

    String getComment();

    void setComment(String comment);

}
