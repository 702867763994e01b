/*
 * Holds one row of the message list: either a comment notification with its content, or a system
 * or liked summary row carrying an unread count. showType picks the row's renderer through
 * getShowType, and getType returns the same field. MessageCount stores the badge number, its own
 * count type, and, for the liked row, the members who liked.
 */
package com.lanmerio.funhot.business.message.model;

import com.lanmerio.fhcommondefinemodule.model.CommentMessageModel;
import com.lanmerio.fhcommondefinemodule.model.HomeModel;
import com.lanmerio.fhcommondefinemodule.model.MemberInfoModel;

import java.util.List;

public class MessageItem implements HomeModel.BaseRecyclerData {
    private CommentMessageModel.CommentMessageContent content;

    private MessageCount count;
    /**
     * Stays at 0, TYPE_HEADER, when setType is never called.
     */
    private int showType;

    public CommentMessageModel.CommentMessageContent getContent() {
        return content;
    }

    public void setContent(CommentMessageModel.CommentMessageContent content) {
        this.content = content;
    }

    public MessageCount getCount() {
        return count;
    }

    public void setCount(MessageCount count) {
        this.count = count;
    }

    public int getType() {
        return showType;
    }

    public void setType(int showType) {
        this.showType = showType;
    }

    @Override
    public int getShowType() {
        return showType;
    }

    /**
     * These values are the renderer keys registered in MessageActivity, where TYPE_HEADER is bound
     * to the comment notification renderer.
     */
    public interface ShowType {
        int TYPE_HEADER = 0;
        int TYPE_SYSTEM = 1;
        int TYPE_FAVORITE = 2;
    }

    public static class MessageCount {
        private int type;
        private int count;
        private List<MemberInfoModel> likedMemberList;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<MemberInfoModel> getLikedMemberList() {
            return likedMemberList;
        }

        public void setLikedMemberList(List<MemberInfoModel> likedMemberList) {
            this.likedMemberList = likedMemberList;
        }

        /**
         * Uses a value range separate from ShowType, and tags which summary row a count belongs
         * to.
         */
        public interface CountType {
            int TYPE_SYSTEM = 100;
            int TYPE_FAVORITE = 101;
        }
    }
}
