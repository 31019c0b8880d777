/*
 * Path and key names used to read the field value settings. DESTINATION is where
 * FieldValueConfigManager loads configs and registers its listener. The parent enum names the
 * outer table and its field column. The child enum names the nested per-field source table and its
 * two columns.
 */
package com.aldavio.fieldvalue.config;

public class FieldValueConfigConstants {

    public static final String DESTINATION = "/FieldValue";

    /**
     * FieldValueConfigManager passes these key strings to Config.getChild. If a key is changed,
     * configs already stored under the old key would no longer be found.
     */
    public enum ParentTableConstants {
        KEY("FIELD_VALUE_PROVIDER", "Field Value Sources",
                        "Configuration for configuring source priority for diffrent fields."), 
        STRING_FIELD("FIELD", "Field", "Field Name");

        String key;
        String displayKey;
        String description;

        private ParentTableConstants(String key, String displayKey) {
            this.key = key;
            this.displayKey = displayKey;
        }

        private ParentTableConstants(String key, String displayKey, String description) {
            this.key = key;
            this.displayKey = displayKey;
            this.description = description;
        }

        public String getKey() {
            return this.key;
        }

        public String getDisplayKey() {
            return this.displayKey;
        }

        public String getDescription() {
            return this.description;
        }
    }

    public enum ChildTableConstants {
        KEY("SOURCE", "Source"), 
        COMBO_SOURCE("SOURCE_COMBO", "Source"), 
        COLUMN_SOURCE("SOURCE_COLUMN", "Source Column", "Source Column");

        String key;
        String displayKey;
        String description;

        /**
         * KEY and COMBO_SOURCE use this two-argument constructor, so getDescription returns null
         * for those two constants.
         */
        private ChildTableConstants(String key, String displayKey) {
            this.key = key;
            this.displayKey = displayKey;
        }

        private ChildTableConstants(String key, String displayKey, String description) {
            this.key = key;
            this.displayKey = displayKey;
            this.description = description;
        }

        public String getKey() {
            return this.key;
        }

        public String getDisplayKey() {
            return this.displayKey;
        }

        public String getDescription() {
            return this.description;
        }
    }
}
