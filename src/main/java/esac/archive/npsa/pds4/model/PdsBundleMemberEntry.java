/*
 * Bundle member entry: an internal reference plus a member status string.
 */
package esac.archive.npsa.pds4.model;

public interface PdsBundleMemberEntry extends PdsInternalReference {

    String getMemberStatus();

    void setMemberStatus(String memberStatus);
}
