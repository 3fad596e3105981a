/*
 * Splits an HL7 v3 entity name into its prefix, given, family and suffix parts. Each getter hands
 * its part class to parts, which unwraps the JAXB elements in the name's content and keeps those
 * of that class. Every call builds a new list from the current content.
 */
package com.lanbelor.hl7v3.ws.holders;

import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;

import jakarta.xml.bind.JAXBElement;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Gives the parts of an entity name by their kind.
 */
public class EntityNameHolder {
    private final EN name;

    public EntityNameHolder(EN name) {
        this.name = name;
    }

    public List<EntityNamePart> getFamily() {
        return parts(EnFamily.class);
    }

    public List<EntityNamePart> getGiven() {
        return parts(EnGiven.class);
    }

    public List<EntityNamePart> getPrefix() {
        return parts(EnPrefix.class);
    }

    public List<EntityNamePart> getSuffix() {
        return parts(EnSuffix.class);
    }

    /**
     * @return the name's parts of the given kind, in content order
     */
    private List<EntityNamePart> parts(Class<? extends EntityNamePart> kind) {
        // Text items in the mixed content are skipped; with two given parts the list holds both in
        // content order, unlike AddressHolder, which keeps only the first.
        return name.getContent().stream()
                .filter(JAXBElement.class::isInstance)
                .map(x -> ((JAXBElement<?>) x).getValue())
                .filter(kind::isInstance)
                .map(kind::cast)
                .collect(Collectors.toList());
    }
}
