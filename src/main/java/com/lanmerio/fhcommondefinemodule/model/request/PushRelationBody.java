package com.lanmerio.fhcommondefinemodule.model.request;

/**
 * The body of a push relation post (ApiService.postRelation); its fields come with the
 * PushRelationManager that sends it.
 */
public class PushRelationBody {
}
