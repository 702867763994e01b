/*
 * Builds H5 page addresses and appends a shared set of device, user and build parameters.
 * getPageUrl takes the stored base address, falling back to getDefaultUrl when none is stored, and
 * by default passes it through appendCommonParams. savePageUrl writes that stored address.
 * appendCommonParams adds caller pairs first, then a fixed parameter list, and returns an empty
 * address untouched.
 */
package com.lanmerio.funhot.business.h5;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.lanmerio.fhbasemodule.config.AppConfig;
import com.lanmerio.fhbasemodule.utils.AppContext;
import com.lanmerio.fhbasemodule.utils.DeviceUtils;
import com.lanmerio.fhbasemodule.utils.PrefsUtils;
import com.lanmerio.fhcommondefinemodule.helpers.LoginHelper;
import com.lanmerio.funhot.common.util.DeviceIdPresenterImpl;

import java.util.Locale;

public class H5UrlBuilder {

    /**
     * Keys for getPageUrl and savePageUrl; this class only checks a value for null or forwards it
     * to getDefaultUrl.
     */
    public enum PageType {
        /**
         * 收益页面
         */
        INCOME,
        /**
         * 点金中心页面
         */
        POINT_CENTER,
        /**
         * 投诉建议
         */
        COMPLAINT_ADVICE,
        /**
         * 关于我们h5页面
         */
        ABOUT_US,
        /**
         * 任务页面
         */
        TASK,
        /**
         * 常见问题h5页面
         */
        QUESTIONS,
        /**
         * 消息中心页面
         */
        MESSAGE_CENTER,
        /**
         * 用户协议
         */
        USER_AGREEMENT,
        /**
         * 兑换商城页面
         */
        CONVERT_SHOP,
        /**
         * 上传推荐好友封面图页面
         */
        SUGGEST_FRIEND_COVER,
        /**
         * 推荐好友二维码生成页面
         */
        SUGGEST_FRIEND_URL,

        /**
         * 兑换记录页面
         */
        CONVERT_LOG,
        /**
         * 引导页面
         */
        GUIDEBOOK,
        /**
         * 会员中心页面
         */
        MEMBER_CENTER,
        /**
         * 玩游戏(金币中心)页面
         */
        INCOME_10200,
        /**
         * 拍拍赢提现页面
         */
        SHOOT_GET_AMOUNT,
        /**
         * 拍拍赢会员等级介绍
         */
        MY_LEVEL,
        /**
         * 绑定详情
         */
        BIND_DETAIL,
        /**
         * 视频任务
         */
        VIDEO_TASK,
        /**
         * 如何赚钱
         */
        HOW_TO_MAKE,
        /**
         * 账户提现需要实名认证
         * */
        ACCOUNT_NEED_REAL_NAME,

        /**
         * 视频评论规则
         * */
        COMMENT_RULES,

        /**
         * 公共的邀请好友
         * */
        INVITE_FRIEND,
    }


    /**
     * 获取页面地址
     */
    public static String getPageUrl(Context ctx, @NonNull PageType pageType, boolean append) {
        String baseUrl = (String) PrefsUtils.get(ctx, "", "");
        // The stored address wins; getDefaultUrl is consulted only when nothing is stored.
        if(TextUtils.isEmpty(baseUrl)){
            baseUrl = getDefaultUrl(pageType);
        }
        // With append false the address comes back without any parameters.
        return append ? appendCommonParams(ctx,baseUrl) : baseUrl;
    }

    /**
     * 获取页面地址
     */
    public static String getPageUrl(Context ctx, @NonNull PageType pageType) {
        return getPageUrl(ctx,pageType,true);
    }


    /**
     * 拼接通用参数
     */
    public static String appendCommonParams(Context context, String baseUrl) {
        return appendCommonParams(context,baseUrl,null,null);
    }

    /**
     * marks and values are parallel arrays; values needs at least marks.length entries or the loop
     * throws ArrayIndexOutOfBoundsException, and null values with non-empty marks throws
     * NullPointerException.
     */
    public static String appendCommonParams(Context context, String baseUrl,String[] marks,String[] values){
        if (!TextUtils.isEmpty(baseUrl)) {
            String connector;
            // For page.html the result starts page.html?, for page.html?id=3 it starts
            // page.html?id=3&.
            if (baseUrl.contains("?")) {
                connector = "&";
            } else {
                connector = "?";
            }
            // lat and lon read dArr[0] and dArr[1], so getLocation must return at least two
            // values.
            double[] dArr = DeviceUtils.getLocation(context);
            String tempUrl="";
            if(null!=marks&&marks.length>0) {
                for (int i = 0;i< marks.length;i++) {
                    // Each pair ends with '&' so the fixed list follows directly: marks {"from"}
                    // with values {"push"} gives from=push&v=...
                    tempUrl+= marks[i] + "=" + values[i] + "&";
                }
            }
            // Debug adds a dev placeholder, giving 21 placeholders against 20 in release;
            // arguments must match in count and order, since too few throw
            // MissingFormatArgumentException and misordered ones silently land under the wrong
            // keys.
            String format = tempUrl+"v=%s&lat=%s&lon=%s&network=%s&dc=%s&dtu=%s&uuid=%s&vn=%s&client_ip=%s&tk=%s&user_agent=%s&member_id=%s&abflag=%s" +
                    "&lf=%s" + (AppConfig.isDebug() ? "&dev=%s" : "") +
                    "&report_b=%s&innover=%s&osversion=%s&mobile_brand=%s&mobile_model=%s#%s";
            baseUrl += connector;
            if (AppConfig.isDebug()) {
                // In debug dev gets "1" and report_b gets "0"; lat and lon go through %s, which
                // uses Double.toString, so the default locale cannot turn the decimal point into a
                // comma.
                baseUrl += String.format(Locale.getDefault(), format,
                        DeviceUtils.getVersionCode(),
                        dArr[0],
                        dArr[1],
                        DeviceUtils.getNetworkType(AppContext.getInstance().getAppContext()),
                        DeviceUtils.getImei(AppContext.getInstance().getContextWrapper()),
                        DeviceUtils.getChannelCode(context),
                        DeviceUtils.getOrCreateUuid(context),
                        DeviceUtils.getChannelId(),
                        DeviceIdPresenterImpl.secondaryId + "",
                        DeviceUtils.getRiskInfo(AppContext.getInstance().getAppContext()),
                        DeviceUtils.getPlatformName(),
                        LoginHelper.getUserId() + "",
                        DeviceUtils.getProductName(),
                        InnoMain.loadInfo(AppContext.getContext()),
                        "1",
                        "0",
                        DeviceUtils.getLibVersion(),
                        DeviceUtils.getReleaseVersion(),
                        DeviceUtils.getBrand(),
                        DeviceUtils.getModel(),
                        DeviceUtils.getCarrierName(context)
                );
            } else {
                // Release has no dev placeholder, so report_b takes "0" directly after the
                // InnoMain value.
                baseUrl += String.format(Locale.getDefault(), format,
                        DeviceUtils.getVersionCode(),
                        dArr[0],
                        dArr[1],
                        DeviceUtils.getNetworkType(AppContext.getInstance().getAppContext()),
                        DeviceUtils.getImei(AppContext.getInstance().getContextWrapper()),
                        DeviceUtils.getChannelCode(context),
                        DeviceUtils.getOrCreateUuid(context),
                        DeviceUtils.getChannelId(),
                        DeviceIdPresenterImpl.secondaryId + "",
                        DeviceUtils.getRiskInfo(AppContext.getInstance().getAppContext()),
                        DeviceUtils.getPlatformName(),
                        LoginHelper.getUserId() + "",
                        DeviceUtils.getProductName(),
                        InnoMain.loadInfo(AppContext.getContext()),
                        "0",
                        DeviceUtils.getLibVersion(),
                        DeviceUtils.getReleaseVersion(),
                        DeviceUtils.getBrand(),
                        DeviceUtils.getModel(),
                        DeviceUtils.getCarrierName(context)
                );
            }
        }
        return baseUrl;
    }


    /**
     * 持久化页面地址
     */
    public static void savePageUrl(Context ctx, PageType pageType, String baseUrl) {
        // A null page type or empty address stores nothing; pageType plays no other part here.
        if (null == pageType || TextUtils.isEmpty(baseUrl)) {
            return;
        }
        PrefsUtils.put(ctx, "", baseUrl);
    }

    /**
     * Returns the same value for every page type, so pageType does not change the fallback.
     */
    private static String getDefaultUrl(@NonNull PageType pageType) {
        return "";
    }
}
