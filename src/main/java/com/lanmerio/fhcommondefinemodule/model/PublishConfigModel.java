package com.lanmerio.fhcommondefinemodule.model;

import java.util.List;

/**
 * What content/pre_send hands out before an upload: temporary OSS credentials, the endpoint, the
 * buckets, the object path and one file id per file to upload.
 */
public class PublishConfigModel {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String picBucket;
    private String videoBucket;
    private String path;
    private List<String> fileIds;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getPicBucket() {
        return picBucket;
    }

    public String getVideoBucket() {
        return videoBucket;
    }

    public String getPath() {
        return path;
    }

    public List<String> getFileIds() {
        return fileIds;
    }
}
