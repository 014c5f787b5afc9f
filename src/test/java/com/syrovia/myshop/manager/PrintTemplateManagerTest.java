/*
 * Robolectric tests that drive PrintTemplateManager against the StandInServer and local storage.
 * They cover three cases: factory groups fetched and read back from the saved copy, the local
 * index of chosen templates per group type surviving a dropped memory cache, and the template
 * picker and goods print screen handling a cloud template whose file cannot be fetched. The query
 * and load helpers turn the manager's callback methods into blocking calls: a latch is opened in
 * the callback and the main looper runs through ServerTestSupport.await. PrintTemplateManager's
 * static factoryItems and templateMap are set to null or emptied between steps to force reads from
 * storage, so each step depends on the earlier saves having finished.
 */
package com.syrovia.myshop.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.FileUtils;
import com.syrovia.editor.label.control.LabelControlBase;
import com.prirarel.widget.layout.SelectView;
import com.syrovia.myshop.R;
import app.adapter.LabelAdapter;
import com.syrovia.myshop.ui.activity.GoodsPrintActivity;
import com.syrovia.myshop.ui.activity.SelectTemplateActivity;
import com.syrovia.cloud.label.Template;
import com.syrovia.cloud.login.LoginManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.syrovia.myshop.http.api.WdCloudUserApi;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.label.EditorPaths;
import app.label.LabelParams;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrintTemplateManagerTest {

    /**
     * Blocks until queryFactoryGroup reports its list and returns whatever the callback passed,
     * possibly null. The test fails if no callback arrives within the await limit.
     */
    private static List<WdCloudUserApi.Bean.ItemBean> query() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<WdCloudUserApi.Bean.ItemBean>> out = new AtomicReference<>();
        PrintTemplateManager.getInstance().queryFactoryGroup(items -> {
            out.set(items);
            done.countDown();
        });
        ServerTestSupport.await(done);
        return out.get();
    }

    /**
     * Same blocking pattern for loadTemplate. It returns null when the callback passes null, which
     * the check after removeTemplates relies on.
     */
    private static PrintTemplateBean load(String key) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<PrintTemplateBean> out = new AtomicReference<>();
        PrintTemplateManager.getInstance().loadTemplate(key, template -> {
            out.set(template);
            done.countDown();
        });
        ServerTestSupport.await(done);
        return out.get();
    }

    @Test
    public void factoryGroupsAreFetchedAndKeptLocally() throws Exception {
        StandInServer server = ServerTestSupport.start();
        server.addFactoryGroup("U-goods", "goods", "Goods labels");
        server.addFactoryGroup("U-codes", "collection", "Collection codes");
        // fetchFactoryGroup takes an activity, so a bare AppCompatActivity is built and taken
        // through setup first.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<List<WdCloudUserApi.Bean.ItemBean>> fetched = new AtomicReference<>();
        PrintTemplateManager.getInstance().fetchFactoryGroup(activity, items -> {
            fetched.set(items);
            done.countDown();
        });
        ServerTestSupport.await(done);
        // The list follows the order the groups were added on the server: index 0 is U-goods, and
        // index 1 is the collection group.
        assertEquals("U-goods", fetched.get().get(0).getUserID());
        assertEquals("Collection codes", fetched.get().get(1).getGroupName());

        // the templates of a factory group come from the template cloud
        server.putTemplate("U-goods", "T-1", "Price 40x30", "<label/>");
        server.putTemplate("U-goods", "T-2", "Price 60x40", "<label/>");
        Map<String, String> params = new HashMap<>();
        // The group's user ID is sent as loginID, so the list asked for is the one stored under
        // U-goods, which holds the two templates put just above.
        params.put("loginID", fetched.get().get(0).getUserID());
        CountDownLatch listed = new CountDownLatch(1);
        AtomicReference<Template.TemplateInfos> templates = new AtomicReference<>();
        ApiResult.request(LoginManager.sCloudURL + "/api/version/template", params, RequestMethod.GET, Template.TemplateInfos.class,
                new ApiResult.Listener<Template.TemplateInfos>() {
                    @Override
                    public void onSucceed(Template.TemplateInfos result) {
                        templates.set(result);
                        listed.countDown();
                    }
                });
        ServerTestSupport.await(listed);
        assertEquals(2, templates.get().items.size());
        assertEquals("Price 60x40", templates.get().items.get(1).templateName);

        // the saved copy is read back when the memory cache is empty
        Thread.sleep(300);
        // Dropping the in-memory list after the pause makes query fall back to what
        // fetchFactoryGroup saved. A count of 2 shows that both groups were written.
        PrintTemplateManager.setFactoryItems(null);
        assertEquals(2, query().size());
    }

    @Test
    public void localTemplateIndexSurvivesReload() throws Exception {
        LabelsManager.LabelInfo info = new LabelsManager.LabelInfo();
        info.template = "T-100";
        info.labelName = "Price 40x30";
        // updateTemplate files the label info under the group type goods together with the owning
        // group's user ID. The pause gives the saved index time to be written before memory is
        // dropped.
        PrintTemplateManager.getInstance().updateTemplate("goods", "U-goods", info);
        Thread.sleep(300);

        // With the static map nulled, load has to read the index back from storage instead of
        // memory.
        PrintTemplateManager.templateMap = null;
        PrintTemplateBean stored = load("goods");
        assertNotNull(stored);
        assertEquals("U-goods", stored.getUserId());
        assertEquals("T-100", stored.getLabelInfo().template);

        // removeTemplates is given the LabelInfo, not the group type. After the same
        // drop-and-reload, the goods entry must be gone and load returns null.
        PrintTemplateManager.getInstance().removeTemplates(info);
        Thread.sleep(300);
        PrintTemplateManager.templateMap = null;
        assertNull(load("goods"));
    }

    @Test
    public void cloudTemplateWithCapitalsIsThereBeforeGoodsPrintShowsIt() throws Exception {
        StandInServer server = ServerTestSupport.start();
        // A real label file is written with the editor model, so the server can hand out content
        // that parses as a label. Its name is what the goods print screen must show at the end.
        String file = EditorPaths.dataDir + "price.wdfx";
        LabelControlBase label = LabelControlBase.createFromModel(null, new LabelParams(false));
        label.setLogicalWidth(40.0F);
        label.setLogicalHeight(30.0F);
        label.setLabelName("Price 40x30");
        label.saveAs(file, false);
        server.putTemplate("U-goods", "T-Price", "Price 40x30", FileUtils.readText(file));
        // its content is no label: the file never arrives
        server.putTemplate("U-goods", "T-Bad", "Broken", "no label");
        // A single factory group with the U-goods ID is put in memory, so the picker looks up that
        // group's templates without fetching groups first.
        WdCloudUserApi.Bean.ItemBean group = new WdCloudUserApi.Bean.ItemBean();
        group.setUserID("U-goods");
        PrintTemplateManager.setFactoryItems(Arrays.asList(group));
        // no goods template chosen yet, in memory or on disk
        PrintTemplateManager.templateMap = new HashMap<>();
        // Saving the empty map replaces any stored index, so nothing chosen earlier is read back
        // from storage.
        PrintTemplateManager.saveTemplates();

        // the template picker's page of the goods group lists the cloud templates once their files are fetched
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectTemplateActivity.class).putExtra("groupType", "goods");
        SelectTemplateActivity picker = Robolectric.buildActivity(SelectTemplateActivity.class, pick).setup().get();
        // and the picked one only once its own file is there (fileSize > 0)
        RecyclerView list = null;
        // broken is the adapter position of the Broken template, 0 or 1. The loop's exit test uses
        // the value from the previous pass and starts from 0, so it first watches position 1.
        int broken = 0;
        // Polls up to 200 times, about 6 s with the 30 ms pauses, idling the main looper each
        // pass. It stops once two rows are laid out and the good template's row reports a fileSize
        // above 0. Example: if the adapter lists Broken second, broken becomes 1 and the wait then
        // watches position 0.
        for (int i = 0; i < 200 && (list == null || list.getChildCount() < 2
                || ((LabelAdapter) list.getAdapter()).getItem(1 - broken).fileSize <= 0); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            list = picker.findViewById(R.id.select_template_rv);
            if (list != null && list.getChildCount() >= 2)
                broken = "Broken".equals(((LabelAdapter) list.getAdapter()).getItem(0).labelName) ? 0 : 1;
        }
        // Clicking the broken row must leave templateMap without a goods entry, because that
        // template's file never arrived.
        list.getChildAt(broken).performClick();
        assertNull("a template without its file cannot be picked", PrintTemplateManager.templateMap.get("goods"));
        // one picked before (no file): the goods print screen drops it instead of failing
        PrintTemplateManager.getInstance().updateTemplate("goods", "U-goods", ((LabelAdapter) list.getAdapter()).getItem(broken));
        assertEquals(View.VISIBLE, openGoodsPrint().findViewById(R.id.goods_print_empty_container).getVisibility());

        // Picking the good template stores it, and a newly opened goods print screen shows its
        // label name on the label selector.
        list.getChildAt(1 - broken).performClick();
        assertEquals("Price 40x30", ((SelectView) openGoodsPrint().findViewById(R.id.print_label_name_slv)).getLeftText().toString());
    }

    /**
     * Builds the goods print screen and idles the main looper 20 times with 20 ms pauses, about
     * 0.4 s in all. This lets work posted while the chosen template loads run before the views are
     * checked.
     */
    private static GoodsPrintActivity openGoodsPrint() throws Exception {
        GoodsPrintActivity screen = Robolectric.buildActivity(GoodsPrintActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }
}
