/*
 * Keeps an ordered list of recorded clips together with a separate counter that clear, add and
 * removeLast update in step with the list, and size reports that counter rather than the list's
 * own size. totalDuration sums the clip durations into a long. getClips hands back the internal
 * list itself, not a copy. release empties the list, drops the reference and asks for a garbage
 * collection.
 */
package com.rentevio.recordlib.d;

import com.rentevio.recordlib.b.ClipManager;
import com.rentevio.recordlib.e.ClipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪辑管理器实现
 * 实现ClipManager接口，管理剪辑信息列表
 *
 */
public class ClipManagerImpl implements ClipManager {
    private List<ClipInfo> clips;   // 视频剪辑队列
    /**
     * Number of clips added minus clips removed, reset to 0 by clear and release; size() returns
     * this value.
     */
    private int count;

    /**
     * 构造函数
     * 初始化剪辑列表
     */
    public ClipManagerImpl() {
        this.clips = new ArrayList<>(); // 初始化剪辑列表
        clear(); // 确保初始状态正确
    }

    @Override
    public void clear() {
        // 清空视频剪辑队列
        count = 0;
        clips.clear();
    }

    @Override
    public void add(ClipInfo clipInfo) {
        count++;    // 增加剪辑计数
        clips.add(clipInfo);  // 添加剪辑信息到队列
    }

    @Override
    public void removeLast() {
        if (clips != null && clips.size() > 0) {
            // While count matches the list, the decremented count is the index of the last clip:
            // with 3 clips count goes 3 → 2 and remove(2) drops the third.
            count--;    // 减少剪辑计数
            // 确保 count 不小于 0
            count = count < 0 ? 0 : count;
            // 删除队列中的最后一个剪辑信息
            clips.remove(count);
        }
    }

    @Override
    public int size() {
        return count; // 返回当前剪辑的数量
    }

    @Override
    public List<ClipInfo> getClips() {
        return clips; // 返回当前剪辑列表
    }

    @Override
    public long totalDuration() {
        long duration = 0;
        // 遍历剪辑列表，计算总时长
        if (clips != null && clips.size() > 0) {
            for (ClipInfo clipInfo : clips) {
                // Durations are ints but the total is a long, so a sum of many clips cannot wrap
                // around.
                duration += clipInfo.getDuration();
            }
        }
        return duration; // 返回总时长
    }

    @Override
    public void release() {
        // 清空所有引用
        count = 0;
        if (clips != null) {
            clips.clear();
        }
        clips = null;

        System.gc(); // 提示系统进行垃圾回收
    }
}
