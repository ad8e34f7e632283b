/*
 * Holds a package and class name pair and a list of child entries; the public constructor seeds
 * that list with one settings component.
 */
package com.go.launchershell.glwidget.switcher;

import java.util.ArrayList;

public class ComponentInfo {
    private String packageName;
    private String className;
    public final ArrayList entries = new ArrayList();
    private boolean enabled = true;

    private void initDefaults() {
        entries.add(new ComponentInfo("com.android.settings", "fuelgauge.PowerUsageSummary"));
    }

    /**
     * Does not call initDefaults, so child entries start with empty lists; calling it here would
     * recurse without end.
     */
    private ComponentInfo(String packageName, String className) {
        this.className = className;
        this.packageName = packageName;
    }

    public ComponentInfo() {
        initDefaults();
    }
}
