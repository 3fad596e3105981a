/*
 * Holds everything about a person: names, gender, birth and death data, contact details,
 * languages, relationships, other ids, citizenships, memberships and a description. The same class
 * serves as the patient's person and as the holder inside a personal relationship. That
 * relationship refers back to a PersonImpl, so persons can nest. Each list field is created empty
 * on the first read of its getter and returned live, so callers add items through the getter.
 * Every single-valued field is null until set.
 */
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Person;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The person of a patient, or the holder of a personal relationship.
 */
public class PersonImpl implements Person, RelationshipHolder {
    /**
     * Typed as EN, so any entity name fits here, including the PN names the creator adds.
     */
    private List<EN> name;
    private CD administrativeGenderCode;
    private TS birthTime;
    private List<TEL> telecom;
    private List<AD> addr;
    private List<LanguageCommunicationImpl> languageCommunication;
    private CD maritalStatusCode;
    /**
     * The multiple-birth flag and the birth order number are set separately, and nothing here
     * keeps them consistent.
     */
    private BL multipleBirthInd;
    private INT multipleBirthOrderNumber;
    /**
     * The deceased flag and the deceased time are likewise independent; either can be set without
     * the other.
     */
    private BL deceasedInd;
    private TS deceasedTime;
    /**
     * Each relationship holds another PersonImpl through a JAXBElement, for example the person
     * replaced under code RPLC.
     */
    private List<PersonalRelationshipImpl> personalRelationship;
    /**
     * Holds the ids this person has in other identity domains.
     */
    private List<COCTMT030007UVOtherIDs> asOtherIDs;
    private List<Citizen> asCitizen;
    /**
     * Each Member pairs a code with a group, for example a nation membership coded NAT.
     */
    private List<Member> asMember;
    private ED desc;

    public List<EN> getName() {
        if (name == null) {
            name = new ArrayList<>();
        }
        return name;
    }

    public CD getAdministrativeGenderCode() {
        return administrativeGenderCode;
    }

    public void setAdministrativeGenderCode(CD value) {
        this.administrativeGenderCode = value;
    }

    public TS getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(TS value) {
        this.birthTime = value;
    }

    public List<TEL> getTelecom() {
        if (telecom == null) {
            telecom = new ArrayList<>();
        }
        return telecom;
    }

    public List<AD> getAddr() {
        if (addr == null) {
            addr = new ArrayList<>();
        }
        return addr;
    }

    public List<LanguageCommunicationImpl> getLanguageCommunication() {
        if (languageCommunication == null) {
            languageCommunication = new ArrayList<>();
        }
        return languageCommunication;
    }

    public CD getMaritalStatusCode() {
        return maritalStatusCode;
    }

    public void setMaritalStatusCode(CD value) {
        this.maritalStatusCode = value;
    }

    public BL getMultipleBirthInd() {
        return multipleBirthInd;
    }

    public void setMultipleBirthInd(BL value) {
        this.multipleBirthInd = value;
    }

    public INT getMultipleBirthOrderNumber() {
        return multipleBirthOrderNumber;
    }

    public void setMultipleBirthOrderNumber(INT value) {
        this.multipleBirthOrderNumber = value;
    }

    public BL getDeceasedInd() {
        return deceasedInd;
    }

    public void setDeceasedInd(BL value) {
        this.deceasedInd = value;
    }

    public TS getDeceasedTime() {
        return deceasedTime;
    }

    public void setDeceasedTime(TS value) {
        this.deceasedTime = value;
    }

    public List<PersonalRelationshipImpl> getPersonalRelationship() {
        if (personalRelationship == null) {
            personalRelationship = new ArrayList<>();
        }
        return personalRelationship;
    }

    public List<COCTMT030007UVOtherIDs> getAsOtherIDs() {
        if (asOtherIDs == null) {
            asOtherIDs = new ArrayList<>();
        }
        return asOtherIDs;
    }

    public List<Citizen> getAsCitizen() {
        if (asCitizen == null) {
            asCitizen = new ArrayList<>();
        }
        return asCitizen;
    }

    public List<Member> getAsMember() {
        if (asMember == null) {
            asMember = new ArrayList<>();
        }
        return asMember;
    }

    public ED getDesc() {
        return desc;
    }

    public void setDesc(ED value) {
        this.desc = value;
    }
}
