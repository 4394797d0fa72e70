package com.pingan.openbank.api.sdk.client;

import com.pingan.openbank.api.sdk.common.util.FileUtil;

import java.io.File;
import java.util.Properties;

import standin.GatewayStandIn;

/**
 * Starts the stand-in gateway of the test configs (gateway.properties) with its files in a given folder.
 */
final class Gateways {

    static GatewayStandIn start(File storage) throws Exception {
        Properties settings = FileUtil.getProperties("gateway.properties");
        settings.setProperty("storage", storage.getPath());
        GatewayStandIn gateway = new GatewayStandIn(settings);
        gateway.start();
        return gateway;
    }
}
