/*
 * At construction, probes by reflection which TV-out service interface the platform offers, binds
 * to the "tvoutservice" system service, and records the result as a TvOutApiLevel.
 * enableHdmiSubtitleOnTv must set subtitleActive before updateSubtitle forwards anything. Each
 * update strips HTML and posts the text, sized by the configured font size, through the method set
 * of the detected level. Exceptions from service calls are caught inside each method.
 */
package com.lantalia.mediaplayer;

import android.R;
import android.os.ITvOutService;
import android.os.ITvoutService;
import android.os.ServiceManager;
import android.text.Html;
import android.util.Log;

public final class TvOutSubtitleController {
	private PlayerSettings settings;
	private ITvoutService tvOutServiceLegacy;
	private ITvOutService tvOutService;
	private TvOutApiLevel apiLevel;
	private boolean subtitleActive;

	public TvOutSubtitleController(PlayerSettings playerSettings) {
		settings = playerSettings;
		subtitleActive = false;

		try {
			// If ITvOutService loads, API4 is chosen when TvoutHDMIIsEnabled exists, else API1
			// when TvoutSubtitleIsEnable exists. If neither exists, the exception falls through to
			// the legacy probe, with tvOutService already assigned.
			Class<?> clas = Class.forName("android.os.ITvOutService");
			tvOutService = android.os.ITvOutService.Stub.asInterface(ServiceManager.getService("tvoutservice"));
			try {
				 clas.getMethod("TvoutHDMIIsEnabled");
				 apiLevel = TvOutApiLevel.API4;
			} catch (Exception exception) {
				clas.getMethod("TvoutSubtitleIsEnable");
				apiLevel = TvOutApiLevel.API1;
			}
		} catch(Exception exception) {
			// Fall back to the older ITvoutService interface
			try {
				Class<?> clas = Class.forName("android.os.ITvoutService");
				try {
					// API2 needs TvoutPostSubtitleString(String, int); otherwise either
					// TvoutPostSubtitle signature below gives API3.
					clas.getMethod(
							"TvoutPostSubtitleString",
							new Class[] { String.class, Integer.TYPE });
					apiLevel = TvOutApiLevel.API2;
				} catch (Exception _ex) {
					Class<?>[] params = {
							String.class, R.integer.class
					};
					try {
						clas.getMethod(
								"TvoutPostSubtitle",
								params);
						apiLevel = TvOutApiLevel.API3;
					} catch (Exception _ex2) {
						// If this lookup also fails, the outer catch sets EMPTYAPI and
						// tvOutServiceLegacy stays null.
						clas.getMethod("TvoutPostSubtitle",
								new Class[] { String.class, Integer.TYPE });
						apiLevel = TvOutApiLevel.API3;
					}
				}
				tvOutServiceLegacy = android.os.ITvoutService.Stub.asInterface(ServiceManager.getService("tvoutservice"));
			} catch(Exception exception1) {
				// With EMPTYAPI, ordinal()+1 is 5, which no case handles, so updateSubtitle and
				// enableHdmiSubtitleOnTv do nothing.
				apiLevel = TvOutApiLevel.EMPTYAPI;
			}
		}
	}

	public final void updateSubtitle(String subtitle) {
		if(subtitleActive) {
			float textSize = settings.getSubtitleFontSize();
			// Html.fromHtml removes markup so only plain text is posted. The float size is later
			// truncated to int, so 22.7 becomes 22.
			String str = Html.fromHtml(subtitle).toString();
			
			switch(apiLevel.ordinal() + 1) {
			case 1:
				if(tvOutService != null) {
					try {
						if(tvOutService.TvoutSubtitleIsEnable()) {
							tvOutService.TvoutSubtitlePostString(str, (int) textSize);
						}
					} catch(Exception exception) {
						Log.e("MoviePlayer", "updateTvOutSubTitle() - Tv OUT subtitle fail!!! ", exception);
					}
				}
				break;
			case 2:
				if(tvOutServiceLegacy != null) {
					try {
						if(tvOutServiceLegacy.TvoutGetSubtitleStatus()) {
							tvOutServiceLegacy.TvoutPostSubtitleString(str, (int) textSize);
						}	
					} catch(Exception exception) {
						Log.e("MoviePlayer", "updateTvOutSubTitle() - Tv OUT subtitle fail!!! ", exception);
					}
				}
				break;
			case 3:
				if(tvOutServiceLegacy != null) {
					// API3 clamps the size to 18..28. 32 becomes 28 and 12 becomes 18. NaN fails
					// the <= test and also becomes 28.
					if (!(textSize <= 28.0F)) {
						textSize = 28.0F;
					} else if (textSize < 18.0F) {
						textSize = 18.0F;
					}
					try {
						if(tvOutServiceLegacy.TvoutGetSubtitleStatus()) {
							tvOutServiceLegacy.TvoutPostSubtitle(str, (int) textSize);
						}
					} catch(Exception exception) {
						exception.printStackTrace();
					}
				}
				break;
			case 4:
				if(tvOutService != null) {
					try {
						if(tvOutService.TvoutHDMIIsSubtitleOn()) {
							tvOutService.TvoutHDMIPostSubtitle(str, (int) textSize);
						}
					} catch(Exception exception) {
						Log.e("MoviePlayer", "updateTvOutSubTitle() - Tv OUT subtitle fail!!! ", exception);
					}
				}
				break;
			}
			
		}
	}

	public final void enableHdmiSubtitleOnTv(boolean enable) {
		// Reset first, so subtitleActive ends false on disable, with a software decoder, without
		// SecHdmi, or on any failure; only a confirmed enable sets it true.
		subtitleActive = false;
		if(settings.getDecoderType() != DecoderType.SOFTWARE) {
			if(!settings.isSecHdmi())
				return;
			switch(apiLevel.ordinal() + 1) {
			case 1:
				try {
					if(tvOutService == null) {
						Log.e("MoviePlayer", "EnableHDMISubtitleOnTV() - TvOutService Not running");
						break;
					}
					if(!enable) {
						if(tvOutService.TvoutSubtitleIsEnable()) {
							tvOutService.TvoutSubtitleSetStatus(0);
						}
						break;
					}
					// Subtitles are turned on only if either the isEnabled/isSuspended pair or the
					// isHdmiEnabled/isHdmiSuspended pair reports enabled and not suspended.
					if((tvOutService.isEnabled() && !tvOutService.isSuspended()) || (tvOutService.isHdmiEnabled() && !tvOutService.isHdmiSuspended())) {
						tvOutService.TvoutSubtitleSetStatus(1);
						subtitleActive = true;
					}
				} catch(Exception exception) {
					
				} catch(NoSuchMethodError e) {
					
				}
				return;
			// API2 and API3 share the legacy status calls; they differ only in how updateSubtitle
			// posts text.
			case 3:
			case 2:
				if(tvOutServiceLegacy == null) {
					Log.e("MoviePlayer", "EnableHDMISubtitleOnTV() - TvOutService Not running");
					break;
				}
				try {
					if(!enable) {
						if(tvOutServiceLegacy.TvoutGetSubtitleStatus()) {
							tvOutServiceLegacy.TvoutSetSubtitleStatus(false);
						}
						break;
					}
					// The legacy API turns subtitles on only if TV-out is on. If they are already
					// on, they stay on and subtitleActive is set again.
					if(tvOutServiceLegacy.TvoutGetStatus()) {
						if(!tvOutServiceLegacy.TvoutGetSubtitleStatus())
							tvOutServiceLegacy.TvoutSetSubtitleStatus(true);
						subtitleActive = true;
					}
				} catch(Exception exception) {
					
				}
				break;
			case 4:
				if(tvOutService == null) {
					Log.e("MoviePlayer", "EnableHDMISubtitleOnTV() - TvOutService Not running");
				} else
				try {
					if(!enable) {
						if(tvOutService.TvoutHDMIIsSubtitleOn()) {
							tvOutService.TvoutHDMISetSubtitleStatus(0);
						}
					} else {
						// Unlike the other levels, API4 enables subtitles without first checking
						// that an output is active.
						tvOutService.TvoutHDMISetSubtitleStatus(1);
						subtitleActive = true;
					}
				} catch(Exception exception) {
					
				}
				return;
			}
		}
	}
}
