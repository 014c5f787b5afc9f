package com.syrovia.myshop.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.manager.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lifecycle.AppLifecycle;
import request.HttpRequest;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WdCloudUserApiTest {

    private static WdCloudUserApi.Bean factoryGroups() throws Exception {
        ServerTestSupport.Wait<HttpData<WdCloudUserApi.Bean>> wait = new ServerTestSupport.Wait<HttpData<WdCloudUserApi.Bean>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new WdCloudUserApi().setLoginID("app").setLanguage("en")).request(wait);
        wait.await();
        if (wait.error != null) throw wait.error;
        return wait.result.getData();
    }

    @Test
    public void factoryGroupsComeFromTheTemplateCloud() throws Exception {
        StandInServer server = ServerTestSupport.start();
        String before = factoryGroups().getVersion();
        int count = factoryGroups().getItems().size();
        server.addFactoryGroup("U-price", "price", "Price tags");

        WdCloudUserApi.Bean groups = factoryGroups();
        assertNotEquals(before, groups.getVersion());
        assertEquals(count + 1, groups.getItems().size());
        WdCloudUserApi.Bean.ItemBean last = groups.getItems().get(count);
        assertEquals("U-price", last.getUserID());
        assertEquals("Price tags", last.getGroupName());
    }
}
