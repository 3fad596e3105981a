/*
 * Maps one FHIR R4 Patient onto an HL7 v3 patient by pushing each converted piece into a
 * PatientCreator, which builds the target. The main conversion reads the source in a fixed order:
 * business identifiers, then the resource id, then names, birth date, gender, addresses, telecoms,
 * marital status, multiple birth, deceased data and photo. Each FHIR name, address or telecom
 * becomes at most one v3 value, and coded fields are translated through inverse lookups in
 * CodeMapping. The private contains helper lets the resource id step skip an id already present on
 * the creator's patient.
 */
package com.lanbelor.fhir.mapping.r4;

import com.lanbelor.fhir.mapping.DataTypeConverter;
import com.lanbelor.fhir.mapping.FhirUtils;
import com.lanbelor.hl7v3.datatype.comparator.ComparisonEntry;
import com.lanbelor.hl7v3.datatype.comparator.DataTypeComparator;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.interfaces.PatientCreator;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.AdxpCity;
import com.lanbelor.hl7v3.ws.common.AdxpCountry;
import com.lanbelor.hl7v3.ws.common.AdxpPostalCode;
import com.lanbelor.hl7v3.ws.common.AdxpState;
import com.lanbelor.hl7v3.ws.common.AdxpStreetAddressLine;
import com.lanbelor.hl7v3.ws.common.EnFamily;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.EnPrefix;
import com.lanbelor.hl7v3.ws.common.EnSuffix;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TEL;

import jakarta.xml.bind.JAXBElement;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.codec.binary.Base64;
import org.hl7.fhir.r4.model.Address;
import org.hl7.fhir.r4.model.CodeType;
import org.hl7.fhir.r4.model.ContactPoint;
import org.hl7.fhir.r4.model.Extension;
import org.hl7.fhir.r4.model.HumanName;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.StringType;

/**
 * The mapper creating HL7 v3 {@link com.lanbelor.hl7v3.ws.interfaces.Patient}s
 * from a given {@link org.hl7.fhir.r4.model.Patient}.
 *
 */
public class FhirPatientMapper {
    /**
     * Pattern for v3 dates: four-digit year, two-digit month and two-digit day with no separators,
     * so any time of day in the source is dropped.
     */
    private static final String HL7_DATE_FORMAT = "yyyyMMdd";

    /**
     * Converts a given {@link org.hl7.fhir.r4.model.Patient} into a HL7 v3
     * {@link com.lanbelor.hl7v3.ws.interfaces.Patient} using the specified
     * {@link PatientCreator}.
     *
     * @param patient        the {@link org.hl7.fhir.r4.model.Patient} (source)
     * @param patientCreator the {@link PatientCreator} (target)
     */
    public static void convertFhirPatient(
            org.hl7.fhir.r4.model.Patient patient,
            PatientCreator<?> patientCreator) {
        // A null configuration means the resource id step below is skipped and telecoms are always
        // normalized.
        convertFhirPatient(patient, patientCreator, null);
    }

    /**
     * Converts a given {@link org.hl7.fhir.r4.model.Patient} into a HL7 v3
     * {@link com.lanbelor.hl7v3.ws.interfaces.Patient} using the specified
     * {@link PatientCreator}.
     *
     * @param patient        the {@link org.hl7.fhir.r4.model.Patient} (source)
     * @param patientCreator the {@link PatientCreator} (target)
     * @param configuration  the mapping configuration to use
     */
    public static void convertFhirPatient(
            org.hl7.fhir.r4.model.Patient patient,
            PatientCreator<?> patientCreator,
            HL7FhirMapperConfiguration configuration) {
        // If either argument is null the method returns without doing anything and reports
        // nothing.
        if ((patient != null) && (patientCreator != null)) {
            // Map ids
            if (patient.getIdentifier() != null) {
                // Every identifier is converted and added in list order; this runs before the
                // resource id step so the duplicate check there can see these ids.
                patient.getIdentifier().stream()
                        .map(DataTypeConverter::convertIdentifier)
                        .forEach(patientCreator::addPatientId);
            }
            // Map id resource id (also check if id's domain matches one of the
            // configured HL7v3 identity domains)
            if (configuration != null
                    && configuration.getSourceDomains() != null
                    && patient.getId() != null) {
                // Parse the resource id
                II id = FhirUtils.parseResourceId(patient.getId());
                // A resource id that FhirUtils cannot parse yields null and is silently skipped.
                if (id != null) {
                    // The resource id is added only if its root equals the domain id of a
                    // configured source domain. It must also not already be among the creator's
                    // patient ids, where both root and extension must match. The creator's patient
                    // must be a com.lanbelor.hl7v3.ws.interfaces.Patient, otherwise the cast throws
                    // ClassCastException.
                    if (configuration.getSourceDomains().stream()
                            .anyMatch(x -> x.getDomainID()
                                    .equals(id.getRoot()))
                            && !contains(((com.lanbelor.hl7v3.ws.interfaces.Patient)
                            patientCreator.getPatient()).getId(),
                            id)) {
                        // The id goes through the same addPatientId call as the business
                        // identifiers.
                        patientCreator.addPatientId(id);
                    }
                }
            }
            // Map names
            if (patient.getName() != null) {
                for (HumanName name : patient.getName()) {
                    // Parts are collected in the order prefixes, given names, family name,
                    // suffixes, and the PN content keeps that order.
                    List<Serializable> nameParts = new ArrayList<>();
                    // Map prefixes
                    if (name.getPrefix() != null) {
                        for (StringType prefix : name.getPrefix()) {
                            EnPrefix data = new EnPrefix();
                            data.setValue(prefix.getValue());
                            nameParts.add(ObjectFactories.pixmanagerObjectFactory
                                    .createENPrefix(data));
                        }
                    }
                    // Map given names
                    if (name.getGiven() != null) {
                        for (StringType given : name.getGiven()) {
                            EnGiven data = new EnGiven();
                            data.setValue(given.getValue());
                            nameParts.add(ObjectFactories.pixmanagerObjectFactory
                                    .createENGiven(data));
                        }
                    }
                    // Map family name (if exists)
                    if (name.getFamily() != null) {
                        EnFamily data = new EnFamily();
                        data.setValue(name.getFamily());
                        nameParts.add(ObjectFactories.pixmanagerObjectFactory
                                .createENFamily(data));
                    }
                    // Reassigned for every suffix, so each suffix gets its own element; the
                    // variable only holds the last one.
                    JAXBElement<EnSuffix> suffixNamePart = null;
                    // Map suffix names
                    if (name.getSuffix() != null) {
                        for (StringType suffix : name.getSuffix()) {
                            suffixNamePart = ObjectFactories.pixmanagerObjectFactory
                                    .createENSuffix(new EnSuffix());
                            suffixNamePart.getValue().setValue(suffix.getValue());
                            nameParts.add(suffixNamePart);
                        }
                    }
                    // Is there anything to be added?
                    if (nameParts.size() > 0) {
                        PN v3Name = new PN();
                        v3Name.getContent().addAll(nameParts);
                        // Name use
                        if (name.getUse() != null && CodeMapping.NAME_USE_MAPPING
                                .containsValue(name.getUse())) {
                            // A use is added only if the FHIR use appears as a value in
                            // NAME_USE_MAPPING; the inverse lookup then returns the v3 code.
                            v3Name.getUse().add(CodeMapping.NAME_USE_MAPPING.inverse()
                                    .get(name.getUse()));
                        }
                        // representation extension?
                        if (name.getExtension() != null
                                && name.getExtensionByUrl(
                                "http://hl7.org/fhir/StructureDefinition/iso21090-EN-representation")
                                != null) {
                            Extension extension = name.getExtensionByUrl(
                                    "http://hl7.org/fhir/StructureDefinition/iso21090-EN-representation");
                            // The extension value is cast to CodeType, so any other value type
                            // throws ClassCastException here.
                            CodeType code = (CodeType) extension.getValue();
                            if (code != null && code.getCode() != null) {
                                // The representation code goes into the same use list as the name
                                // use, so a name with both ends up with two use entries.
                                v3Name.getUse().add(code.getCode());
                            }
                        }
                        patientCreator.addPersonName(v3Name);
                    }
                }
            }
            // Birth time?
            if (patient.getBirthDate() != null) {
                // A new SimpleDateFormat is built on every call, and formatting uses the JVM's
                // default time zone.
                patientCreator.setPersonBirthTime(
                        new SimpleDateFormat(HL7_DATE_FORMAT)
                                .format(patient.getBirthDate()));
            }
            // Map gender/administrative gender
            if (patient.getGender() != null && CodeMapping.GENDER_MAPPING
                    .containsValue(patient.getGender())) {
                // Gender is set only when GENDER_MAPPING has the FHIR value; an unmapped gender
                // leaves the v3 gender unset.
                patientCreator.setPersonAdministrativeGender(
                        CodeMapping.GENDER_MAPPING.inverse()
                                .get(patient.getGender()));
            }
            // Map addresses
            if (patient.getAddress() != null) {
                for (Address address : patient.getAddress()) {
                    // Only street lines, city, state, postal code and country are read, and they
                    // are added to the AD content in that order.
                    List<Serializable> addressParts = new ArrayList<>();
                    if (address.getLine() != null) {
                        for (StringType streetAddressLine : address.getLine()) {
                            AdxpStreetAddressLine data =
                                    new AdxpStreetAddressLine();
                            data.setValue(streetAddressLine.getValue());
                            addressParts.add(ObjectFactories.pixmanagerObjectFactory
                                    .createADStreetAddressLine(data));
                        }
                    }
                    // City
                    if (address.getCity() != null) {
                        AdxpCity data = new AdxpCity();
                        data.setValue(address.getCity());
                        addressParts.add(ObjectFactories.pixmanagerObjectFactory
                                .createADCity(data));
                    }
                    // State
                    if (address.getState() != null) {
                        AdxpState data = new AdxpState();
                        data.setValue(address.getState());
                        addressParts.add(ObjectFactories.pixmanagerObjectFactory
                                .createADState(data));
                    }
                    // Postal code
                    if (address.getPostalCode() != null) {
                        AdxpPostalCode data = new AdxpPostalCode();
                        data.setValue(address.getPostalCode());
                        addressParts.add(ObjectFactories.pixmanagerObjectFactory
                                .createADPostalCode(data));
                    }
                    // Country
                    if (address.getCountry() != null) {
                        AdxpCountry data = new AdxpCountry();
                        data.setValue(address.getCountry());
                        addressParts.add(ObjectFactories.pixmanagerObjectFactory
                                .createADCountry(data));
                    }
                    // Is there anything to be added?
                    if (addressParts.size() > 0) {
                        AD v3Address = new AD();
                        v3Address.getContent().addAll(addressParts);
                        // Address use
                        if (address.getUse() != null
                                && CodeMapping.ADDRESS_USE_MAPPING.containsValue(
                                address.getUse())) {
                            v3Address.getUse().add(CodeMapping.ADDRESS_USE_MAPPING.inverse()
                                    .get(address.getUse()));
                        }
                        patientCreator.addPersonAddress(v3Address);
                    }
                }
            }
            // Map telecom(s)
            if (patient.getTelecom() != null) {
                for (ContactPoint telecom : patient.getTelecom()) {
                    // A telecom without a value is skipped completely, even if it has a system or
                    // use.
                    if (telecom.getValue() != null) {
                        TEL v3Telecom = new TEL();
                        v3Telecom.setValue(telecom.getValue());
                        // Telecom scheme
                        if (telecom.getSystem() != null && CodeMapping.TELECOM_SCHEME_MAPPING
                                .containsValue(telecom.getSystem())) {
                            String scheme = CodeMapping.TELECOM_SCHEME_MAPPING.inverse()
                                    .get(telecom.getSystem());
                            // The check is on the bare scheme without its colon, so with scheme s
                            // a value v becomes "s:v", while a value already starting with s is
                            // left unchanged.
                            if (!v3Telecom.getValue().startsWith(scheme)) {
                                v3Telecom.setValue(scheme + ":" + v3Telecom.getValue());
                            }
                        }
                        // Telecom use
                        if (telecom.getUse() != null && CodeMapping.TELECOM_USE_MAPPING
                                .containsValue(telecom.getUse())) {
                            // Like the other coded fields, the use is added only for values found
                            // in TELECOM_USE_MAPPING.
                            v3Telecom.getUse().add(CodeMapping.TELECOM_USE_MAPPING.inverse()
                                    .get(telecom.getUse()));
                        }
                        // Normalize by default if no configuration is given
                        patientCreator.addPersonTelecom(v3Telecom,
                                ((configuration != null) ? configuration.normalizeTelecom() : true));
                    }
                }
            }
            // Marital status
            if (patient.getMaritalStatus() != null
                    && patient.getMaritalStatus().getCodingFirstRep() != null) {
                // Only the code of the first coding is passed on; its system and display are not
                // mapped.
                patientCreator.setPersonMaritalStatus(
                        patient.getMaritalStatus().getCodingFirstRep().getCode());
            }
            // Multiple birth indicator
            if (patient.hasMultipleBirthBooleanType()) {
                patientCreator
                        .setPersonMultipleBirthInd(patient.getMultipleBirthBooleanType().booleanValue());
            }
            // Multiple birth order
            if (patient.hasMultipleBirthIntegerType()) {
                patientCreator
                        .setPersonMultipleBirthOrder(patient.getMultipleBirthIntegerType().getValue());
            }
            // Patient is deceased?
            if (patient.hasDeceasedBooleanType()) {
                patientCreator.setPersonDeceasedInd(patient.getDeceasedBooleanType().booleanValue());
            }
            // Deceased time?
            if (patient.hasDeceasedDateTimeType()) {
                // The deceased date-time is cut down to the day with the same pattern as the birth
                // date; the boolean and date-time branches are likewise exclusive.
                patientCreator.setPersonDeceasedTime(
                        new SimpleDateFormat(HL7_DATE_FORMAT)
                                .format(patient.getDeceasedDateTimeType().getValue()));
            }
            // Photo
            if (patient.getPhoto() != null && patient.getPhoto().size() > 0
                    && patient.getPhoto().get(0) != null && patient.getPhoto().get(0).getData() != null) {
                // Only the first photo is mapped, and only when it carries its bytes. They are
                // Base64-encoded into a string, which is passed along with its content type.
                patientCreator.setPersonDescription(
                        new String(Base64.encodeBase64(patient.getPhoto().get(0).getData()),
                                StandardCharsets.UTF_8),
                        patient.getPhoto().get(0).getContentType());
            }
        }
    }

    /**
     * Checks if a given collection of {@link II}s contains a certain
     * {@link II}.
     *
     * @param ids the collection of {@link II}s to be checked
     * @param id  the {@link II} to be retrieved by the specified collection
     * @return {@code true} if the collection contains the specified {@link II},
     * {@code false} otherwise
     */
    private static boolean contains(List<? extends II> ids, II id) {
        // Two ids match when both extension and root are equal under Objects.equals, so two null
        // extensions count as equal; a null list or null id gives false.
        boolean ret = false;
        if (ids != null && id != null) {
            ret = ids.stream()
                    .anyMatch(x -> DataTypeComparator.equals(x, id,
                            Arrays.asList(
                                    new ComparisonEntry<>(
                                            II::getExtension, Objects::equals),
                                    new ComparisonEntry<>(II::getRoot,
                                            Objects::equals))));
        }
        return ret;
    }
}
