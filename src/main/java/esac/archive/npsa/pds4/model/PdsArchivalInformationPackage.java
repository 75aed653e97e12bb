/*
 * Model type for an archival information package: a PDS object with a description.
 */
package esac.archive.npsa.pds4.model;

public interface PdsArchivalInformationPackage extends PdsObject, Described {
}
