/*
 * Plain Serializable data for one page of comments, holding the fields as the server's answer
 * names them, behind read-only getters. Integer flags become booleans by comparing with 1, so any
 * other value, including a field the answer leaves out and that stays 0, reads as false. Comments
 * nest: a comment can hold its replies in childrens and the comment it answers in rep_comment,
 * both of the same type.
 */
package com.lanmerio.fhcommondefinemodule.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a content's comments. For a reply thread, comment is the comment replied to.
 */
public class DetailCommentListModel implements Serializable {
    private List<CommentBean> list;
    private CommentBean comment;
    /**
     * 1 when another page follows; read through hasNext().
     */
    private int has_next;

    /**
     * Null when nothing has filled it, so check it before iterating.
     */
    public List<CommentBean> getList() {
        return list;
    }

    public CommentBean getComment() {
        return comment;
    }

    public boolean hasNext() {
        return has_next == 1;
    }

    /**
     * Each nested type is Serializable too, because Java serialization of the page needs every
     * object it reaches to be Serializable.
     */
    public static class CommentBean implements Serializable {
        private int comment_id;
        private int content_id;
        private int content_member_id;
        private int member_id;
        private MemberBean member;
        private String comment;
        private int type;
        private List<ContentSourcesBean> content_sources;
        private int is_like;
        private int like_num;
        private int reply_num;
        /**
         * Kept as the text the answer gives; nothing here parses it.
         */
        private String create_time;
        private int ref_comment_id;
        private int rep_comment_id;
        /**
         * Same type as the outer bean, so a chain of replies can nest as deep as the answer sends
         * it.
         */
        private CommentBean rep_comment;
        private List<CommentBean> childrens;
        private int can_reply;
        private int is_gif;
        private int is_hot;

        public int getComment_id() {
            return comment_id;
        }

        public int getContent_id() {
            return content_id;
        }

        public int getContent_member_id() {
            return content_member_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public MemberBean getMember() {
            return member;
        }

        public String getComment() {
            return comment;
        }

        public int getType() {
            return type;
        }

        public List<ContentSourcesBean> getContent_sources() {
            return content_sources;
        }

        public boolean isLike() {
            return is_like == 1;
        }

        /**
         * The only setter: it changes just the flag, and like_num keeps its old count.
         */
        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getReply_num() {
            return reply_num;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getRef_comment_id() {
            return ref_comment_id;
        }

        public int getRep_comment_id() {
            return rep_comment_id;
        }

        public CommentBean getRep_comment() {
            return rep_comment;
        }

        public List<CommentBean> getChildrens() {
            return childrens;
        }

        public boolean canReply() {
            return can_reply == 1;
        }

        public boolean isGif() {
            return is_gif == 1;
        }

        public boolean isHot() {
            return is_hot == 1;
        }

        public static class MemberBean implements Serializable {
            private int member_id;
            private String nickname;
            private String avatar;

            public int getMember_id() {
                return member_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        public static class ContentSourcesBean implements Serializable {
            private String url;
            private String thumb;
            /**
             * Width and height as the answer gives them; 0 when the answer leaves them out.
             */
            private int width;
            private int height;

            public String getUrl() {
                return url;
            }

            public String getThumb() {
                return thumb;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
