/*
 * Describes a bundled license by type, display name and text file name, and is built through
 * LicenseBuilder.
 */
package appdata;

/**
 * Represents license for work that is included in this work
 */
public class License {

    private LicenseType type;
    private String name;
    private String fileName;

    public License(LicenseType type, String name, String fileName) {
        this.type = type;
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        // Switching on a null type throws NullPointerException, so a License built without setType
        // fails here.
        switch(type) {
            case APACHE2_0:
                // Apache 2.0 always uses this fixed file, ignoring any fileName passed in.
                return "apache2_0.txt";
            default:
                return fileName;
        }
    }


    public static enum LicenseType {
        APACHE2_0,
        OTHER
    }

    public static class LicenseBuilder {

        private LicenseType type;
        private String name;
        /**
         * Defaults to an empty string rather than null, so an OTHER license without setFileName
         * returns "".
         */
        private String fileName = "";

        public LicenseBuilder() {
        }

        public License build() {
            return new License(type, name, fileName);
        }

        public LicenseBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public LicenseBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public LicenseBuilder setType(LicenseType type) {
            this.type = type;
            return this;
        }
    }


}
