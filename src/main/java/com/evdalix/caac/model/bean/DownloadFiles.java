package com.evdalix.caac.model.bean;

/**
 * A started download, keyed by the download id, stored in the DOWNLOAD_FILES table.
 */
public class DownloadFiles {

    private Long id;
    private String title;

    public DownloadFiles() {
    }

    public DownloadFiles(Long id, String title) {
        this.id = id;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
