/*
 * Holds the two paths for one uploaded file, the original and its thumbnail, as plain strings
 * stored and returned unchanged with no checks.
 */
package com.syrovia.myshop.http.model.common;

import com.syrovia.cloud.Base;

public class UploadFileBean extends Base {
    private String originalFilePath;
    private String thumbnailFilePath;

    public String getOriginalFilePath() {
        return originalFilePath;
    }

    public String getThumbnailFilePath() {
        return thumbnailFilePath;
    }

    public void setOriginalFilePath(String originalFilePath) {
        this.originalFilePath = originalFilePath;
    }

    public void setThumbnailFilePath(String thumbnailFilePath) {
        this.thumbnailFilePath = thumbnailFilePath;
    }
}
