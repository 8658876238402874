package com.sytanix.jzface;

import com.sytanix.jzface.utils.Filehelper;

/**
 * 全局常量
 */
public class AppConstants {

    /**
     * 下载和图片的根目录(应用自己的存储下的 download 文件夹), 以 / 结尾,
     * 课程文件存放在 downrootPath + 课程名 + "/" 下
     */
    public static String downrootPath = Filehelper.getDataPath() + "download/";
}
