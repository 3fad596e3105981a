package com.lanbelor.releaseinfo.hl7fhirmapping;

import com.lanbelor.releaseinfo.ReleaseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Shows the release information of an application, as text or in a window.
 */
public class JReleaseInfoViewer {
    private final Map<String, Object> properties = new LinkedHashMap<>();

    /**
     * @param releaseInfoClass the {@link ReleaseInfo} class to show
     * @throws Exception when the class can't be instantiated
     */
    public JReleaseInfoViewer(Class<?> releaseInfoClass) throws Exception {
        ReleaseInfo info = (ReleaseInfo) releaseInfoClass.getDeclaredConstructor().newInstance();
        properties.put("Project", info.getProject());
        properties.put("Version", info.getVersion());
        properties.put("Build Number", info.getBuildNumber());
        properties.put("Build Date", info.getBuildDate());
        properties.put("Build Time Stamp", info.getBuildTimeStamp());
        properties.put("Build Host", info.getBuildHost());
        properties.put("Company", info.getCompany());
        properties.put("Copyright", info.getCopyright());
        properties.put("Mail", info.getMail());
        properties.put("Home", info.getHome());
    }

    /**
     * Prints one {@code Name: value} line per property to standard output.
     */
    public void showText() {
        properties.forEach((name, value) -> System.out.println(name + ": " + value));
    }

    /**
     * Opens a window listing the properties; closing it ends the program.
     */
    public void showInfo() {
        Object[][] rows = properties.entrySet().stream()
                .map(x -> new Object[] {x.getKey(), x.getValue()})
                .toArray(Object[][]::new);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(properties.get("Project") + " " + properties.get("Version"));
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new JScrollPane(new JTable(rows, new Object[] {"Name", "Value"})));
            frame.pack();
            frame.setVisible(true);
        });
    }
}
