/*
 * Display modes that PlayerControls.showWithDelay switches on, for showing or hiding the controls.
 */
package com.lantalia.mediaplayer;

enum ShowType {

	UNLOCK_SHOW,

	LOCK_SHOW, 

	HIDE, 

	HIDE_WITHOUT_SYSTEMUI,

	SHOW_CENTER

}
