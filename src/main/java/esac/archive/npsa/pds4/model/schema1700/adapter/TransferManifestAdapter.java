/*
 * Exposes a Transfer_Manifest table description as a PdsTransferManifest: its name, local
 * identifier, description, offset, character record layout, record delimiter and record count.
 * Plain values pass straight to the JAXB object. The offset and record layout are wrapped in new
 * OffsetAdapter and RecordCharacterAdapter objects on each read, and unwrapped with asJaxb and a
 * cast on each write. Schema1700Factory.newTransferManifest creates one over an empty JAXB object.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsRecordCharacter;
import esac.archive.npsa.pds4.model.PdsTransferManifest;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Offset;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordCharacter;
import esac.archive.npsa.pds4.model.schema1700.jaxb.TransferManifest;

import java.math.BigInteger;

/* package-private */ class TransferManifestAdapter implements PdsTransferManifest {
    private final TransferManifest transferManifest;

    TransferManifestAdapter() {
        this(new TransferManifest());
    }

    TransferManifestAdapter(TransferManifest transferManifest) {
        this.transferManifest = transferManifest;
    }

    @Override
    public Object getJaxbObject() {
        return transferManifest;
    }

    @Override
    public String getDescription() {
        return transferManifest.getDescription();
    }

    @Override
    public void setDescription(String description) {
        transferManifest.setDescription(description);
    }

    @Override
    public String getLocalId() {
        // The interface property localId maps onto the JAXB localIdentifier property.
        return transferManifest.getLocalIdentifier();
    }

    @Override
    public void setLocalId(String localId) {
        transferManifest.setLocalIdentifier(localId);
    }

    @Override
    public String getName() {
        return transferManifest.getName();
    }

    @Override
    public void setName(String name) {
        transferManifest.setName(name);
    }

    @Override
    public PdsFileSize getOffset() {
        return new OffsetAdapter(transferManifest.getOffset());
    }

    @Override
    public void setOffset(PdsFileSize pdsOffset) {
        transferManifest.setOffset((Offset) pdsOffset.asJaxb());
    }

    @Override
    public PdsRecordCharacter getRecordCharacter() {
        // There is no null check. When the manifest has no record layout yet, the returned adapter
        // wraps null, and its record-length, field and count getters throw NullPointerException.
        return new RecordCharacterAdapter(transferManifest.getRecordCharacter());
    }

    @Override
    public void setRecordCharacter(PdsRecordCharacter pdsRecordCharacter) {
        // The argument's asJaxb result must be a RecordCharacter, as from
        // Schema1700Factory.newRecordCharacter.
        transferManifest.setRecordCharacter((RecordCharacter) pdsRecordCharacter.asJaxb());
    }

    @Override
    public String getRecordDelimiter() {
        return transferManifest.getRecordDelimiter();
    }

    @Override
    public void setRecordDelimiter(String recordDelimiter) {
        transferManifest.setRecordDelimiter(recordDelimiter);
    }

    @Override
    public BigInteger getRecords() {
        // The record count is a BigInteger and is passed through unchecked; no relation to the
        // record layout is enforced here.
        return transferManifest.getRecords();
    }

    @Override
    public void setRecords(BigInteger records) {
        transferManifest.setRecords(records);
    }

}
