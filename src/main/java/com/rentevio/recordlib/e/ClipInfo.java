package com.rentevio.recordlib.e;

/**
 * 剪辑信息类
 * 描述单个视频剪辑的基本信息，包括时长和文件路径
 *
 */
public class ClipInfo {
    /**
     * The unit is not fixed here. ClipManagerImpl adds these values into its long total.
     */
    private int duration;   //时长
    private String path;    //文件地址

    /**
     * 构造函数
     * @param duration 视频剪辑的时长
     * @param path 视频剪辑的文件路径
     */
    public ClipInfo(int duration, String path){
        this.duration = duration;
        this.path = path;
    }

    /**
     * 获取剪辑时长
     * @return 返回剪辑的时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置剪辑时长
     * @param duration 设置剪辑的时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 获取剪辑文件路径
     * @return 返回剪辑的文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置剪辑文件路径
     * @param path 设置剪辑的文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 重置剪辑信息
     * 将时长和路径重置为初始值（0和null）
     */
    public void reset(){
        duration = 0;
        path = null;
    }
}
