/*
 * Read-only view of the person behind an HL7 v3 patient, as Patient.getPatientPerson exposes it:
 * names, gender, birth and death data, contacts, languages, relationships and the person's other
 * roles.
 */
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.CD;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;
import com.lanbelor.hl7v3.ws.common.Citizen;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.Member;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.common.TS;

import java.util.List;

/**
 * The person of an HL7 v3 patient.
 */
public interface Person {
    List<EN> getName();

    CD getAdministrativeGenderCode();

    TS getBirthTime();

    List<TEL> getTelecom();

    List<AD> getAddr();

    /**
     * The wildcard lets an implementing class return a list of its own LanguageCommunication
     * subtype.
     */
    List<? extends LanguageCommunication> getLanguageCommunication();

    CD getMaritalStatusCode();

    BL getMultipleBirthInd();

    INT getMultipleBirthOrderNumber();

    BL getDeceasedInd();

    TS getDeceasedTime();

    /**
     * The wildcard serves the same purpose for relationship subtypes.
     */
    List<? extends PersonalRelationship> getPersonalRelationship();

    List<COCTMT030007UVOtherIDs> getAsOtherIDs();

    List<Citizen> getAsCitizen();

    List<Member> getAsMember();

    ED getDesc();
}
