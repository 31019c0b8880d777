/*
 * Import configuration read from a file: it adds the template file name to the profile kept by
 * AbstractDataImportConfig and folds that name into the base class's copy, text, hash and equality
 * hooks. The name is its only state of its own, set after construction through the setter.
 */
package com.aldavio.library.dataimport.configuration.configdata;

import java.io.Serializable;
import java.util.Map;

/**
 * An import profile whose data comes from a file: the data source properties (delimiter, header,
 * data start line...) plus the name of the file to read.
 */
public class FileDataImportConfig extends AbstractDataImportConfig {

    private static final long serialVersionUID = 1L;

    /**
     * May stay null; hashCode and equals treat null as a value of its own.
     */
    private String templateFileName;

    public FileDataImportConfig() {
    }

    public FileDataImportConfig(String profileType) {
        super(profileType);
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    @Override
    protected AbstractDataImportConfig createEmptyConfig() {
        // Keeps the profile type, so a copy has the same type as the original.
        return new FileDataImportConfig(profileType);
    }

    @Override
    protected void copyCustomData(AbstractDataImportConfig copy) {
        ((FileDataImportConfig) copy).setTemplateFileName(templateFileName);
    }

    @Override
    protected void formatDataSourceProperties(StringBuilder sb) {
        // With templateFileName "a.csv" and a single property delimiter=",", the text is
        // "[File=a.csv, delimiter=,]".
        sb.append("[File=").append(templateFileName);
        for (Map.Entry<String, Serializable> entry : dataSourceProperties.entrySet()) {
            sb.append(", ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        sb.append(']');
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + ((templateFileName == null) ? 0 : templateFileName.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        String other = ((FileDataImportConfig) obj).templateFileName;
        return (templateFileName == null) ? other == null : templateFileName.equals(other);
    }
}
