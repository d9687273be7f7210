package com.welbelia.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSPlayerActivityTest
{
	@Test
	public void startSetsInstanceAndCreatesBothManagers()
	{
		GSPlayerActivity activity = Robolectric.buildActivity(GSPlayerActivity.class).setup().get();
		assertSame(activity, GSPlayerActivity.Instance);
		assertNotNull(activity.getAnalytics());
		assertNotNull(activity.getFullScreenAdManager());
	}
}
