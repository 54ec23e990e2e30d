/*
 * Runs the activity's UI work by message code. It refreshes buckets and the folder, restores the
 * saved bucket in navigation, shows purchase toasts, drives the billing object and starts the scan
 * task. An exception in any case is swallowed, and a shown progress dialog is dismissed and
 * cleared.
 */
package com.lantalia.mediaplayer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MessageHandler extends Handler
{
	final MainActivity activity;

	MessageHandler(MainActivity mainActivity)
	{
		activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try
		{
			switch (msg.what)
			{
				case 100:
				{
					MainActivity.updateBucketList(activity, true);
					activity.refreshFolder();
					if (activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
						MainActivity.clearProgressDialog(activity);
					}
				}
				break;

				case 101:
				{
					SharedPreferences prefs = activity.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
					// With no bucket source the length is 0, so any stored position resets; with 3
					// buckets, a saved position of 3 becomes 0.
					int bucketLength = activity.bucketSource == null ? 0 : activity.bucketSource.getBucketNames().length;
					int position = prefs.getInt("BUCKET_POSITION", 0);
					// A stored position beyond the bucket list is reset
					if (position >= bucketLength)
					{
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt("BUCKET_POSITION", 0);
						editor.commit();
						position = 0;
					}

					// Navigation is rebuilt first, then the saved position is selected in it.
					activity.setupNavigation();
					activity.getActionBar().setSelectedNavigationItem(position);

					if (activity.progressDialog != null)
					{
						activity.progressDialog.dismiss();
						MainActivity.clearProgressDialog(activity);
					}
				}
				break;

				case 111:
				{
					Toast.makeText(activity, "Thank you", Toast.LENGTH_SHORT).show();
				}
				break;

				case 103:
				{
					// The billing object is created once and kept on the activity; later 103
					// messages only call c on it.
					if (activity.billingService == null)
					{
						activity.billingService = new com.android.vending.billing.l(activity, activity.uiHandler);
						activity.billingService.a();
					}

					if (activity.billingService != null)
					{
						activity.billingService.c();
					}
				}
				break;

				case 113:
				{
					if (activity.billingService != null)
					{
						// arg1 is passed on unchanged.
						activity.billingService.a(msg.arg1);
					}
				}
				break;

				case 112:
				{
					// arg1 values 120 and 122 to 126 get names; any other value, such as 121,
					// keeps the default name in the toast.
					String errorName = "UNKOWN_ERROR";
					switch (msg.arg1)
					{
						case 120:
						{
							errorName = "CANNOT_CONNECT_ID";
						}
						break;
						case 122:
						{
							errorName = "BILLING_NOT_SUPPORTED_ID";
						}
						break;
						case 123:
						{
							errorName = "SERVICE_UNAVAILABLE";
						}
						break;
						case 124:
						{
							errorName = "BILLING_UNAVAILABLE";
						}
						break;
						case 125:
						{
							errorName = "ITEM_UNAVAILABLE";
						}
						break;
						case 126:
						{
							errorName = "PURCHASE_DEVELOPER_ERROR";
						}
						break;
					}
					Toast.makeText(activity, "Purchase Error : " + errorName, Toast.LENGTH_SHORT).show();
				}
				break;

				case 104:
				{
					MainActivity.startScanTask(activity);
				}
				break;
			}
		}
		catch (Exception e)
		{
			if (activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
				MainActivity.clearProgressDialog(activity);
			}
		}
	}
}
