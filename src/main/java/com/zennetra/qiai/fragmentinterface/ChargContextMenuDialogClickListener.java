/*
 * Callback for ChartContextMenuDialog choices: one method for a regular pick and one for resend,
 * each given the chat id and the menu type.
 */
package com.zennetra.qiai.fragmentinterface;

import android.view.View;

import com.zennetra.qiai.view.ChartContextMenuDialog;

public interface ChargContextMenuDialogClickListener {
    void onContextMenuClick(ChartContextMenuDialog menu, int id, View v, int chatid, int contextMenuType);
    void onContextMenuResend(ChartContextMenuDialog menu, int id, View v, int chatid, int contextMenuType);
}
