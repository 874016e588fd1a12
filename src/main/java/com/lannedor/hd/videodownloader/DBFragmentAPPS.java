/*
 * Base activity that sets the window to a 32-bit pixel format, keeps the soft keyboard hidden and
 * swallows the Back key. It also offers a chain of dialogs for leaving the app. showQuitDialog
 * leads either to a web page or to showRateDialog. Both buttons of the rate dialog call
 * onDestroyData and then finish, so a subclass can release its resources by overriding
 * onDestroyData. The dialog-fragment callback ends the activity the same way when request code 8
 * is confirmed.
 */
package com.lannedor.hd.videodownloader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lannedor.hd.videodownloader.constants.ICloudMusicPlayerConstants;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.dialog.utils.AlertDialogUtils;
import com.ypyproductions.dialog.utils.AlertDialogUtils.IOnDialogListener;
import com.ypyproductions.dialog.utils.IDialogFragmentListener;
import com.ypyproductions.task.IDBConstantURL;
import com.ypyproductions.utils.ShareActionUtils;

public class DBFragmentAPPS extends FragmentActivity implements IDBConstantURL,
		IDialogFragmentListener, ICloudMusicPlayerConstants {
	public static final String TAG = DBFragmentAPPS.class.getSimpleName();
	private ProgressDialog mProgressDialog;

	private InterstitialAd mInterstitial;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The non-cancelable progress dialog is built here, before any subclass sets its own
		// layout.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		createProgressDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back here means the activity does not close on Back unless a subclass
		// overrides onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The positive button moves on to the rate dialog instead of closing. The negative button
	 * opens a web page and leaves this activity running.
	 */
	public void showQuitDialog() {
		Dialog dialog = AlertDialogUtils.createFullDialog(this,
				R.drawable.small, R.string.title_confirm, R.string.title_yes,
				R.string.title_more_apps, R.string.info_close_app,
				new IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						showRateDialog();
					}

					@Override
					public void onClickButtonNegative() {
						ShareActionUtils
								.goToUrl(DBFragmentAPPS.this,
										"https://play.google.com/store/apps/developer?id=Example+Studio");
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false passes every key to the dialog's default handling, so Back still
				// cancels it, as setCancelable(true) allows.
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Show rate dialog
	 */
	public void showRateDialog() {
		Dialog dialog = AlertDialogUtils.createFullDialog(this,
				R.drawable.small, R.string.title_rate, R.string.yes_rate,
				R.string.no_rate, R.string.descript_rate,
				new IOnDialogListener() {

					@Override
					public void onClickButtonPositive() {
						ShareActionUtils
								.goToUrl(DBFragmentAPPS.this, url_app);
						// Both buttons end the activity. Rating only opens the page first.
						// onDestroyData runs before finish, so subclass cleanup happens while the
						// activity is still alive.
						onDestroyData();
						finish();
					}

					@Override
					public void onClickButtonNegative() {
						onDestroyData();
						finish();
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return false;
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	private void createProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		// Back is also consumed here, so neither an outside touch nor Back can dismiss the
		// progress dialog.
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}

	

	@Override
	public void doPositiveClick(int requestCode) {
		// Only request code 8 has an effect. Other codes, and every negative click, are ignored.
		if (requestCode == 8) {
			onDestroyData();
			finish();
		}
	}

	@Override
	public void doNegativeClick(int requestCode) {

	}

	/**
	 * Hook that runs just before finish() in the quit paths. It is empty here and meant for
	 * subclasses.
	 */
	public void onDestroyData() {

	}

	
}
