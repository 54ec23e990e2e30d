/*
 * Keeps the saved list of media sources in the private SharedPreferences file "DICE_SETTINGS". It
 * loads the list once in the constructor and rewrites all of it after every set, add or remove.
 * Each source is stored as one string under "DiceConnectionInfo" plus its index, and the total is
 * stored under "DiceConnectionInfoCount".
 */
package com.lantalia.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public final class FolderStore
{
	public Context context;
	public Vector sources;
	
	public FolderStore(Context context)
	{
		this.context = context;

		SharedPreferences pref = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE);
		
		int count = pref.getInt("DiceConnectionInfoCount", 0);
		
		this.sources = new Vector();

		for (int i = 0; i < count; i++)
		{
			MediaSource source = new MediaSource();
			// Entries that fail to parse are skipped, so list positions can differ from the stored
			// indexes until the next save renumbers them.
			if (source.parse(pref.getString("DiceConnectionInfo" + i, "")))
			{
				this.sources.add(source);
			}
		}
	}

	private void save()
	{
		SharedPreferences.Editor editor = this.context.getSharedPreferences("DICE_SETTINGS", Context.MODE_PRIVATE).edit();
		// Sorting before writing reorders the list in memory, so an index a caller used with set,
		// add or remove need not match the source's position afterwards.
		Collections.sort(this.sources, sourceComparator);

		editor.putInt("DiceConnectionInfoCount", this.sources.size());

		for (int i = 0; i < this.sources.size(); i++)
		{
			MediaSource source = (MediaSource)this.sources.get(i);

			// The field order must match MediaSource.parse: type value, name, url, port, userId,
			// password, encoding, activeMode, osName.
			String strInfo = source.type.getValue() + " | " + source.name + " | " + source.url + " | " + source.port + " | " + 
							source.userId + " | " + source.password + " | " + source.encoding + " | " + 
							source.activeMode + " | " + source.osName; 
			editor.putString("DiceConnectionInfo" + i, strInfo);
		}
		editor.commit();
	}

	public final int size() 
	{ 
		return this.sources == null ? 0 : this.sources.size();
	}

	public final MediaSource get(int index) 
	{ 
		return this.sources == null ? null : (MediaSource)this.sources.get(index);
	}

	public final void set(int position, MediaSource source)
	{
		this.sources.set(position, source);

		save();
	}

	public final void add(MediaSource source)
	{
		Log.d("TEST", "add : " + source.url);
		this.sources.add(source);
		save();
	}
	
	public final void remove(int index)
	{
		this.sources.remove(index);
		save();
	}

	private static final Comparator sourceComparator = new SourceComparator();
}
