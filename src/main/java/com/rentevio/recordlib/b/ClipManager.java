package com.rentevio.recordlib.b;

import com.rentevio.recordlib.e.ClipInfo;

import java.util.List;

/**
 * 剪辑管理器接口
 * 提供管理剪辑列表和操作剪辑信息的功能
 */
public interface ClipManager {

    /**
     * 清空剪辑列表
     * 删除所有已记录的剪辑信息
     */
    void clear();

    /**
     * 添加剪辑信息
     * @param clipInfo 剪辑信息
     */
    void add(ClipInfo clipInfo);

    /**
     * 删除最后一个剪辑信息
     */
    void removeLast();

    /**
     * 获取当前剪辑数量
     * @return 返回当前管理的剪辑数量
     */
    int size();

    /**
     * 获取所有剪辑信息
     * @return 返回当前管理的剪辑信息列表
     */
    List<ClipInfo> getClips();

    /**
     * 获取剪辑总时长
     * @return 返回所有剪辑的总时长
     */
    long totalDuration();

    /**
     * 释放所有资源
     */
    void release();
}
