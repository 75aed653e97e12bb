/*
 * Wraps one JAXB ModificationDetail as a PdsModificationDetail, forwarding description, versionId
 * and modificationDate as plain strings. IdentificationAreaAdapter creates these adapters through
 * the one-argument constructor when it wraps the modification history list.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsModificationDetail;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ModificationDetail;

class ModificationDetailAdapter implements PdsModificationDetail {
    private final ModificationDetail modificationDetail;

    /**
     * Starts from an empty ModificationDetail. The other constructor keeps the given element by
     * reference, so its setters edit that list entry in place.
     */
    ModificationDetailAdapter() {
        this(new ModificationDetail());
    }

    ModificationDetailAdapter(ModificationDetail modificationDetail) {
        this.modificationDetail = modificationDetail;
    }

    @Override
    public Object getJaxbObject() {
        return modificationDetail;
    }

    @Override
    public String getDescription() {
        return modificationDetail.getDescription();
    }

    @Override
    public void setDescription(String description) {
        modificationDetail.setDescription(description);
    }

    @Override
    public String getVersionId() {
        // The version is stored as given; no ordering or format check against other details
        // happens here.
        return modificationDetail.getVersionId();
    }

    @Override
    public void setVersionId(String versionId) {
        modificationDetail.setVersionId(versionId);
    }

    @Override
    public String getModificationDate() {
        // The date is a string here; this adapter does no parsing or format check.
        return modificationDetail.getModificationDate();
    }

    @Override
    public void setModificationDate(String modificationDate) {
        modificationDetail.setModificationDate(modificationDate);
    }
}
