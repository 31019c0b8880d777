/*
 * Defines the tenor codes shared by the tenor panels: four predefined codes, the type codes W, M,
 * Y and IMM, the DATE marker that TenorSelectorPanel uses for a chosen date, and fixed arrays of
 * TenorType entries for each type. TenorSelectorPanel builds its combo boxes from these arrays and
 * looks codes up in them, so the array entries serve as shared instances.
 */
package com.aldavio.library.ui;

public interface TenorConstants {
    static final String ON = "ON";
    static final String TN = "TN";
    static final String SP = "SP";
    static final String SN = "SN";
    static final String WEEK = "W";
    static final String MONTH = "M";
    static final String YEAR = "Y";
    static final String IMM = "IMM";
    static final String DATE = "6000";
    /**
     * Each entry pairs its type code with its display code; array order is the order shown in the
     * matching combo box, and the first entry is what the fallback in setSelectedTenor resets to.
     */
    static final TenorType[] WEEK_TENORS = {new TenorType(WEEK, "1W"), new TenorType(WEEK, "2W"), new TenorType(WEEK, "3W")};
    static final TenorType[] MONTH_TENORS = {new TenorType(MONTH, "1M"), new TenorType(MONTH, "2M"), new TenorType(MONTH, "3M"),
            new TenorType(MONTH, "4M"), new TenorType(MONTH, "5M"), new TenorType(MONTH, "6M"), new TenorType(MONTH, "7M"),
            new TenorType(MONTH, "8M"), new TenorType(MONTH, "9M"), new TenorType(MONTH, "10M"), new TenorType(MONTH, "11M"),
            new TenorType(MONTH, "12M"), new TenorType(MONTH, "15M"), new TenorType(MONTH, "18M"), new TenorType(MONTH, "21M"),
            new TenorType(MONTH, "24M"), new TenorType(MONTH, "30M"), new TenorType(MONTH, "36M"), new TenorType(MONTH, "48M"),
            new TenorType(MONTH, "60M"), new TenorType(MONTH, "72M"), new TenorType(MONTH, "84M"), new TenorType(MONTH, "96M"),
            new TenorType(MONTH, "108M"), new TenorType(MONTH, "120M")};
    static final TenorType[] YEAR_TENORS = {new TenorType(YEAR, "1Y"), new TenorType(YEAR, "2Y"), new TenorType(YEAR, "5Y"),
            new TenorType(YEAR, "10Y")};
    static final TenorType[] IMM_TENORS = {new TenorType(IMM, "IMM1"), new TenorType(IMM, "IMM2"), new TenorType(IMM, "IMM3"),
            new TenorType(IMM, "IMM4")};

    static class TenorType {
        private String type;
        private String tenor;

        public TenorType(String type, String tenor) {
            this.type = type;
            this.tenor = tenor;
        }

        public String getType() {
            return type;
        }

        public String getTenor() {
            return tenor;
        }

        @Override
        public String toString() {
            // Combo boxes render items through this, so users see the code, such as "3M".
            return this.getTenor();
        }

        @Override
        public boolean equals(Object obj) {
            // Compares the other object's text with this code, so a TenorType equals the plain
            // String "3M" as well as any TenorType with code "3M", whatever its type.
            return obj != null && obj.toString().equals(tenor);
        }
    }
}
