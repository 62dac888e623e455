package com.valmelor.oversea.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import com.renvivan.heroes.kyoo.GameHost;
import com.valmelor.oversea.games.cache.ObjectCache;
import com.valmelor.oversea.games.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startsFromTheManifestProvider() throws Exception {
        GameServer server = GameHost.start();
        DeviceInfo info = ObjectCache.getInstance().get(DeviceInfo.DEVICE_INFO_KEY);
        assertNotNull(info);
        assertEquals(Build.MODEL + "(" + Build.VERSION.RELEASE + ")", info.getModel());
        GameHost.await(() -> server.at("/Auth/activate").size() == 1);
        System.out.println(server.received + " " + System.currentTimeMillis());
    }
}
