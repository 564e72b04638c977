/*
 * Plain holder for an app's name, package name, label, uid and an Intent, with a builder that
 * fills only some of them.
 */
package appdata;

import android.content.Intent;

/**
 * Holds an application name, package name, label, uid and an intent
 */

public class AppRecord {

    /**
     * Package-private, so other appdata classes can read or change these directly.
     */
    String label;
    String packageName;
    String name;
    Intent intent;
    Integer uid;

    public AppRecord(String name, String packageName, String label, Integer uid, Intent intent) {
        this.name = name;
        this.packageName = packageName;
        this.label = label;
        this.uid = uid;
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public Integer getUid() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills only the name and the package name; build() passes null for label, uid and intent,
     * since the builder has no setters for them.
     */
    public static class AppRecordBuilder {

        private String name;
        private String packageName;
        private String label;
        private Integer uid;
        private Intent intent;

        /**
         * Each call makes a new AppRecord from the builder's current values.
         */
        public AppRecord build() {
            return new AppRecord(name, packageName, label, uid, intent);
        }

        public AppRecordBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public AppRecordBuilder setName(String name) {
            this.name = name;
            return this;
        }
    }
}
