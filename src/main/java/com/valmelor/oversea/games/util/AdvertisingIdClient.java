package com.valmelor.oversea.games.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdClient {

    /**
     * 从 Google Play Services 获取广告 ID (GAID)
     *
     * @param context 上下文
     * @return 广告 ID 字符串
     * @throws Exception    异常信息
     */
    public static String fetchAdvertisingId(Context context) throws Exception {
        // 检查 Google Play 商店是否已安装，未安装时抛出异常
        PackageManager pm = context.getPackageManager();
        // Throws PackageManager.NameNotFoundException when the Play Store is not installed, so the
        // bind is never tried.
        pm.getPackageInfo("com.android.vending", 0);
        // 创建服务连接对象和用于与服务通信的 Intent
        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // 绑定服务，如果绑定失败抛出异常
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(connection);
            throw new IOException("Google Play connection failed");
        }
        // A failed bind is released above, before it throws.
        try {
            // 等待服务连接并获取绑定器
            IBinder binder = connection.awaitBinder();
            // 使用绑定器创建广告 ID 服务实例
            AdIdService adIdService = new AdIdService(binder);
            return adIdService.requestAdvertisingId();
        } finally {
            // 解绑服务
            context.unbindService(connection);
        }
    }

    /**
     * 广告标识服务连接
     */
    private static final class AdServiceConnection implements ServiceConnection {

        /**
         * 布尔标志，指示连接是否已启动
         */
        boolean started = false;

        /**
         * 用于存储 IBinder 实例的阻塞队列
         */
        private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        /**
         * 等待绑定到 Google Play Services 的 IBinder 实例
         *
         * @return IBinder 实例
         * @throws InterruptedException 若在等待过程中线程被中断，则抛出此异常
         */
        IBinder awaitBinder() throws InterruptedException {
            // 检查连接是否已经启动，若已启动则抛出运行时异常
            if (started) {
                throw new IllegalStateException();
            }
            // 标记连接已启动
            started = true;
            // 从队列中获取 IBinder 实例，此操作会阻塞，直到队列中有可用元素
            return binderQueue.take();
        }

        /**
         * 当服务成功绑定时回调此方法。将传入的 IBinder 实例存入阻塞队列，以便其他线程可以获取该实例
         *
         * @param name   活跃服务的具体类名
         * @param service 通过 onBind() 返回的 IBinder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (InterruptedException ignored) {
                // ignore
            }
        }

        /**
         * 当到服务的连接意外断开时，即服务崩溃或被终止时。
         * 注意：此方法不会在客户端执行 unbindService() 断开连接的时候被调用
         *
         * @param className 发生断开的具体类名
         */
        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    }

    /**
     * 广告标识服务，与已bind的Service通信，获取GAID
     */
    private static final class AdIdService implements IInterface {

        private final IBinder binder;

        AdIdService(IBinder binder) {
            this.binder = binder;
        }

        /**
         * 请求广告 ID，向系统服务发送请求并获取广告 ID
         *
         * @return 广告 ID 字符串
         * @throws RemoteException 当远程调用失败时抛出此异常
         */
        String requestAdvertisingId() throws RemoteException {
            String id;
            // 创建用于存储要发送数据的 Parcel 对象
            Parcel data = Parcel.obtain();
            // 创建用于接收服务返回结果的 Parcel 对象
            Parcel reply = Parcel.obtain();
            try {
                // 设置接口描述符
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // 执行远程调用，向服务发送请求并获取返回的 Parcel 对象
                this.binder.transact(1, data, reply, 0);
                // 读取并抛出服务处理过程中可能出现的异常
                reply.readException();
                // 从服务返回的 Parcel 对象中读取广告 ID 字符串
                id = reply.readString();
            } finally {
                // 释放 reply 占用的资源，避免内存泄漏
                reply.recycle();
                // 释放 data 占用的资源，避免内存泄漏
                data.recycle();
            }
            // 返回获取到的广告 ID 字符串
            return id;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
