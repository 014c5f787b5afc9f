/*
 * Describes a file upload to /api/File, with a token from DateTimeUtils.getDateCode in the query
 * string; the file name, suffix, data and an int type flag are set through chained setters.
 */
package com.syrovia.myshop.http.api.file;

import com.syrovia.common.DateTimeUtils;

import request.CoAsiaScanner;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上传文件接口
 */
public final class UploadFileApi implements CoAsiaScanner {

    private String fileName, suffix, fileData;
    /**
     * 文件类型
     */
    private int flag;

    @Override
    public String getApi() {
        return "/api/File?token=" + DateTimeUtils.getDateCode();
    }

    public UploadFileApi setFileData(String fileData) {
        this.fileData = fileData;
        return this;
    }

    public UploadFileApi setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UploadFileApi setFlag(@UPLOAD_FILE_FLAG_ENUMS int flag) {
        this.flag = flag;
        return this;
    }

    public UploadFileApi setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /**
     * The annotation is kept only in source, so it marks setFlag's parameter for readers but is
     * gone at run time, and setFlag stores whatever int it is given; GOODS (2) is the one value
     * listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UPLOAD_FILE_FLAG_ENUMS {
        int GOODS = 2;
    }
}
