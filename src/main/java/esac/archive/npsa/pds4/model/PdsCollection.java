/*
 * Collection model type combining PdsObject with description and type accessors.
 */
package esac.archive.npsa.pds4.model;

public interface PdsCollection extends PdsObject, Described, Typed {
}
