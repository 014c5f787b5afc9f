/*
 * Records four prints for one boss through PrintApi, then queries PrintStatisticsApi with
 * different filters to check how records are grouped and filtered. ok() waits on a request and
 * rethrows its error, so any failed call fails the test at that point. The queries treat an empty
 * filter string as no filter.
 */
package com.syrovia.myshop.http.api.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.print.PrintStatisticsBean;
import com.syrovia.myshop.manager.ServerTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.lifecycle.AppLifecycle;
import request.ApiRequest;
import request.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class PrintStatisticsApiTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts with the server from ServerTestSupport.
        ServerTestSupport.start();
    }

    private static <T> T ok(ServerTestSupport.Wait<HttpData<T>> wait) throws Exception {
        wait.await();
        if (wait.error != null) throw wait.error;
        return wait.result.getData();
    }

    @Test
    public void printRecordsAndStatistics() throws Exception {
        // All prints are recorded under the boss id from this login, so the queries below see only
        // these four records.
        String bossId = ServerTestSupport.smsLogin("13900006666").getId();
        // Each row is shop, goods, template, pages. Shop S1 has 2+3+1 = 6 pages over goods G1 and
        // G2; S2 has a single 4-page print of G1 with T2.
        String[][] prints = {{"S1", "G1", "T1", "2"}, {"S1", "G1", "T1", "3"}, {"S1", "G2", "T1", "1"}, {"S2", "G1", "T2", "4"}};
        for (String[] p : prints) {
            ServerTestSupport.Wait<HttpData<Boolean>> record = new ServerTestSupport.Wait<HttpData<Boolean>>() {
            };
            new ApiRequest(AppLifecycle.getInstance()).setApi(new PrintApi().setBossID(bossId).setShopID(p[0]).setGoodsID(p[1])
                    .setTemplateID(p[2]).setGoodsName("n").setPages(p[3])).request(record);
            assertTrue(ok(record));
        }
        // as PrintStatisticsActivity sends the picked dates: y-M-d, unpadded
        String today = new SimpleDateFormat("y-M-d", Locale.ROOT).format(new Date());

        ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>> byShop = new ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new PrintStatisticsApi().setBossID(bossId).setShopID("S1").setGoodsID("")
                .setTemplateID("").setBeginPrintDate(today).setEndPrintDate(today)).request(byShop);
        List<PrintStatisticsBean> rows = ok(byShop);
        // S1's three prints collapse into two rows, G1/T1 (2+3) and G2/T1 (1), so the pages summed
        // across rows are 6.
        assertEquals(2, rows.size());
        int pages = 0;
        for (PrintStatisticsBean row : rows) pages += row.getPages();
        assertEquals(6, pages);

        ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>> byGoodsAndTemplate = new ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>>() {
        };
        // With an empty shop and empty dates, only goods G1 with template T2 filters the records,
        // which matches just the 4-page S2 print.
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new PrintStatisticsApi().setBossID(bossId).setShopID("").setGoodsID("G1")
                .setTemplateID("T2").setBeginPrintDate("").setEndPrintDate("")).request(byGoodsAndTemplate);
        rows = ok(byGoodsAndTemplate);
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getPages());

        ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>> earlier = new ServerTestSupport.Wait<HttpData<List<PrintStatisticsBean>>>() {
        };
        new HttpRequest<>(AppLifecycle.getInstance()).setApi(new PrintStatisticsApi().setBossID(bossId).setShopID("").setGoodsID("")
                .setTemplateID("").setBeginPrintDate("2000-1-1").setEndPrintDate("2000-1-2")).request(earlier);
        // A date range long before today matches nothing; the result is an empty list, not an
        // error, since ok() would throw.
        assertTrue(ok(earlier).isEmpty());
    }
}
