/*
 * Adapts a JAXB FieldCharacter to PdsFieldCharacter by forwarding each scalar property to the
 * wrapped object. Position and width are handed out as FieldLocationAdapter and FieldLengthAdapter
 * views and taken back by unwrapping and casting, so both sides share the same JAXB values.
 */
package esac.archive.npsa.pds4.model.schema1700.adapter;

import esac.archive.npsa.pds4.model.PdsFieldCharacter;
import esac.archive.npsa.pds4.model.PdsFileSize;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldCharacter;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldLength;
import esac.archive.npsa.pds4.model.schema1700.jaxb.FieldLocation;

import java.math.BigInteger;

/**
 * Wraps a FieldCharacter without copying it. Location and length come back as new adapters over
 * the live values on every call.
 */
class FieldCharacterAdapter implements PdsFieldCharacter {
    private final FieldCharacter fieldCharacter;

    FieldCharacterAdapter() {
        this(new FieldCharacter());
    }

    FieldCharacterAdapter(FieldCharacter fieldCharacter) {
        this.fieldCharacter = fieldCharacter;
    }

    @Override
    public Object getJaxbObject() {
        return fieldCharacter;
    }

    @Override
    public String getName() {
        return fieldCharacter.getName();
    }

    @Override
    public void setName(String name) {
        fieldCharacter.setName(name);
    }

    @Override
    public String getDescription() {
        return fieldCharacter.getDescription();
    }

    @Override
    public void setDescription(String description) {
        fieldCharacter.setDescription(description);
    }

    @Override
    public String getDataType() {
        return fieldCharacter.getDataType();
    }

    @Override
    public void setDataType(String dataType) {
        fieldCharacter.setDataType(dataType);
    }

    @Override
    public BigInteger getFieldNumber() {
        // Returned as stored; a BigInteger cannot overflow, and the adapter neither checks nor
        // renumbers it.
        return fieldCharacter.getFieldNumber();
    }

    @Override
    public void setFieldNumber(BigInteger fieldNumber) {
        fieldCharacter.setFieldNumber(fieldNumber);
    }

    @Override
    public PdsFileSize getFieldLocation() {
        // A FieldLocation of 5 with a FieldLength of 3 puts the field on bytes 5, 6 and 7. If no
        // location is set, the adapter wraps null and its getValue throws NullPointerException.
        return new FieldLocationAdapter(fieldCharacter.getFieldLocation());
    }

    @Override
    public void setFieldLocation(PdsFileSize fieldLocation) {
        // Only a FieldLocation adapter fits; a FieldLength adapter fails the cast.
        fieldCharacter.setFieldLocation((FieldLocation) fieldLocation.asJaxb());
    }

    @Override
    public PdsFileSize getFieldLength() {
        return new FieldLengthAdapter(fieldCharacter.getFieldLength());
    }

    @Override
    public void setFieldLength(PdsFileSize fieldLength) {
        // Expects the argument to unwrap to a FieldLength, so a FieldLocation adapter fails the
        // cast here, and a null argument throws NullPointerException.
        fieldCharacter.setFieldLength((FieldLength) fieldLength.asJaxb());
    }
}
