/*
 * Five immutable two-way tables pair HL7 v3 code strings with FHIR R4 enum values. Use get for v3
 * to FHIR and inverse() for FHIR to v3. A repeated key or value makes ImmutableBiMap.of throw
 * IllegalArgumentException at class load. A value that has no entry looks up to null in either
 * direction.
 */
package com.lanbelor.fhir.mapping.r4;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

import org.hl7.fhir.r4.model.Address.AddressUse;
import org.hl7.fhir.r4.model.ContactPoint.ContactPointSystem;
import org.hl7.fhir.r4.model.ContactPoint.ContactPointUse;
import org.hl7.fhir.r4.model.Enumerations.AdministrativeGender;
import org.hl7.fhir.r4.model.HumanName.NameUse;

/**
 * The HL7 v3 codes of the FHIR R4 codes, one code per FHIR value, so that each maps both ways.
 */
public class CodeMapping {
    public static final BiMap<String, NameUse> NAME_USE_MAPPING = ImmutableBiMap.of(
            "L", NameUse.OFFICIAL,
            "P", NameUse.NICKNAME,
            "C", NameUse.USUAL,
            "T", NameUse.TEMP,
            "ANON", NameUse.ANONYMOUS,
            "OLD", NameUse.OLD,
            "M", NameUse.MAIDEN);

    public static final BiMap<String, AdministrativeGender> GENDER_MAPPING = ImmutableBiMap.of(
            "M", AdministrativeGender.MALE,
            "F", AdministrativeGender.FEMALE,
            "U", AdministrativeGender.UNKNOWN);

    /**
     * Shares H, WP and TMP with TELECOM_USE_MAPPING but is a separate table, and only this one has
     * OLD.
     */
    public static final BiMap<String, AddressUse> ADDRESS_USE_MAPPING = ImmutableBiMap.of(
            "H", AddressUse.HOME,
            "WP", AddressUse.WORK,
            "TMP", AddressUse.TEMP,
            "OLD", AddressUse.OLD);

    public static final BiMap<String, ContactPointUse> TELECOM_USE_MAPPING = ImmutableBiMap.of(
            "H", ContactPointUse.HOME,
            "WP", ContactPointUse.WORK,
            "TMP", ContactPointUse.TEMP);

    /**
     * Keyed by the URI scheme before the colon. mailto maps to EMAIL and http maps to URL, and a
     * scheme that is not listed, such as https, looks up to null.
     */
    public static final BiMap<String, ContactPointSystem> TELECOM_SCHEME_MAPPING = ImmutableBiMap.of(
            "tel", ContactPointSystem.PHONE,
            "fax", ContactPointSystem.FAX,
            "mailto", ContactPointSystem.EMAIL,
            "http", ContactPointSystem.URL);
}
