/*
 * Starts the gateway from gateway.properties in a per-test temporary folder and calls H5Client for
 * interface h5-0001. It checks that the answer names that page and gives a URL under the gateway's
 * own /h5/h5-0001 path with a ticket parameter. The finally block stops the gateway even when an
 * assertion fails.
 */
package com.pingan.openbank.api.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pingan.openbank.api.sdk.entity.SdkRequest;

import java.util.Collections;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.GatewayStandIn;

public class H5ClientTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Test
    public void autoLoginReturnsTheUrlOfTheH5Page() throws Exception {
        GatewayStandIn gateway = Gateways.start(storage.getRoot());
        try {
            SdkRequest request = new SdkRequest();
            request.setInterfaceName("h5-0001");
            request.setBody(Collections.singletonMap("userId", "U1"));
            request.setTargetClass(Map.class);
            Map<String, String> answer = H5Client.getInstance("config/h5.properties").invoke(request);
            assertEquals("h5-0001", answer.get("h5Id"));
            assertTrue(answer.get("url"), answer.get("url").startsWith(gateway.address() + "/h5/h5-0001?ticket="));
        } finally {
            gateway.stop();
        }
    }
}
