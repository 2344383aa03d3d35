package com.zennetra.qiai.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Context menu dialog of a chat message; the tree only uses it as a parameter type of
 * ChargContextMenuDialogClickListener.
 */
public class ChartContextMenuDialog extends Dialog {

	public ChartContextMenuDialog(Context context) {
		super(context);
	}
}
