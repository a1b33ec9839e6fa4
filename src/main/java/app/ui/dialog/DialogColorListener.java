/*
 * Gives an AlertDialog's positive and negative buttons the app's dialog button colour once the
 * dialog is shown.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.jalrazo.yify.R;

import androidx.appcompat.app.AlertDialog;

public final class DialogColorListener implements DialogInterface.OnShowListener
{
	public final AlertDialog dialog;

	public final Context context;

	public DialogColorListener(final AlertDialog dialog, final Context context)
	{
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public final void onShow(final DialogInterface dialogInterface)
	{
		final AlertDialog dialog = this.dialog;
		final Context context = this.context;

		// The colour is set here rather than at construction because an AlertDialog's buttons only
		// exist once it has been shown.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context
			.getResources().getColor(R.color.dialog_button_text_color));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context
			.getResources().getColor(R.color.dialog_button_text_color));
	}
}
