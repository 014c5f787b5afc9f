/*
 * Verifies the global setup that AppApplication.onCreate leaves behind. This covers NoHttp's
 * context and timeouts, the installed HttpConfig, LiveEventBus flags, the permission interceptor,
 * the picker mode, and the colours used by TitleBar and the picker style. Every value is read from
 * singletons and statics, so the test depends on Robolectric having created the manifest's
 * application, and run its onCreate, before the test method starts.
 */
package com.syrovia.myshop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.prirarel.permission.DZPermissions;
import com.prirarel.widget.bar.TitleBar;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.R;
import com.syrovia.myshop.http.util.RequestHandler;
import com.syrovia.view.ResourceHelper;
import com.yanzhenjie.nohttp.NoHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import appui.PermissionInterceptor;
import httpconfig.HttpConfig;
import picker.PickerConfig;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void onCreateSetsUpNetworkBusPermissionsAndStyles() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);

        // NoHttp with its 60 s timeouts
        assertSame(RuntimeEnvironment.getApplication(), NoHttp.getContext());
        // 60 * 1000 ms is the expected 60 s for both the connect and the read timeout.
        assertEquals(60 * 1000, NoHttp.getConfig().getConnectTimeout());
        assertEquals(60 * 1000, NoHttp.getConfig().getReadTimeout());

        // the HTTP config: server URL from resources (a local address), the app's handler and
        // interceptor, logging off
        HttpConfig config = HttpConfig.getInstance();
        assertNotNull(config);
        assertEquals(Constants.HOST_URL, config.server);
        // The URL is also passed as the failure message, so a wrong server shows what it actually
        // was.
        assertTrue(config.server, config.server.contains("127.0.0.1"));
        assertTrue(config.handler instanceof RequestHandler);
        assertNotNull(config.interceptor);
        assertFalse(config.logEnabled);

        // LiveEventBus: auto clear on, observers active only while started
        LiveEventBusCore core = LiveEventBusCore.get();
        // The flags are read from private fields by name through readBoolean; a rename in
        // LiveEventBusCore makes getDeclaredField throw NoSuchFieldException and fails the test.
        assertTrue(readBoolean(core, "autoClear"));
        assertFalse(readBoolean(core, "lifecycleObserverAlwaysActive"));

        assertTrue(DZPermissions.getInterceptor() instanceof PermissionInterceptor);
        assertEquals(0, PickerConfig.getMode());

        // title bars take the app's style
        TitleBar titleBar = new TitleBar(RuntimeEnvironment.getApplication());
        assertEquals(ResourceHelper.getColor(R.color.common_text_color), titleBar.getTitleView().getCurrentTextColor());
        assertEquals(ResourceHelper.getColor(R.color.common_theme_color), titleBar.getRightView().getCurrentTextColor());
        assertEquals(ResourceHelper.getColor(R.color.common_text_color), PickerConfig.style.titleTextColor());
        assertEquals(ResourceHelper.getColor(R.color.common_red_color), PickerConfig.style.okTextColor());
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; setAccessible
     * lifts private access before getBoolean reads the value.
     */
    private static boolean readBoolean(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(target);
    }
}
