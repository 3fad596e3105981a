/*
 * Abstract source of build and release data; JReleaseInfoViewer creates a subclass through its
 * no-argument constructor and reads each of these getters once into its table.
 */
package com.lanbelor.releaseinfo;

import java.util.Date;

/**
 * The release information of an application, shown by its viewer.
 */
public abstract class ReleaseInfo {
    public abstract Date getBuildDate();

    public abstract String getProject();

    public abstract String getBuildTimeStamp();

    public abstract String getCopyright();

    public abstract String getMail();

    public abstract String getVersion();

    public abstract String getCompany();

    public abstract String getBuildHost();

    public abstract String getBuildNumber();

    public abstract String getHome();
}
