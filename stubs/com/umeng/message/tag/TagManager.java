/*
 * Stand-in for Umeng push's tag manager. There is no push server, so the device's tags are kept
 * here and every call answers from them.
 */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public interface TagListCallBack {
        void onMessage(boolean success, List<String> result);
    }

    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    public void getTags(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(tags));
    }

    public void addTags(TCallBack callBack, String... add) {
        tags.addAll(Arrays.asList(add));
        callBack.onMessage(true, new ITagManager.Result("ok"));
    }

    public void deleteTags(TCallBack callBack, String... delete) {
        tags.removeAll(Arrays.asList(delete));
        callBack.onMessage(true, new ITagManager.Result("ok"));
    }
}
