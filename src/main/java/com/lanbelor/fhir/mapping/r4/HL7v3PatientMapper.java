/*
 * Converts an HL7 v3 patient into a FHIR R4 Patient through four chained overloads. The donor-ID
 * overload swaps the v3 patient's IDs for the donor IDs and adds a replaced-by link to the
 * survivor ID. The two-argument overload passes a null home community ID to the three-argument
 * one. That overload builds the base resource, with its identifiers and optional id, from the
 * extracted ID list, then copies names, gender, dates, telecoms, addresses, status, language,
 * extensions, links and managing organization. The configuration supplies the source domains, the
 * telecom normalization switch and the rules for creating and setting the resource id.
 */
package com.lanbelor.fhir.mapping.r4;

import com.lanbelor.fhir.creator.r4.datatype.CodeableConceptCreator;
import com.lanbelor.fhir.creator.r4.datatype.CodingCreator;
import com.lanbelor.fhir.creator.r4.datatype.ExtensionCreator;
import com.lanbelor.fhir.creator.r4.datatype.IdentifierCreator;
import com.lanbelor.fhir.mapping.DataTypeConverter;
import com.lanbelor.fhir.mapping.FhirUtils;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7FhirMapperConfiguration;
import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.COCTMT030007UVOtherIDs;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.NameRepresentationUse;
import com.lanbelor.hl7v3.ws.common.TEL;
import com.lanbelor.hl7v3.ws.holders.AddressHolder;
import com.lanbelor.hl7v3.ws.holders.EntityNameHolder;
import com.lanbelor.hl7v3.ws.interfaces.PersonalRelationship;
import com.lanbelor.hl7v3.ws.interfaces.RelationshipHolder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hl7.fhir.r4.model.Address;
import org.hl7.fhir.r4.model.BooleanType;
import org.hl7.fhir.r4.model.CodeableConcept;
import org.hl7.fhir.r4.model.ContactPoint;
import org.hl7.fhir.r4.model.DateTimeType;
import org.hl7.fhir.r4.model.Enumerations;
import org.hl7.fhir.r4.model.HumanName;
import org.hl7.fhir.r4.model.Identifier;
import org.hl7.fhir.r4.model.IntegerType;
import org.hl7.fhir.r4.model.Patient;
import org.hl7.fhir.r4.model.Reference;

/**
 * Class representing the mapping of  <code>Patient</code> Instance
 */
public class HL7v3PatientMapper {
    /**
     * generate fhir resource from v3 patient object with defined donor ID
     * @param inPatient The v3 object to process
     * @return The converted fhir object
     */
    public static Patient convertV3Patient(com.lanbelor.hl7v3.ws.interfaces.Patient inPatient, List<II> donorIds, HL7FhirMapperConfiguration configuration) throws Exception {
        // Stays null when no donor IDs are given, so the final replaced-by link is only added in
        // the donor case.
        II survivorId = null;

        // Once donor IDs are given, the configuration is read without a null check, so callers
        // must pass one.
        if (donorIds != null) {            
            if (configuration.getSourceDomains() != null) {
                // found survivor ID from list of domains
                Set<String> domains = configuration.getSourceDomains().stream().map(IdentityDomain::getDomainID).collect(Collectors.toSet());
                // Takes the first ID whose root is a configured source-domain ID. If none matches,
                // survivorId stays null and no replaced-by link is written.
                survivorId = inPatient.getId().stream().filter(x -> domains.contains(x.getRoot())).findFirst().orElse(null);
            } else {
                // use the 1st ID as survivor ID
                survivorId = inPatient.getId().get(0);
            }

            // replace IDs with the donor IDs
            inPatient.getId().clear();
            // The survivor is picked before the list is cleared, so it keeps the patient's own ID.
            // The caller's inPatient is changed in place and afterwards holds only the donor IDs.
            donorIds.forEach(inPatient.getId()::add);
        }

        Patient patient = convertV3Patient(inPatient, configuration);
        if (survivorId != null) {
            Reference survivorReference = new Reference();
            // For a survivor with root 1.2.3 and extension 42, this gives an identifier with
            // system urn:oid:1.2.3 and value 42.
            survivorReference.setIdentifier(IdentifierCreator.createIdentifier("urn:oid:" + survivorId.getRoot(), survivorId.getExtension()));
            // The survivor is referenced by identifier rather than by a reference string, and the
            // link is added after the full conversion.
            patient.addLink().setType(Patient.LinkType.REPLACEDBY).setOther(survivorReference);
        }

        return patient;
    }

    /**
     * Convert a v3 generated Patient instance into a {@link Patient}
     *
     * @param inPatient The v3 generated patient instance
     *
     * @return The {@link Patient}
     */
    public static Patient convertV3Patient(com.lanbelor.hl7v3.ws.interfaces.Patient inPatient, HL7FhirMapperConfiguration configuration) throws Exception {
        // The cast picks the String overload rather than the donor-ID one, and the null home
        // community ID means no managing organization is set.
        return convertV3Patient(inPatient, (String)null, configuration);
    }

    /**
     * Convert a v3 generated Patient instance into a {@link Patient}
     *
     * @param inPatient The v3 generated patient instance
     *
     * @return The {@link Patient}
     */
    public static Patient convertV3Patient(com.lanbelor.hl7v3.ws.interfaces.Patient inPatient, String homeCommunityId, HL7FhirMapperConfiguration configuration) throws Exception {
        // The grouped IDs go through the List overload, which sets the identifiers and possibly
        // the id. It returns null only for a null list, and then every later step is skipped and
        // null is returned.
        Patient ret = convertV3Patient(PatientExtractor.extractGroupedIDs(inPatient), configuration);

        // Used only when the ID list gave no id. The extension is set as it stands, without the
        // "Patient/" prefix that the List overload adds.
        if (ret != null && ret.getId() == null && inPatient.getTypeId() != null) {
            ret.setId(inPatient.getTypeId().getExtension());
        }

        // All demographic mapping needs the patientPerson element and its value. Without them the
        // result carries only identifiers, id and active status.
        if ((ret != null) && (inPatient.getPatientPerson() != null) && (inPatient.getPatientPerson().getValue() != null)) {
            // Names
            Iterator<EN> names = inPatient.getPatientPerson().getValue().getName().iterator();
            while (names.hasNext()) {
                EN name = names.next();

                HumanName tmp = new HumanName();
                EntityNameHolder holder = new EntityNameHolder(name);

                if (holder.getFamily() != null) {
                    for (int i=0; i<holder.getFamily().size(); i++) {
                        tmp.setFamily(holder.getFamily().get(i).getValue());
                    }
                }

                if (holder.getGiven() != null) {
                    for (int i=0; i<holder.getGiven().size(); i++) {
                        tmp.addGiven(holder.getGiven().get(i).getValue());
                    }
                }

                if (holder.getPrefix() != null) {
                    for (int i=0; i<holder.getPrefix().size(); i++) {
                        tmp.addPrefix(holder.getPrefix().get(i).getValue());
                    }
                }

                if (holder.getSuffix() != null) {
                    for (int i=0; i<holder.getSuffix().size(); i++) {
                        tmp.addSuffix(holder.getSuffix().get(i).getValue());
                    }
                }

                // The first use code that NAME_USE_MAPPING maps sets the name use, and later codes
                // cannot replace it. An unmapped code leaves the use null, so the next code is
                // tried.
                if ((name.getUse() != null) && (name.getUse().size() > 0)) {
                    for (String use: name.getUse()) {
                        if (tmp.getUse() == null) {
                            HumanName.NameUse nameUse = CodeMapping.NAME_USE_MAPPING.get(use);
                            tmp.setUse(nameUse);
                        }

                        // Each use code is also matched case-insensitively against
                        // NameRepresentationUse names. A match adds a representation extension
                        // holding the enum name, so one code can set both the use and an
                        // extension.
                        Optional<NameRepresentationUse> repUse = Stream.of(NameRepresentationUse.values()).filter(x -> x.name().equalsIgnoreCase(use)).findAny();
                        if (repUse.isPresent()) {
                            tmp.addExtension(ExtensionCreator.createCodeExtension("http://hl7.org/fhir/StructureDefinition/iso21090-EN-representation", repUse.get().name()));
                        }
                    }
                }

                ret.getName().add(tmp);
            }

            // Gender
            if (inPatient.getPatientPerson().getValue().getAdministrativeGenderCode() != null) {
                // A code with no entry in GENDER_MAPPING sets the gender to null.
                ret.setGender(CodeMapping.GENDER_MAPPING.get(inPatient.getPatientPerson().getValue().getAdministrativeGenderCode().getCode()));
            }

            // Birth Date
            if (inPatient.getPatientPerson().getValue().getBirthTime() != null) {
                ret.setBirthDate(DataTypeConverter.convertHL7Date(inPatient.getPatientPerson().getValue().getBirthTime().getValue()));
            }

            // Telecomunications
            if (inPatient.getPatientPerson().getValue().getTelecom() != null && inPatient.getPatientPerson().getValue().getTelecom().size() > 0) {
                for (TEL tel: inPatient.getPatientPerson().getValue().getTelecom()) {
                    // Telecoms without a value are skipped, so they add no empty ContactPoint.
                    if (tel.getValue() == null) {
                        continue;
                    }
                    ContactPoint cPDt = new ContactPoint();

                    String scheme = null;
                    String value = null;
                    if (configuration != null && configuration.normalizeTelecom()) {
                        // Values that are not valid URIs, e.g. ones with spaces, are skipped.
                        // "tel:+41441234567" gives scheme "tel" and value "+41441234567".
                        URI url;
                        try {
                            url = new URI(tel.getValue());
                        } catch (URISyntaxException e) {
                            continue;
                        }
                        // For a value with no scheme, such as 0441234567, the scheme is null and
                        // no system is set.
                        scheme = url.getScheme();
                        value = url.getSchemeSpecificPart();
                    } else {
                        if (tel.getValue().contains(":")) {
                            scheme = tel.getValue().substring(0, tel.getValue().indexOf(":"));
                            value = tel.getValue().substring(tel.getValue().indexOf(":") + 1, tel.getValue().length());
                        } else {
                            value = tel.getValue();
                        }
                    }

                    cPDt.setValue(value);
                    // Schemes missing from TELECOM_SCHEME_MAPPING leave the system unset while the
                    // value is still kept.
                    if (scheme != null && CodeMapping.TELECOM_SCHEME_MAPPING.containsKey(scheme)) {
                        cPDt.setSystem(CodeMapping.TELECOM_SCHEME_MAPPING.get(scheme));
                    }

                    if (tel.getUse() != null && tel.getUse().size() > 0) {
                        // Only the first v3 use code is mapped. An unmapped code sets the use to
                        // null.
                        cPDt.setUse(CodeMapping.TELECOM_USE_MAPPING.get(tel.getUse().get(0)));
                    }

                    ret.addTelecom(cPDt);
                }
            }

            // Addresses
            if ((inPatient.getPatientPerson().getValue().getAddr() != null) && (inPatient.getPatientPerson().getValue().getAddr().size() > 0)) {
                Iterator<AD> addritr = inPatient.getPatientPerson().getValue().getAddr().iterator();
                while (addritr.hasNext()) {
                    AD address = addritr.next();
                    AddressHolder addressHolder = new AddressHolder(address);
                    Address addr = new Address();
                    // City, country, state and postal code are copied directly from the holder. A
                    // line is added only when a street address line exists.
                    addr.setCity(addressHolder.getCity());
                    addr.setCountry(addressHolder.getCountry());
                    addr.setState(addressHolder.getState());
                    addr.setPostalCode(addressHolder.getPostalCode());
                    if (addressHolder.getStreetAddressLine() != null) {
                        addr.addLine(addressHolder.getStreetAddressLine());
                    }

                    if ((addressHolder.getUse() != null) && (addressHolder.getUse().size() > 0)) {
                        // As with telecoms, only the first address use code decides the FHIR use.
                        addr.setUse(CodeMapping.ADDRESS_USE_MAPPING.get(addressHolder.getUse().get(0)));
                    }

                    ret.getAddress().add(addr);
                }
            }

            // Active
            ret.setActive((inPatient.getStatusCode() != null) && ("active".equals(inPatient.getStatusCode().getCode())));

            // Communication
            if ((inPatient.getPatientPerson().getValue().getLanguageCommunication() != null)
                            && (inPatient.getPatientPerson().getValue().getLanguageCommunication().size() > 0)
                            && (inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0) != null)
                            && (inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode() != null)) {
                // Only the first language entry is used, and its code becomes the resource
                // language.
                ret.setLanguage(inPatient.getPatientPerson().getValue().getLanguageCommunication().get(0).getLanguageCode().getCode());
            }

            // Marital Status
            if ((inPatient.getPatientPerson().getValue().getMaritalStatusCode() != null) && (inPatient.getPatientPerson().getValue().getMaritalStatusCode().getCode() != null)) {
                CodeableConcept code = new CodeableConcept();
                // The coding carries only the v3 code, with no system or display.
                code.addCoding().setCode(inPatient.getPatientPerson().getValue().getMaritalStatusCode().getCode());
                ret.setMaritalStatus(code);
            }

            // Multiple Birth
            if (inPatient.getPatientPerson().getValue().getMultipleBirthInd() != null) {
                // The indicator is written first, so a birth order number below replaces it.
                ret.setMultipleBirth(new BooleanType(inPatient.getPatientPerson().getValue().getMultipleBirthInd().isValue()));
            }

            if (inPatient.getPatientPerson().getValue().getMultipleBirthOrderNumber() != null) {
                // The order number wins over the indicator. With the indicator true and order 2,
                // multipleBirth ends up as the integer 2.
                ret.setMultipleBirth(new IntegerType(inPatient.getPatientPerson().getValue().getMultipleBirthOrderNumber().getValue()));
            }

            // Deceased
            if (inPatient.getPatientPerson().getValue().getDeceasedInd() != null) {
                // A deceased time below overrides this boolean.
                ret.setDeceased(new BooleanType(inPatient.getPatientPerson().getValue().getDeceasedInd().isValue()));
            }

            if (inPatient.getPatientPerson().getValue().getDeceasedTime() != null) {
                // The time takes precedence. With the indicator true and a death time given,
                // deceased holds only the date-time.
                ret.setDeceased(new DateTimeType(DataTypeConverter.convertHL7Date(inPatient.getPatientPerson().getValue().getDeceasedTime().getValue())));
            }

            // Citizenship
            String citizenship = PatientExtractor.extractCitizenship(inPatient);
            // Added as a codeable-concept extension only when the extractor finds a citizenship.
            if (citizenship != null) {
                ret.addExtension(ExtensionCreator.createCodeableConceptExtension("http://hl7.org/fhir/StructureDefinition/patient-citizenship", citizenship));
            }

            // Nationality
            String nationality = PatientExtractor.extractMembership(inPatient, "NAT");
            // Nationality comes from the membership with code NAT and is added only when present.
            if (nationality != null) {
                ret.addExtension(ExtensionCreator.createCodeableConceptExtension("http://hl7.org/fhir/StructureDefinition/patient-nationality", nationality));
            }

            // Links
            if (inPatient.getPatientPerson().getValue().getPersonalRelationship() != null) {
                for (PersonalRelationship relationship: inPatient.getPatientPerson().getValue().getPersonalRelationship()) {
                    // Only relationships whose holder has at least one other-IDs entry produce a
                    // link. The holder value is cast to RelationshipHolder without a type check.
                    if (((RelationshipHolder)relationship.getRelationshipHolder1().getValue()).getAsOtherIDs().size() > 0) {
                        Patient.PatientLinkComponent patientLink = new Patient.PatientLinkComponent();
                        Reference reference = new Reference();
                        patientLink.setOther(reference);

                        // A replacement relationship, with code RPLC in any case, becomes a
                        // replaced-by link to the encoded first ID of the first other-IDs entry.
                        if (relationship.getCode() != null && "RPLC".equalsIgnoreCase(relationship.getCode().getCode())) {
                            COCTMT030007UVOtherIDs otherIds = ((RelationshipHolder)relationship.getRelationshipHolder1().getValue()).getAsOtherIDs().get(0);
                            II id = otherIds.getId().get(0); // take 1st id
                            reference.setReference(FhirUtils.encodeResourceId(id));

                            patientLink.setType(Patient.LinkType.REPLACEDBY);
                        } else {
                            // derive the related id from the patient's own id; without one, no link
                            if (ret.getId() == null) {
                                continue;
                            }
                            // With id "Patient/abc" the reference becomes "RelatedPerson/abc". An
                            // id without that prefix, for example one set from the typeId, is used
                            // unchanged.
                            reference.setReference(ret.getId().replace("Patient/", "RelatedPerson/")); 
                            patientLink.setType(Patient.LinkType.SEEALSO);
                        }

                        // Links with an RPLC code get a reference; the rest are skipped earlier
                        // when the patient has no id.
                        ret.addLink(patientLink);
                    }
                }
            }

            // Organization
            if (homeCommunityId != null) {
                Reference organization = new Reference();
                Identifier id = new Identifier();
                // The urn:oid: prefix is added only if missing, so "1.2.3" becomes "urn:oid:1.2.3"
                // and "urn:oid:1.2.3" is kept as it is.
                id.setSystem(homeCommunityId.startsWith("urn:oid:") ? homeCommunityId : ("urn:oid:" + homeCommunityId));
                // The identifier type is tagged with the code hcid, so the organization reference
                // carries the home community ID by identifier only.
                id.setType(CodeableConceptCreator.createCodeableConcept(CodingCreator.createCoding("hcid", null, "Home Community ID")));
                organization.setIdentifier(id);
                ret.setManagingOrganization(organization);
            }
        }

        return ret;
    }

    /**
     * Convert a list of v3 generated patientIds into a {@link Patient}
     *
     * @param patIds The list of v3 generated patientIds
     *
     * @return The {@link Patient}
     */
    public static Patient convertV3Patient(List<II> patIds, HL7FhirMapperConfiguration configuration) throws Exception {
        // Remains null only when patIds is null. Any non-null list, even an empty one, yields a
        // Patient.
        Patient ret = null;
        String resourseId = null;
        if (patIds != null) {
            List<String> domains = null;
            if (configuration != null && configuration.getSourceDomains() != null) {
                domains = configuration.getSourceDomains().stream().map(IdentityDomain::getDomainID).collect(Collectors.toList());
            }

            // If there is one id and it has no root, then it should be dropped in as the
            // id of the resource being transformed.
            if (resourseId == null && patIds.size() == 1 && ((patIds.get(0).getRoot() == null) || (patIds.get(0).getRoot().trim().length() == 0))) {
                resourseId = patIds.get(0).getExtension();
            }

            List<Identifier> ids = new ArrayList<Identifier>();
            for (II id : patIds) {
                // IDs lacking a root or an extension never become identifiers, so a rootless
                // single ID gives only the resource id.
                if ((id != null) && (id.getRoot() != null) && (id.getExtension() != null)) {
                    Identifier identifier = new Identifier();
                    identifier.setSystem("urn:oid:" + id.getRoot());
                    identifier.setValue(id.getExtension());
                    // Source-domain membership is an exact match on the root, without the urn:oid:
                    // prefix.
                    if (domains != null && domains.contains(id.getRoot())) {
                        // take the first identifier from a source domain as the resource id
                        if (resourseId == null) {
                            // Only the first source-domain ID, in list order, supplies the
                            // resource id, and only if none was set from a rootless ID.
                            resourseId = FhirUtils.encodeResourceId(id);
                        }
                        // Every identifier from a source domain is marked usual, not just the one
                        // that supplied the id.
                        identifier.setUse(Identifier.IdentifierUse.USUAL);
                    }

                    ids.add(identifier);
                }
            }

            ret = new Patient();
            ret.setIdentifier(ids);

            // A random UUID is used only when no id was found and the configuration asks for one.
            // Each conversion then gets a different id.
            if (resourseId == null && configuration != null && configuration.generateResourceIdIfNotFound()) {
                resourseId = UUID.randomUUID().toString();
            }

            // The id is set only when the configuration requires it. Otherwise a derived id is
            // dropped, and with a null configuration the Patient never gets an id here.
            if (resourseId != null && configuration != null && configuration.isResourceIdRequired()) {
                ret.setId("Patient/" + resourseId);
            }

        }

        return ret;
    }
}
