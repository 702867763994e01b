/*
 * Holds a paged home feed and its nested records, all Parcelable so they can be passed between
 * Android components. HomeModel carries the item list, a Member, time bounds, a page id and a
 * has-next flag; each HomeItemModel wraps a Content plus hot comments, and Content and
 * HotCommentItem both hold Source media lists and a Member. Every Parcelable reads fields in its
 * Parcel constructor in exactly the order writeToParcel writes them. HomeItemModel also acts as a
 * list row: getShowType turns a local override or the Content's type into the row kind.
 */
package com.lanmerio.fhcommondefinemodule.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanmerio.fhbasemodule.utils.ActivityUtils;

import java.util.List;

public class HomeModel implements Parcelable {
    /**
     * Rebuilds a HomeModel through the protected Parcel constructor; newArray only allocates the
     * typed array.
     */
    public static final Creator<HomeModel> CREATOR = new Creator<HomeModel>() {
        @Override
        public HomeModel createFromParcel(Parcel in) {
            return new HomeModel(in);
        }

        @Override
        public HomeModel[] newArray(int size) {
            return new HomeModel[size];
        }
    };
    private List<HomeItemModel> list;
    private Member member;
    /**
     * Time bounds and the page id are stored and returned as strings; nothing here parses them.
     */
    private String max_time;
    private String min_time;
    private String pv_id;
    /**
     * Raw flag; isHas_next treats only 1 as true.
     */
    private int has_next;
    private String last_content_id;

    /**
     * A default-constructed instance has a null list and member, so getList and getMember can
     * return null.
     */
    public HomeModel() {
    }

    /**
     * Reads in the exact order writeToParcel writes: item list, member, max_time, min_time, pv_id,
     * has_next, last_content_id. Reordering either side alone shifts every later value into the
     * wrong field.
     */
    protected HomeModel(Parcel in) {
        // createTypedArrayList builds each item through HomeItemModel.CREATOR, so that creator
        // must stay in step with this list.
        list = in.createTypedArrayList(HomeItemModel.CREATOR);
        // The Member class loader is passed so readParcelable can locate Member's CREATOR.
        member = in.readParcelable(Member.class.getClassLoader());
        max_time = in.readString();
        min_time = in.readString();
        pv_id = in.readString();
        has_next = in.readInt();
        last_content_id = in.readString();
    }

    public List<HomeItemModel> getList() {
        return list;
    }

    public Member getMember() {
        return member;
    }

    public String getMax_time() {
        return max_time;
    }

    public String getMin_time() {
        return min_time;
    }

    public String getPv_id() {
        return pv_id;
    }

    /**
     * Only 1 means another page exists; 0 or any other number, such as 2, returns false.
     */
    public boolean isHas_next() {
        return has_next == 1;
    }

    public String getLast_content_id() {
        return last_content_id;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each item, which createTypedArrayList in the
        // constructor reads back the same way.
        dest.writeTypedList(list);
        dest.writeParcelable(member, flags);
        dest.writeString(max_time);
        dest.writeString(min_time);
        dest.writeString(pv_id);
        dest.writeInt(has_next);
        dest.writeString(last_content_id);
    }

    /**
     * Contract for rows shown in a recycler list: each row reports an int show type.
     */
    public interface BaseRecyclerData {
        /**
         * Sentinel show types for a load-more footer and its hidden form; being far negative they
         * stay apart from the item type constants 1 to 10 below.
         */
        int SHOW_TYPE_LOAD_MORE = -10000;
        int SHOW_TYPE_LOAD_MORE_HIDE = -10001;

        int getShowType();

    }

    /**
     * One feed entry: the Content shown, its hot comments, and local display state (isMe,
     * workStatus, localType) that is set through setters after the entry is built.
     */
    public static class HomeItemModel implements Parcelable, BaseRecyclerData {
        /**
         * Show-type constants compared against getShowType; 7, 8 and 9 arise from content type 5
         * in Content.getMergeType.
         */
        public static final int TYPE_VIDEO = 1;
        public static final int TYPE_IMG = 2;
        public static final int TYPE_OTHER = 3;
        public static final int TYPE_LINK = 4;
        public static final int TYPE_NO_WORK = 10;
        public static final int TYPE_WEB_RIGHT = 7;
        public static final int TYPE_WEB_ONE = 8;
        public static final int TYPE_WEB_THREE = 9;
        public static final Creator<HomeItemModel> CREATOR = new Creator<HomeItemModel>() {
            @Override
            public HomeItemModel createFromParcel(Parcel in) {
                return new HomeItemModel(in);
            }

            @Override
            public HomeItemModel[] newArray(int size) {
                return new HomeItemModel[size];
            }
        };
        private Content content_info;
        private List<HotCommentItem> hot_comments;
        private boolean isMe;
        private int workStatus;
        private String localType;

        /**
         * Reads content_info then hot_comments, the same two values in the same order
         * writeToParcel writes; the Content class loader lets readParcelable find Content.CREATOR.
         */
        protected HomeItemModel(Parcel in) {
            content_info = in.readParcelable(Content.class.getClassLoader());
            hot_comments = in.createTypedArrayList(HotCommentItem.CREATOR);
        }

        public HomeItemModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(content_info, flags);
            dest.writeTypedList(hot_comments);
        }

        /**
         * Picks the row kind. A non-empty localType overrides the content and is converted with
         * ActivityUtils.parseInt; otherwise content_info.getMergeType decides, e.g. a null
         * localType and content type 3 give TYPE_IMG (2).
         */
        @Override
        public int getShowType() {
            return TextUtils.isEmpty(localType) ? content_info.getMergeType() : ActivityUtils.parseInt(localType);
        }

        public Content getContent_info() {
            return content_info;
        }

        public List<HotCommentItem> getHot_comments() {
            return hot_comments;
        }

        public String getLocalType() {
            return localType;
        }

        /**
         * Setting a non-empty string here makes getShowType ignore the content's own type.
         */
        public void setLocalType(String localType) {
            this.localType = localType;
        }

        public void setContent_info(Content content_info) {
            this.content_info = content_info;
        }

        public boolean isMe() {
            return isMe;
        }

        public void setMe(boolean me) {
            isMe = me;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        /**
         * workStatus codes: 4 passes, 3 is in audit, 2 did not pass; the default 0 or any other
         * value makes all three checks return false.
         */
        public boolean isPass() {
            return workStatus == 4;
        }

        public boolean isAudit() {
            return workStatus == 3;
        }

        public boolean isNoPass() {
            return workStatus == 2;
        }
    }

    /**
     * A highlighted comment attached to a feed item: author Member, text, attached Source media
     * and like count.
     */
    public static class HotCommentItem implements Parcelable {
        public static final Creator<HotCommentItem> CREATOR = new Creator<HotCommentItem>() {
            @Override
            public HotCommentItem createFromParcel(Parcel in) {
                return new HotCommentItem(in);
            }

            @Override
            public HotCommentItem[] newArray(int size) {
                return new HotCommentItem[size];
            }
        };
        private Member member;
        private String comment;
        private List<Source> content_sources;
        private int like_num;

        /**
         * Order must match writeToParcel: member, comment, content_sources, like_num.
         */
        protected HotCommentItem(Parcel in) {
            member = in.readParcelable(Member.class.getClassLoader());
            comment = in.readString();
            content_sources = in.createTypedArrayList(Source.CREATOR);
            like_num = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(member, flags);
            dest.writeString(comment);
            dest.writeTypedList(content_sources);
            dest.writeInt(like_num);
        }

        public Member getMember() {
            return member;
        }

        public String getComment() {
            return comment;
        }

        public List<Source> getContent_sources() {
            return content_sources;
        }

        public int getLike_num() {
            return like_num;
        }
    }

    /**
     * One media file reference: pixel width and height, url, thumb and definition strings.
     */
    public static class Source implements Parcelable {
        public static final Creator<Source> CREATOR = new Creator<Source>() {
            @Override
            public Source createFromParcel(Parcel in) {
                return new Source(in);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };
        private int width;
        private int height;
        private String url;
        private String thumb;
        private String definition;

        /**
         * Reads two ints then three strings, in writeToParcel's order.
         */
        protected Source(Parcel in) {
            width = in.readInt();
            height = in.readInt();
            url = in.readString();
            thumb = in.readString();
            definition = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(url);
            dest.writeString(thumb);
            dest.writeString(definition);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getDefinition() {
            return definition;
        }
    }

    /**
     * A published post: ids, author Member, title, type, publish time, media sources, like and
     * comment counts, status, source_from and display_type.
     */
    public static class Content implements Parcelable {
        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
        private int id;
        private int member_id;
        private Member member;
        private String title;
        private int type;
        private String publish_time;
        private List<Source> content_sources;
        /**
         * 1 means liked for isLike and is_like; setIsLike stores 1 or 0, while setIs_like stores
         * any int as given.
         */
        private int is_like;
        private int like_num;
        private int comment_num;
        private int status;
        private String source_from;
        private int display_type;

        public boolean isLike() {
            return is_like == 1;
        }

        /**
         * Mirrors writeToParcel field by field, thirteen values from id to display_type; a new
         * field must be added at the same position on both sides.
         */
        protected Content(Parcel in) {
            id = in.readInt();
            member_id = in.readInt();
            // The Member class loader lets readParcelable find Member.CREATOR.
            member = in.readParcelable(Member.class.getClassLoader());
            title = in.readString();
            type = in.readInt();
            publish_time = in.readString();
            content_sources = in.createTypedArrayList(Source.CREATOR);
            is_like = in.readInt();
            like_num = in.readInt();
            comment_num = in.readInt();
            status = in.readInt();
            source_from = in.readString();
            display_type = in.readInt();
        }

        public Content() {
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeInt(member_id);
            dest.writeParcelable(member, flags);
            dest.writeString(title);
            dest.writeInt(type);
            dest.writeString(publish_time);
            dest.writeTypedList(content_sources);
            dest.writeInt(is_like);
            dest.writeInt(like_num);
            dest.writeInt(comment_num);
            dest.writeInt(status);
            dest.writeString(source_from);
            dest.writeInt(display_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getId() {
            return id;
        }

        public int getMember_id() {
            return member_id;
        }

        public Member getMember() {
            return member;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Maps the raw type to the row kind used by HomeItemModel.getShowType; types other than 3
         * and 5 return unchanged, e.g. 1 stays TYPE_VIDEO and 4 stays TYPE_LINK.
         */
        public int getMergeType() {
            // GIF 按图片类型显示
            if (type == 3) return HomeItemModel.TYPE_IMG;
            // Type 5 adds display_type, with 1 treated as 2: display_type 1 or 2 gives 7
            // (TYPE_WEB_RIGHT), 3 gives 8 (TYPE_WEB_ONE), 4 gives 9 (TYPE_WEB_THREE), and 0 leaves
            // 5.
            if (type == 5) {
                return type + (display_type == 1 ? 2 : display_type);
            }
            return type;
        }

        /**
         * @return type 1：视频，2：图片，3：GIF，4：链接
         */
        public int getType() {
            return type;
        }

        /**
         * These predicates read the raw type, so a GIF reports isGif while getMergeType still
         * returns TYPE_IMG for it.
         */
        public boolean isVideo() {
            return type == 1;
        }

        public boolean isImg() {
            return type == 2;
        }

        public boolean isGif() {
            return type == 3;
        }

        public boolean isLink() {
            return type == 4;
        }


        public String getPublish_time() {
            return publish_time;
        }

        public List<Source> getContent_sources() {
            return content_sources;
        }

        public boolean is_like() {
            return is_like == 1;
        }

        public int getIs_like() {
            return is_like;
        }

        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public void setIsLike(boolean is_like) {
            this.is_like = is_like ? 1 : 0;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Counts are set independently of is_like; changing one does not touch the other.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getComment_num() {
            return comment_num;
        }

        public void setComment_num(int comment_num) {
            this.comment_num = comment_num;
        }

        public void setMember(Member member) {
            this.member = member;
        }

        public int getStatus() {
            return status;
        }

        public String getSource_from() {
            return source_from;
        }

        public int getDisplay_type() {
            return display_type;
        }

    }

    /**
     * A user summary: member_id held as a string, avatar, nickname, signature and an int sex.
     */
    public static class Member implements Parcelable {
        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
        private String member_id;
        private String avatar;
        private String nickname;
        private String signature;
        private int sex;

        public Member() {
        }

        /**
         * Four strings then sex, matching writeToParcel's order.
         */
        protected Member(Parcel in) {
            member_id = in.readString();
            avatar = in.readString();
            nickname = in.readString();
            signature = in.readString();
            sex = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(member_id);
            dest.writeString(avatar);
            dest.writeString(nickname);
            dest.writeString(signature);
            dest.writeInt(sex);
        }

        public String getMember_id() {
            return member_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSignature() {
            return signature;
        }

        public int getSex() {
            return sex;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }

}
