package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.CD;

import jakarta.xml.bind.JAXBElement;

/**
 * A relationship of a person to another, its holder.
 */
public interface PersonalRelationship {
    CD getCode();

    JAXBElement<?> getRelationshipHolder1();
}
