package com.lanmerio.fhcommondefinemodule.model;

/**
 * A content's like state and counts, as content/get_num_info answers them.
 */
public class ContentInfoModel {
    private int is_like;
    private int like_num;
    private int comment_num;

    public boolean isLike() {
        return is_like == 1;
    }

    public int getLike_num() {
        return like_num;
    }

    public int getComment_num() {
        return comment_num;
    }
}
