/*
 * Turns the report form's text into an ACTION_SEND mail to the support address, appends the device
 * report from AppInfo to the body, and lets the user pick the sending app through a chooser.
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class MailSendListener implements DialogInterface.OnClickListener {

	private final EditText subjectEditText;
	private final EditText contentsEditText;
	
	private final Context context;
	
	MailSendListener( EditText subjectEditText, EditText contentsEditText, Context context ) {
		this.subjectEditText = subjectEditText;
		this.contentsEditText = contentsEditText;
		this.context = context;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		// An empty subject falls back to a fixed title. An empty body is kept, so the mail then
		// holds only the device report.
		String subject = subjectEditText.getText().toString();
		if( null == subject || subject.length() <= 0 ) {
			subject = "DicePlayer Report";
		}
		
		String contents = contentsEditText.getText().toString();

		String mailTo = "support@mediaplayer.example";

		contents += AppInfo.getDeviceInfo( context );
		String[] recipients = new String[]{mailTo};
		  
		final Intent viewIntent = new Intent( android.content.Intent.ACTION_SEND );
		
		viewIntent.putExtra( Intent.EXTRA_SUBJECT, subject );

		viewIntent.setType( "text/plain" );
		// EXTRA_EMAIL expects a String array, hence the one-element recipients list.
		viewIntent.putExtra( android.content.Intent.EXTRA_EMAIL, recipients );
		  
		viewIntent.putExtra( Intent.EXTRA_TEXT, contents ); 
		  
		context.startActivity( Intent.createChooser( viewIntent, "Send email" ) );

		// The form is dismissed only after the chooser has been started.
		dialog.dismiss();				
	}
}
