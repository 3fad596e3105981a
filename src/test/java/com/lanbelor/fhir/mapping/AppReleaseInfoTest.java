/*
 * Runs the release-info main entry point with -t and checks its captured standard output for the
 * project, version and build-number lines, each in Name: value form.
 */
package com.lanbelor.fhir.mapping;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.releaseinfo.hl7fhirmapping.AppReleaseInfo;

import org.junit.jupiter.api.Test;

class AppReleaseInfoTest {

    @Test
    void releaseInfoIsPrinted() throws Throwable {
        String out = Fixtures.standardOutput(() -> AppReleaseInfo.main(new String[] {"-t"}));
        assertTrue(out.contains("Project: HL7FhirMapping\n"), out);
        assertTrue(out.contains("Version: TRUNK-SNAPSHOT\n"), out);
        assertTrue(out.contains("Build Number: 7343\n"), out);
    }
}
