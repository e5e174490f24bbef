/*
 * Calls Applications.onCreate directly on the running application to check start-up. With a
 * signed-in user stored, it fills Consts.userId and Consts.realName and starts PushService;
 * without one, userId stays null and no service is started.
 */
package com.ixtalix.expert.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtalix.expert.StubTest;
import com.ixtalix.expert.common.Applications;
import com.ixtalix.expert.common.Consts;
import com.ixtalix.expert.common.PushService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** common.Applications' start: restores the stored user and starts the push service for it. */
public class ApplicationStartTest extends StubTest {

	@Test
	public void storedUserIsRestoredAndPushStarts() throws Exception {
		signIn();
		// The static fields are cleared after signIn, so the values asserted next can only come
		// from onCreate reading the stored user.
		Consts.userId = null;
		Consts.realName = null;
		Applications app = (Applications) RuntimeEnvironment.getApplication();
		app.onCreate();
		assertEquals("1001", Consts.userId);
		assertEquals("张明远", Consts.realName);
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		// resolveService shows PushService is declared in the manifest, not only named in the
		// intent.
		assertNotNull(app.getPackageManager().resolveService(push, 0));
	}

	@Test
	public void withoutStoredUserNoPush() {
		Applications app = (Applications) RuntimeEnvironment.getApplication();
		app.onCreate();
		assertNull(Consts.userId);
		assertNull(shadowOf(app).getNextStartedService());
	}
}
