/*
 * Adapts a JAXB FieldDelimited to PdsFieldDelimited by forwarding each scalar property unchanged
 * to the wrapped object. The only size exposed is a maximum length. It is handed out as a
 * MaximumFieldLengthAdapter view over the live value and stored back by unwrapping and casting.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFieldDelimited;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldDelimited;
import esac.archive.npsa.pds4.model.schema1700.jaxb.MaximumFieldLength;

import java.math.BigInteger;

/**
 * Wraps a FieldDelimited without copying it. The maximum length is stored in the JAXB maximum
 * field length property.
 */
class FieldDelimitedAdapter implements PdsFieldDelimited {
    /**
     * Shared with the caller that passed it in and never copied, so edits made here and edits made
     * there are the same edits.
     */
    private final FieldDelimited fieldDelimited;

    FieldDelimitedAdapter() {
        this(new FieldDelimited());
    }

    FieldDelimitedAdapter(FieldDelimited fieldDelimited) {
        this.fieldDelimited = fieldDelimited;
    }

    @Override
    public Object getJaxbObject() {
        return fieldDelimited;
    }

    @Override
    public String getName() {
        return fieldDelimited.getName();
    }

    @Override
    public void setName(String name) {
        fieldDelimited.setName(name);
    }

    @Override
    public String getDescription() {
        return fieldDelimited.getDescription();
    }

    @Override
    public void setDescription(String description) {
        fieldDelimited.setDescription(description);
    }

    @Override
    public String getDataType() {
        return fieldDelimited.getDataType();
    }

    @Override
    public void setDataType(String dataType) {
        fieldDelimited.setDataType(dataType);
    }

    @Override
    public BigInteger getFieldNumber() {
        return fieldDelimited.getFieldNumber();
    }

    @Override
    public void setFieldNumber(BigInteger fieldNumber) {
        // Stored as given, with no check here for duplicates or gaps against other fields.
        fieldDelimited.setFieldNumber(fieldNumber);
    }

    @Override
    public PdsFileSize getMaximumLength() {
        // A new adapter per call, over the MaximumFieldLength the field holds at that moment.
        return new MaximumFieldLengthAdapter(fieldDelimited.getMaximumFieldLength());
    }

    @Override
    public void setMaximumLength(PdsFileSize maximumLength) {
        // Only a MaximumFieldLength adapter fits; a MaximumRecordLength adapter fails the cast.
        fieldDelimited.setMaximumFieldLength((MaximumFieldLength) maximumLength.asJaxb());
    }
}
