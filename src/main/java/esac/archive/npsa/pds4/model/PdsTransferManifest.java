/*
 * Transfer manifest modelled as a character table with no extra accessors.
 */
package esac.archive.npsa.pds4.model;

public interface PdsTransferManifest extends PdsTableCharacter {
}
