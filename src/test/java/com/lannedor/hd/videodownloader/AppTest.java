/*
 * Base class for the activity tests. start runs the activity through resume with AsyncTasks
 * diverted to a paused executor, so background work runs only inside idle and each test decides
 * when results arrive. The helpers answer the storage request, reach the activity's menu and press
 * buttons on the latest dialog.
 */
package com.lannedor.hd.videodownloader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as StartApp does; the app's AsyncTasks run when a test calls idle. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private final PausedExecutorService executor = new PausedExecutorService();
	protected ActivityController<MainActivityLanneDor> controller;
	protected MainActivityLanneDor activity;

	protected void start() {
		// Must run before the activity is built, otherwise tasks started in onCreate would not go
		// to the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		controller = Robolectric.buildActivity(MainActivityLanneDor.class).setup();
		activity = controller.get();
		idle();
	}

	protected void idle() {
		// Loops because a finished task posts its result to the main looper, and those callbacks
		// may queue more tasks; it stops after a pass that runs no task.
		do {
			shadowOf(getMainLooper()).idle();
		} while (executor.runAll() > 0);
	}

	/** Answers the pending storage request as the system's permission screen does. */
	protected void answerStorage(int result) {
		// Takes the intent the permission request started and returns extras that name the storage
		// permission with the given grant result.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent()
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { STORAGE })
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
	}

	protected Menu menu() {
		// Read by reflection from the field named mMenu, so renaming that field breaks every test
		// that uses this helper.
		return ReflectionHelpers.getField(activity, "mMenu");
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected void clickPositive() {
		// The click runs the button's handler, and idle lets any task it starts finish before the
		// test asserts.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void clickNegative() {
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}
}
