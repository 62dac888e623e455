package com.valmelor.oversea.games.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmelor.oversea.games.Account;
import com.valmelor.oversea.games.CompleteCallback;
import com.valmelor.oversea.games.PurchaseParams;
import com.valmelor.oversea.games.RoleInfo;

/**
 * SDK接口
 */
public interface SdkApi {

    /**
     * 初始化
     *
     * @param context  上下文
     */
    void init(Context context);

    /**
     * 绑定账号
     *
     * @param activity  activity
     * @param callback  回调
     */
    void bind(Activity activity, CompleteCallback<Void> callback);

    /**
     * 登录
     *
     * @param activity  上下文
     * @param callback  结果回调
     */
    void login(Activity activity, CompleteCallback<Account> callback);

    /**
     * 登出
     *
     * @param context   上下文
     */
    void logout(Context context);

    /**
     * 支付
     *
     * @param activity  上下文
     * @param params    支付参数
     * @param callback  结果回调
     */
    void pay(Activity activity, PurchaseParams params, CompleteCallback<Void> callback);

    /**
     * 提交角色信息
     *
     * @param info 角色信息
     */
    void submitRoleInfo(RoleInfo info);

    /**
     * 打点
     *
     * @param eventName 事件名称
     * @param params    参数
     */
    void logEvent(String eventName, @Nullable Bundle params);
}
