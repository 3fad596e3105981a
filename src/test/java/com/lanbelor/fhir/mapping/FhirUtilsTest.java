/*
 * Pins the id helpers of FhirUtils. Identifiers become URL-safe, unpadded Base64 resource ids that
 * parse back to root and extension. Ids are picked from lists by domain, and CX patient ids are
 * encoded the same way. Bundles of several FHIR versions turn into resource lists, and resources
 * turn into namespace-aware DOM documents.
 */
package com.lanbelor.fhir.mapping;

import static com.lanbelor.hl7v3.datatype.creators.IdentifierCreator.createIdentifier;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.hl7v3.ws.common.II;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.hl7.fhir.instance.model.api.IBaseBundle;
import org.hl7.fhir.r4.model.Bundle;
import org.hl7.fhir.r4.model.Patient;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class FhirUtilsTest {

    @Test
    void resourceIdRoundTripIsUrlSafe() {
        // plain Base64 of "12>3?&1.2.3" holds '+' and '=' padding
        String encoded = FhirUtils.encodeResourceId(createIdentifier("1.2.3", "12>3?"));
        assertEquals("MTI-Mz8mMS4yLjM", encoded);
        // Parsing strips the type prefix and the _history suffix before decoding the extension and
        // root.
        II parsed = FhirUtils.parseResourceId("Patient/" + encoded + "/_history/2");
        assertEquals("12>3?", parsed.getExtension());
        assertEquals("1.2.3", parsed.getRoot());
        // A decoded id without the separator between extension and root gives null.
        assertNull(FhirUtils.parseResourceId(FhirUtils.base64EncodeId("no separator")));
    }

    @Test
    void extractResourceIdTakesTheFirstCompleteIdOfTheDomains() {
        II first = createIdentifier("1.2.3", "1");
        II other = createIdentifier("4.5.6", "2");
        // The null entry, the DOMAIN id with no extension and the 4.5.6 id come before first, and
        // 7.7 matches nothing, so first is the earliest complete id in a listed domain.
        List<II> ids = Arrays.asList(null, createIdentifier("1.2.3", null), other, first, createIdentifier("1.2.3", "3"));
        assertEquals(FhirUtils.encodeResourceId(first), FhirUtils.extractResourceId(ids, List.of("7.7", "1.2.3")));
        assertEquals(FhirUtils.encodeResourceId(other), FhirUtils.extractResourceId(ids, "4.5.6"));
        assertNull(FhirUtils.extractResourceId(ids, "7.7"));
    }

    @Test
    void cxPatientIdNeedsExtensionAndRoot() throws Exception {
        // The CX form carries the extension before ^^^ and the root between the ampersands; the
        // two throwing calls show both parts are required.
        assertEquals(FhirUtils.encodeResourceId(createIdentifier("1.2.3", "123")),
                FhirUtils.encodeCxPatientId("123^^^NS&1.2.3&ISO"));
        assertThrows(Exception.class, () -> FhirUtils.encodeCxPatientId("123^^^NS"));
        assertThrows(Exception.class, () -> FhirUtils.encodeCxPatientId("^^^NS&1.2.3&ISO"));
    }

    @Test
    void idHelpers() throws Throwable {
        // Two bytes give three Base64 characters, with the padding dropped.
        assertEquals("YWI", FhirUtils.base64EncodeId("ab"));
        UUID.fromString(FhirUtils.uuid());
        String uuid = FhirUtils.uuid_base64();
        // A UUID string is 36 characters, and 36 bytes encode to exactly 48 Base64 characters with
        // no padding.
        assertEquals(48, uuid.length());
        UUID.fromString(new String(Base64.getUrlDecoder().decode(uuid)));
        // The main entry point prints one encoded id followed by a newline.
        assertEquals(FhirUtils.encodeResourceId(createIdentifier("1.3.6.1.4.1.21367.13.20.1000", "123")) + "\n",
                Fixtures.standardOutput(() -> FhirUtils.main(new String[0])));
    }

    @Test
    void resourcesOfR4AndR5Bundles() {
        Bundle r4 = new Bundle();
        r4.addEntry().setResource(new Patient());
        org.hl7.fhir.r5.model.Bundle r5 = new org.hl7.fhir.r5.model.Bundle();
        r5.addEntry().setResource(new org.hl7.fhir.r5.model.Patient());
        r5.addEntry().setResource(new org.hl7.fhir.r5.model.Patient());
        // One R4 entry plus two R5 entries give 3 resources, so bundles of both versions are read.
        assertEquals(3, FhirUtils.extractResourcesFromBundleList(List.<IBaseBundle>of(r4, r5)).size());
        // An empty DSTU3 bundle gives null rather than an empty list.
        assertNull(FhirUtils.extractResourcesFromBundle(new org.hl7.fhir.dstu3.model.Bundle()));
    }

    @Test
    void toDocumentIsNamespaceAware() {
        Document doc = FhirUtils.toDocument(new Patient().setActive(true));
        // A namespace URI and local name are set only when the document was built namespace-aware.
        assertEquals("http://hl7.org/fhir", doc.getDocumentElement().getNamespaceURI());
        assertEquals("Patient", doc.getDocumentElement().getLocalName());
    }
}
