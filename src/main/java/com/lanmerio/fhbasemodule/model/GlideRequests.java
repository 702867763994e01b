/*
 * Adds nothing to RequestManager: the constructor only passes its four arguments up, so it acts as
 * Glide's own request manager.
 */
package com.lanmerio.fhbasemodule.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager type, the one GlideHelper hands out.
 */
public class GlideRequests extends RequestManager {

    /**
     * The lifecycle lets Glide pause, resume and clear requests as the owner changes state.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
