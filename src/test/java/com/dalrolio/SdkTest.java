/*
 * Checks the SDK paths driven by DeviceHelper messages. 2501 logs in and shows the float button,
 * 2502 pays, UCPurchase passes role data to the SDK, and APP_EXIT hides the button and exits. 337
 * inits PayCore and, once init succeeds, orders coins, with each pay answer reported to the game.
 */
package com.dalrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSDK;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.inapp.UCPurchase;
import com.web337.android.pay.PayCore;

import org.junit.Test;

public class SdkTest extends LaunchedApp {

    @Test
    public void ucLoginPayAndRoleInfo() throws Exception {
        launch();
        UCGameSDK sdk = UCGameSDK.defaultSDK();
        DeviceHelper.sendMessage(2501);
        idle(0);
        // The game receives the sid the SDK holds.
        assertTrue(game().contains("onUCStatus(LOGIN, " + sdk.getSid() + ")\n"));
        assertTrue(sdk.floatButtonShown);

        DeviceHelper.sendMessage(2502, "6.0", "order-1");
        idle(0);
        assertTrue(game().endsWith("onUCStatus(PAY, FAIL)\n"));
        // The pay answer is shared static state, so finally puts failure back for other tests.
        sdk.setPayAnswer(true);
        try {
            DeviceHelper.sendMessage(2502, "6.0", "order-2");
            idle(0);
            assertTrue(game().endsWith("onUCStatus(PAY, SUCCESS)\n"));
        } finally {
            sdk.setPayAnswer(false);
        }

        UCPurchase.setUcRoleName("Knight");
        UCPurchase.setUcZoneId(9);
        // With 0, the SDK gets loginGameRole data carrying the stored role name and zone.
        UCPurchase.updateSdkUserInfo(0);
        assertEquals("loginGameRole", sdk.extendDataType);
        assertEquals("Knight", sdk.extendData.getString("roleName"));
        assertEquals(9, sdk.extendData.get("zoneId"));

        DeviceHelper.sendMessage(2100, "", "", "", "APP_EXIT");
        // APP_EXIT exits the app and hides the float button.
        assertTrue(exits(() -> idle(0)));
        assertFalse(sdk.floatButtonShown);
    }

    @Test
    public void pay337InitsThenOrdersCoins() {
        launch();
        DeviceHelper.sendMessage(337);
        DeviceHelper.sendMessage(337, "player-1", "ext", "60", "600");
        idle(0);
        // The pay came before init had succeeded: it only inits again.
        assertEquals(2, log("debug").split("call elex.init", -1).length - 1);
        // No order is placed yet.
        assertNull(PayCore.order);

        DeviceHelper.sendMessage(337, "player-1", "ext", "60", "600");
        idle(0);
        // The goods id is built from the third string, and money is expected as 6.0.
        assertEquals("coin_id_60", PayCore.order.goodsId);
        assertEquals("6.0", PayCore.order.money);
        assertEquals("player-1", PayCore.uid);
        assertTrue(game().endsWith("onAndroidCallback(PAY, FAIL)\n"));
        try {
            PayCore.setPayAnswer(PayCore.COMPLETE);
            DeviceHelper.sendMessage(337, "player-1", "ext", "60", "600");
            idle(0);
            assertTrue(game().endsWith("onAndroidCallback(PAY, SUCCESS)\n"));
            PayCore.setPayAnswer(PayCore.CANCEL);
            DeviceHelper.sendMessage(337, "player-1", "ext", "60", "600");
            idle(0);
            assertTrue(game().endsWith("onAndroidCallback(PAY, CANCEL)\n"));
        } finally {
            // Restores FAILED, the answer the earlier part of the test depends on.
            PayCore.setPayAnswer(PayCore.FAILED);
        }
    }

    @Test
    public void pushIdReachesTheGameOnceParseIsUp() {
        launch();
        // Idling 10 seconds lets push setup finish before the id is read.
        idle(10);
        String id = DeviceHelper.registerPush();
        assertEquals(36, id.length());
        // A second launch puts the push id first in initData.
        launch();
        assertTrue(game().contains("initData({\"push\":\"" + id + "\","));
    }
}
