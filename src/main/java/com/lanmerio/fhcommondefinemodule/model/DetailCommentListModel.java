package com.lanmerio.fhcommondefinemodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a content's comments.
 */
public class DetailCommentListModel implements Serializable {
    private List<CommentBean> list;

    public List<CommentBean> getList() {
        return list;
    }

    public static class CommentBean implements Serializable {
    }
}
