// Stand-in for the ypyproductions library's dialog listener (not served by any registry here).
package com.ypyproductions.dialog.utils;

public interface IDialogFragmentListener {
	void doPositiveClick(int requestCode);

	void doNegativeClick(int requestCode);
}
