/*
 * Ties the anonymous checkbox to the five credential widgets: onCheckedChanged gives all of them
 * one shared visibility, so they always show or hide together.
 */
package com.lantalia.mediaplayer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Anonymous login hides the user id and password rows; unchecking shows them again.
 */
final class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final MediaLauncher launcher;
	private final TextView idTitle;
	private final EditText idField;
	private final TextView passwordTitle;
	private final EditText passwordField;
	private final CheckBox hidePasswordBox;

	AnonymousCheckListener(MediaLauncher launcher, TextView idTitle, EditText idField,
			TextView passwordTitle, EditText passwordField, CheckBox hidePasswordBox)
	{
		this.launcher = launcher;
		this.idTitle = idTitle;
		this.idField = idField;
		this.passwordTitle = passwordTitle;
		this.passwordField = passwordField;
		this.hidePasswordBox = hidePasswordBox;
	}

	/**
	 * Only visibility changes and typed text stays, so the id and password come back as they were
	 * when the box is unchecked.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// GONE rather than INVISIBLE frees the rows' space in the layout.
		int visibility = isChecked ? View.GONE : View.VISIBLE;
		this.idTitle.setVisibility(visibility);
		this.idField.setVisibility(visibility);
		this.passwordTitle.setVisibility(visibility);
		this.passwordField.setVisibility(visibility);
		this.hidePasswordBox.setVisibility(visibility);
	}
}
