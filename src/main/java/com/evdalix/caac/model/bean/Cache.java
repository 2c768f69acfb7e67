/*
 * Plain entity that CacheDao reads and writes: a nullable id, a type and the content stored for
 * it.
 */
package com.evdalix.caac.model.bean;

/**
 * Cached response content, stored one row per type in the CACHE table.
 */
public class Cache {

    /**
     * Null until the row is inserted; CacheDao then sets the new row id.
     */
    private Long id;
    private String type;
    private String content;

    public Cache() {
    }

    /**
     * Argument order matches the column order CacheDao reads: id, type, content.
     */
    public Cache(Long id, String type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
