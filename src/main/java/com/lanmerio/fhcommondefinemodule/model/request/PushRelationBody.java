package com.lanmerio.fhcommondefinemodule.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a push relation post (ApiService.postRelation): this device's token on one push
 * platform, with the alias or the tags to bind to it; a field left null is not changed.
 */
public class PushRelationBody {
    @SerializedName("platform")
    private String platform;
    @SerializedName("token")
    private String token;
    @SerializedName("alias")
    private String alias;
    @SerializedName("tags")
    private List<String> tags;

    public PushRelationBody(String platform, String token, String alias, List<String> tags) {
        this.platform = platform;
        this.token = token;
        this.alias = alias;
        this.tags = tags;
    }
}
