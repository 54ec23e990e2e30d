/*
 * Masks the dialog's password field while the hide checkbox is checked and shows it as plain text
 * when unchecked, by switching the field's input type.
 */
package com.lantalia.mediaplayer;

import android.text.InputType;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener
{
	final MediaLauncher launcher;
	private final EditText passwordField;
	
	PasswordVisibilityListener(MediaLauncher launcher, EditText passwordField)
	{
		this.launcher = launcher;
		this.passwordField = passwordField;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		if (isChecked)
			this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		else
			this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
	} 
}
