/*
 * Maps a paged list of comment messages through Gson @SerializedName keys: list, last_reply_time
 * and has_next at the top, and per entry a comment, a content_info record and a type. Entries
 * reuse DetailCommentListModel.CommentBean for the comment and HomeModel.Content for the content,
 * so changes to those classes change what this model can hold.
 */
package com.lanmerio.fhcommondefinemodule.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentMessageModel {

    @SerializedName("list")
    private List<CommentMessageContent> commentMessageContentList;
    /**
     * Kept as a string; nothing here parses it.
     */
    @SerializedName("last_reply_time")
    private String lastReplyTime;
    /**
     * has_next stays a raw int here; unlike HomeModel, no helper turns it into a boolean.
     */
    @SerializedName("has_next")
    private int hasNext;

    public List<CommentMessageContent> getCommentMessageContentList() {
        return commentMessageContentList;
    }

    public void setCommentMessageContentList(List<CommentMessageContent> commentMessageContentList) {
        this.commentMessageContentList = commentMessageContentList;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public int getHasNext() {
        return hasNext;
    }

    public void setHasNext(int hasNext) {
        this.hasNext = hasNext;
    }

    public static class CommentMessageContent {

        @SerializedName("comment")
        private DetailCommentListModel.CommentBean comment;
        @SerializedName("content_info")
        private HomeModel.Content content;
        /**
         * Compared with the CommentMessageType constants below.
         */
        @SerializedName("type")
        private int type;

        public DetailCommentListModel.CommentBean getComment() {
            return comment;
        }

        public void setComment(DetailCommentListModel.CommentBean comment) {
            this.comment = comment;
        }

        public HomeModel.Content getContent() {
            return content;
        }

        public void setContent(HomeModel.Content content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Values for type: 2 is TYPE_COMMENT_CONTENT, 3 is TYPE_COMMENT_COMMENT; any other value
         * matches neither.
         */
        public interface CommentMessageType {
            int TYPE_COMMENT_CONTENT = 2;
            int TYPE_COMMENT_COMMENT = 3;
        }
    }

}
