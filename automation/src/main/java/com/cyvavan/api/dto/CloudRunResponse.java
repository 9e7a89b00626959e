/*
 * Holds the execution id and project id that the server returns for a started execution, through
 * plain getters and setters.
 */
package com.cyvavan.api.dto;

/**
 * Answer to a started execution.
 */
public class CloudRunResponse {

    private Long id;
    private Long projectId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }
}
