/*
 * Byte stream model type that is a PDS object with a name and a local id.
 */
package esac.archive.npsa.pds4.model;

public interface PdsByteStream extends PdsObject, Named, IdentifiedLocal {
}
