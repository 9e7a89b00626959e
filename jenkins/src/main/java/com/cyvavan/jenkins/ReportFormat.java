/*
 * Report formats, each holding the file extension used for report files and report requests.
 */
package com.cyvavan.jenkins;

public enum ReportFormat {
    HTML("html"), JSON("json");

    private final String extension;

    public String getExtension() {
        return extension;
    }

    ReportFormat(String extension) {
        this.extension = extension;
    }
}
