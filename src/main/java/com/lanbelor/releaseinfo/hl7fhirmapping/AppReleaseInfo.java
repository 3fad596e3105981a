/*
 * Supplies fixed build and project metadata through the ReleaseInfo getters, each returning a
 * private static value set when the class loads. The main method builds a JReleaseInfoViewer for
 * this class and shows the metadata as shell text when the first argument is "-t", or through
 * showInfo otherwise.
 */
package com.lanbelor.releaseinfo.hl7fhirmapping;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.Date;

public class AppReleaseInfo extends ReleaseInfo {
    /**
     * getBuildDate hands back this same mutable Date object on every call, not a copy.
     */
    private static Date buildDate = new Date(1741476089858L);
    @Override
    public Date getBuildDate() {
        return buildDate;
    }
    private static String project = "HL7FhirMapping";
    @Override
    public String getProject() {
        return project;
    }
    /**
     * Kept as a separate literal; nothing here derives it from buildDate.
     */
    private static String buildTimeStamp = "2025-03-08T23:06:59Z";
    @Override
    public String getBuildTimeStamp() {
        return buildTimeStamp;
    }
    private static String copyright = "Sample Vendor Inc.";
    @Override
    public String getCopyright() {
        return copyright;
    }
    private static String mail = "office@vendor.example";
    @Override
    public String getMail() {
        return mail;
    }
    private static String version = "TRUNK-SNAPSHOT";
    @Override
    public String getVersion() {
        return version;
    }
    private static String company = "Sample Vendor Inc.";
    @Override
    public String getCompany() {
        return company;
    }
    private static String buildHost = "build-host.example 203.0.113.10";
    @Override
    public String getBuildHost() {
        return buildHost;
    }
    private static String buildNumber = "7343";
    @Override
    public String getBuildNumber() {
        return buildNumber;
    }
    private static String home = "http://www.vendor.example";
    @Override
    public String getHome() {
        return home;
    }

    /**
     * <b>helper method to execute the viewer as stand-alone program</b><br>
     * run AppReleaseInfo <-t><p>
     * <-t> optional parameter to show text output in shell
     */
    public static void main(final String[] args) throws Exception {
        // The length check runs first so args[0] is never read from an empty array; the match is
        // case-sensitive, so "-T" falls to showInfo.
        if ((args.length != 0) && args[0].equals("-t")) {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showText();
        } else {
            JReleaseInfoViewer view = new JReleaseInfoViewer(AppReleaseInfo.class);
            view.showInfo();
        }
    }
}
