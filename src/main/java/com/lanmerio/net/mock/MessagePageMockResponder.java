/*
 * Returns a canned JSON body for the message page and ignores the requested URL. The data object
 * carries three arrays: top holds three category tabs, each with a title, link, type and unread
 * count; fans holds three follower entries; and list holds six message rows.
 */
package com.lanmerio.net.mock;

import com.lanmerio.net.api.ApiUrls;
import com.lanmerio.net.api.ResponseProvider;

public class MessagePageMockResponder implements ResponseProvider{
    /**
     * The path under ApiUrls.BASE_URL that this canned body answers; respond never inspects its
     * url argument.
     */
    public static final String MESSAGE_PAGE_URL =  ApiUrls.BASE_URL + "/message/page";
    @Override
    public byte[] respond(String url) {
        // Slashes are written as \\/ in the Java source, which becomes \/ in the JSON text, and
        // JSON parsers read that escape as a plain slash. Only the fans tab has a nonzero
        // message_num (2) and an empty url; the comment and thumb tabs have zero and a link. Each
        // fans entry keeps member_id as a string while video_num and video_like_num are integers,
        // and one avatar is the short string "123" rather than a URL. In list, the system row has
        // has_read 1 and the other five have 0. Four content rows are identical, and the top-level
        // currentTime equals the create_time of those five unread rows.
        String json = "{\n" +
                "\"code\":0,\n" +
                "\"message\":\"成功\",\n" +
                "\"currentTime\":1534149193,\n" +
                "\"data\":{\n" +
                "\"top\":[\n" +
                "{\n" +
                "\"title\":\"粉丝\",\n" +
                "\"url\":\"\",\n" +
                "\"type\":\"fans\",\n" +
                "\"message_num\":2\n" +
                "},\n" +
                "{\n" +
                "\"title\":\"评论\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"comment\",\n" +
                "\"message_num\":0\n" +
                "},\n" +
                "{\n" +
                "\"title\":\"点赞\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"thumb\",\n" +
                "\"message_num\":0\n" +
                "}\n" +
                "],\n" +
                "\"fans\":[\n" +
                "{\n" +
                "\"member_id\":\"106312\",\n" +
                "\"nickname\":\"用户106312\",\n" +
                "\"avatar\":\"123\",\n" +
                "\"video_num\":0,\n" +
                "\"video_like_num\":0,\n" +
                "\"reason\":\"刚刚关注了你\"\n" +
                "},\n" +
                "{\n" +
                "\"member_id\":\"106311\",\n" +
                "\"nickname\":\"用户106311\",\n" +
                "\"avatar\":\"http:\\/\\/static2.demo.example\\/image\\/avatar\\/20180713_avatar_default.png\",\n" +
                "\"video_num\":0,\n" +
                "\"video_like_num\":0,\n" +
                "\"reason\":\"刚刚关注了你\"\n" +
                "},\n" +
                "{\n" +
                "\"member_id\":\"106195\",\n" +
                "\"nickname\":\"用户106195\",\n" +
                "\"avatar\":\"http:\\/\\/static2.demo.example\\/image\\/sp\\/2018\\/08\\/09\\/5b6c3287078fd754709.jpeg\",\n" +
                "\"video_num\":0,\n" +
                "\"video_like_num\":0,\n" +
                "\"reason\":\"刚刚关注了你\"\n" +
                "}\n" +
                "],\n" +
                "\"list\":[\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_system.png\",\n" +
                "\"title\":\"系统消息\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"system\",\n" +
                "\"content\":\"e\",\n" +
                "\"has_read\":1,\n" +
                "\"create_time\":1533973016\n" +
                "},\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_app.png\",\n" +
                "\"title\":\"示例频道\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"content\",\n" +
                "\"content\":\"\",\n" +
                "\"has_read\":0,\n" +
                "\"create_time\":1534149193\n" +
                "},\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_app.png\",\n" +
                "\"title\":\"示例频道\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"content\",\n" +
                "\"content\":\"\",\n" +
                "\"has_read\":0,\n" +
                "\"create_time\":1534149193\n" +
                "},\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_app.png\",\n" +
                "\"title\":\"示例频道\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"content\",\n" +
                "\"content\":\"\",\n" +
                "\"has_read\":0,\n" +
                "\"create_time\":1534149193\n" +
                "},\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_app.png\",\n" +
                "\"title\":\"示例频道\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"content\",\n" +
                "\"content\":\"\",\n" +
                "\"has_read\":0,\n" +
                "\"create_time\":1534149193\n" +
                "},\n" +
                "{\n" +
                "\"icon\":\"http:\\/\\/static2.demo.example\\/image\\/icon\\/20180813_message_gift.png\",\n" +
                "\"title\":\"福利活动\",\n" +
                "\"url\":\"https:\\/\\/www.baidu.com\",\n" +
                "\"type\":\"activity\",\n" +
                "\"content\":\"\",\n" +
                "\"has_read\":0,\n" +
                "\"create_time\":1534149193\n" +
                "}\n" +
                "]\n" +
                "}\n" +
                "}";
        // getBytes without a charset uses the platform default encoding, which decides how the
        // Chinese titles are encoded in the returned bytes.
        return json.getBytes();
    }
}
