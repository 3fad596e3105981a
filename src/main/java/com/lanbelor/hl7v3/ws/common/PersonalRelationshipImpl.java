package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;

import jakarta.xml.bind.JAXBElement;

/**
 * A relationship of a person to another (its holder), such as a replacement (code RPLC).
 */
public class PersonalRelationshipImpl implements PersonalRelationship {
    private CD code;
    private JAXBElement<PersonImpl> relationshipHolder1;

    public CD getCode() {
        return code;
    }

    public void setCode(CD value) {
        this.code = value;
    }

    public JAXBElement<PersonImpl> getRelationshipHolder1() {
        return relationshipHolder1;
    }

    public void setRelationshipHolder1(JAXBElement<PersonImpl> value) {
        this.relationshipHolder1 = value;
    }
}
