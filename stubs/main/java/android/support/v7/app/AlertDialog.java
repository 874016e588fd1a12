// Stand-in for the appcompat-v7 AlertDialog, which no registry here serves: the platform AlertDialog.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

	AlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int theme;

		public Builder(Context context, int theme) {
			this.context = context;
			this.theme = theme;
		}

		public AlertDialog create() {
			return new AlertDialog(context, theme);
		}
	}
}
