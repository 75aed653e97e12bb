/*
 * Adapts a JAXB Inventory to PdsInventory. Plain string and number properties forward directly.
 * The offset and object length share the PdsFileSize type but are backed by OffsetAdapter and
 * ObjectLengthAdapter, and the record-delimited block is backed by RecordDelimitedAdapter. Reads
 * build a new adapter over the JAXB child each time. Writes unwrap the argument with asJaxb and
 * cast it to the matching JAXB type, so the argument's underlying JAXB class matters even though
 * the parameter type is shared.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.PdsInventory;
import esac.archive.npsa.pds4.model.PdsRecordDelimited;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Inventory;
import esac.archive.npsa.pds4.model.schema1700.jaxb.ObjectLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.Offset;
import esac.archive.npsa.pds4.model.schema1700.jaxb.RecordDelimited;

import java.math.BigInteger;

class InventoryAdapter implements PdsInventory {
    private final Inventory inventory;

    /**
     * Starts from an empty Inventory, so every child element reads as absent until set.
     */
    InventoryAdapter() {
        this(new Inventory());
    }

    InventoryAdapter(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Object getJaxbObject() {
        return inventory;
    }

    @Override
    public String getDescription() {
        return inventory.getDescription();
    }

    @Override
    public void setDescription(String description) {
        inventory.setDescription(description);
    }

    @Override
    public String getFieldDelimiter() {
        return inventory.getFieldDelimiter();
    }

    @Override
    public void setFieldDelimiter(String fieldDelimiter) {
        inventory.setFieldDelimiter(fieldDelimiter);
    }

    @Override
    public String getLocalId() {
        // The interface's localId maps onto the JAXB localIdentifier property.
        return inventory.getLocalIdentifier();
    }

    @Override
    public void setLocalId(String localId) {
        inventory.setLocalIdentifier(localId);
    }

    @Override
    public String getName() {
        return inventory.getName();
    }

    @Override
    public void setName(String name) {
        inventory.setName(name);
    }

    @Override
    public PdsFileSize getOffset() {
        // The JAXB child is wrapped in OffsetAdapter specifically. When no offset is present, null
        // is passed to a new adapter.
        return new OffsetAdapter(inventory.getOffset());
    }

    @Override
    public void setOffset(PdsFileSize pdsOffset) {
        // setOffset needs a PdsFileSize whose asJaxb yields an Offset. Any other JAXB type, for
        // example an ObjectLength, throws ClassCastException even though the parameter type
        // accepts it.
        inventory.setOffset((Offset) pdsOffset.asJaxb());
    }

    @Override
    public PdsFileSize getObjectLength() {
        return new ObjectLengthAdapter(inventory.getObjectLength());
    }

    @Override
    public void setObjectLength(PdsFileSize pdsObjectLength) {
        // Mirror of setOffset: the cast needs an ObjectLength from asJaxb, so a PdsFileSize backed
        // by an Offset fails here.
        inventory.setObjectLength((ObjectLength) pdsObjectLength.asJaxb());
    }

    @Override
    public String getParsingStandardId() {
        return inventory.getParsingStandardId();
    }

    @Override
    public void setParsingStandardId(String parsingStandardId) {
        inventory.setParsingStandardId(parsingStandardId);
    }

    @Override
    public BigInteger getRecords() {
        // The record count is a BigInteger passed through unchanged, with no range check in this
        // adapter.
        return inventory.getRecords();
    }

    @Override
    public void setRecords(BigInteger records) {
        inventory.setRecords(records);
    }

    @Override
    public PdsRecordDelimited getRecordDelimited() {
        // A new RecordDelimitedAdapter is built on each call over the current JAXB child, which
        // may be null.
        return new RecordDelimitedAdapter(inventory.getRecordDelimited());
    }

    @Override
    public void setRecordDelimited(PdsRecordDelimited pdsRecordDelimited) {
        inventory.setRecordDelimited((RecordDelimited) pdsRecordDelimited.asJaxb());
    }

    @Override
    public String getRecordDelimiter() {
        // This delimiter string is a separate property from the RecordDelimited block, and the two
        // are forwarded independently.
        return inventory.getRecordDelimiter();
    }

    @Override
    public void setRecordDelimiter(String recordDelimiter) {
        inventory.setRecordDelimiter(recordDelimiter);
    }

    @Override
    public String getReferenceType() {
        return inventory.getReferenceType();
    }

    @Override
    public void setReferenceType(String referenceType) {
        inventory.setReferenceType(referenceType);
    }
}
