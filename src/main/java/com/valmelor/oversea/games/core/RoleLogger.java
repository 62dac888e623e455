/*
 * Sends a role snapshot as form fields to the role endpoint; SdkFacade.submitRoleInfo() calls it
 * after checking the required fields.
 */
package com.valmelor.oversea.games.core;

import com.valmelor.oversea.games.RoleInfo;
import com.valmelor.oversea.games.api.ApiServiceFactory;
import com.valmelor.oversea.games.internal.http.NobodyCallback;
import com.valmelor.oversea.games.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class RoleLogger {

    public void logRole(RoleInfo info) {
        // Numbers go out as decimal strings and the behavior as its numeric value; the keys are
        // sent exactly as written.
        Map<String, String> params = new HashMap<>();
        params.put("dataType", String.valueOf(info.getBehavior().getValue()));
        params.put("game_uid", info.getUserId());
        params.put("roleid", info.getId());
        params.put("rolename", info.getName());
        params.put("rolelevel", String.valueOf(info.getLevel()));
        params.put("vip_level", String.valueOf(info.getVipLevel()));
        params.put("tower_level", String.valueOf(info.getCityLevel()));
        params.put("gate_level", String.valueOf(info.getCampaignLevel()));
        params.put("serverid", info.getServerId());
        params.put("servername", info.getServerName());
        params.put("coin_num", String.valueOf(info.getVirtualCurrencyAmount()));
        params.put("created_time", String.valueOf(info.getCreatedTime()));

        ApiServiceFactory.getService().logRole(params)
                .enqueue(new NobodyCallback() {
                    // The result is only logged, so failures never reach the caller.
                    @Override
                    protected void onSuccess() {
                        Logger.debug("log role success.");
                    }

                    @Override
                    protected void onFailed(int code, String message) {
                        Logger.error("log role failed, error = " + message);
                    }
                });
    }
}
