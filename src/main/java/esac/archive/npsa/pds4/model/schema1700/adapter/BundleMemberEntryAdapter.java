/*
 * Adapts the JAXB BundleMemberEntry to the PdsBundleMemberEntry interface by forwarding each of
 * its four properties (lid reference, lidvid reference, reference type and member status) to the
 * wrapped object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsBundleMemberEntry;
import esac.archive.npsa.pds4.model.schema1700.jaxb.BundleMemberEntry;

/**
 * Wraps a BundleMemberEntry without copying it. As with an internal reference, the lid and lidvid
 * references are separate properties and setting one leaves the other as it is.
 */
class BundleMemberEntryAdapter implements PdsBundleMemberEntry {
    private final BundleMemberEntry bundleMemberEntry;

    /**
     * Wraps a new, empty JAXB entry; the other constructor adapts an existing one instead.
     */
    BundleMemberEntryAdapter() {
        this(new BundleMemberEntry());
    }

    BundleMemberEntryAdapter(BundleMemberEntry bundleMemberEntry) {
        this.bundleMemberEntry = bundleMemberEntry;
    }

    /**
     * Returns the wrapped entry itself, so changes made through the setters are visible on it.
     */
    @Override
    public Object getJaxbObject() {
        return bundleMemberEntry;
    }

    @Override
    public String getLidReference() {
        return bundleMemberEntry.getLidReference();
    }

    @Override
    public void setLidReference(String lidReference) {
        bundleMemberEntry.setLidReference(lidReference);
    }

    @Override
    public String getLidvidReference() {
        return bundleMemberEntry.getLidvidReference();
    }

    @Override
    public void setLidvidReference(String lidvidReference) {
        bundleMemberEntry.setLidvidReference(lidvidReference);
    }

    @Override
    public String getReferenceType() {
        return bundleMemberEntry.getReferenceType();
    }

    /**
     * Stored exactly as given; this adapter does not check the value.
     */
    @Override
    public void setReferenceType(String referenceType) {
        bundleMemberEntry.setReferenceType(referenceType);
    }

    @Override
    public String getMemberStatus() {
        return bundleMemberEntry.getMemberStatus();
    }

    /**
     * Stored exactly as given, like the reference type.
     */
    @Override
    public void setMemberStatus(String memberStatus) {
        bundleMemberEntry.setMemberStatus(memberStatus);
    }
}
