/*
 * Looks up goods by barcode through CommodityCenterApi, after seeding StandInServer with one
 * commodity. lookUp sends the GET and blocks on a ServerTestSupport.Wait until its result or error
 * arrives, so each call returns a finished outcome.
 */
package com.syrovia.myshop.http.api.commodity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.manager.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lifecycle.AppLifecycle;
import request.GetRequest;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommodityCenterApiTest {

    private static ServerTestSupport.Wait<HttpData<CommodityCenterApi.Bean>> lookUp(String code) throws Exception {
        ServerTestSupport.Wait<HttpData<CommodityCenterApi.Bean>> wait = new ServerTestSupport.Wait<HttpData<CommodityCenterApi.Bean>>() {
        };
        new GetRequest(AppLifecycle.getInstance()).setApi(new CommodityCenterApi().setPriceSource("").setCode(code).setZ()).request(wait);
        return wait.await();
    }

    @Test
    public void knownBarcodeIsFoundUnknownIsNot() throws Exception {
        StandInServer server = ServerTestSupport.start();
        // Only this barcode is seeded; the second lookup below uses one that the server does not
        // have.
        server.putCommodity("6920000000017", "Green tea 500ml", "3.00");

        ServerTestSupport.Wait<HttpData<CommodityCenterApi.Bean>> known = lookUp("6920000000017");
        assertNull(known.error);
        assertEquals("Green tea 500ml", known.result.getData().getGoods().getGoodsName());
        assertEquals("3.00", known.result.getData().getGoods().getGoodsPrice());

        // A barcode that was never seeded comes back as an error, not as a result with empty
        // goods.
        assertNotNull(lookUp("6920000000024").error);
    }
}
