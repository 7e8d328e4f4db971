package com.brinoto.jyou.watch;

import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.upgrade.BLEConnectManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's application in the tests (it takes Test + the manifest's application class): each
 * test starts like a new app process, so the two preference holders and the upgrade's
 * BLEConnectManager, which keep the first store or context they are given for the life of the
 * process, are let go before the app's own start.
 */
public class TestJYouApplication extends JYouApplication {

	@Override
	public void onCreate() {
		ReflectionHelpers.setStaticField(PreferenceManager.class, "preference", null);
		ReflectionHelpers.setField(com.brinoto.common.PreferenceManager.getInstance(), "preference", null);
		ReflectionHelpers.setStaticField(BLEConnectManager.class, "instance", null);
		super.onCreate();
	}
}
