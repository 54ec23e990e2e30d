package com.lantalia.mediaplayer.browser;

import jcifs.smb.SmbFile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lantalia.mediaplayer.MediaListener;
import com.lantalia.mediaplayer.MediaSource;
import com.lantalia.mediaplayer.MediaSourceType;
import com.lantalia.mediaplayer.ProgressDialog2;

public final class SambaScanTask extends AsyncTask {
	/**
	 * Volatile because the UI thread writes it and the background loops read it; a listFiles()
	 * call already in progress is not interrupted.
	 */
	volatile boolean running = true;    
    private MediaListener listener;
    private Context context;
    private ProgressDialog2 waitDialog = null;
    private ProgressDialog progressDialog = null;
    
    public SambaScanTask(Context _context, MediaListener _listener)
    {
    	listener = _listener;
    	context = _context;
    	running = true;
    }

	@Override
    protected final Object doInBackground(Object... params) {        
		return scanSmbShares();
    }
	
	private Void scanSmbShares() {
		try {
			SmbFile smbFile = new SmbFile("smb://");

			// enumerate the entries below smb:// and then the entries below each of them
			SmbFile[] servers = smbFile.listFiles();	

			// The try around each entry lets one unreachable server fail while the rest are still
			// listed.
			for (int i = 0; i < servers.length && running; ++i) try {
				SmbFile[] files = servers[i].listFiles();	
			
				for (int j = 0 ; j < files.length && running; ++j) {		
				    publishProgress(new String[]{files[j].getPath(), "yes"});            	
			  	}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
        } catch (Exception e) {
            e.printStackTrace();  
        }return null;
  	}
	
	@Override
	protected final void onProgressUpdate(Object... progress) {
		// The String[] passed to publishProgress is itself the varargs array, so the cast recovers
		// it: index 0 is the path and index 1 the "yes" flag.
		String[] progress2 = (String[])progress;
		
		if (progress2[1].equals("yes") && listener != null)
			listener.onSourceAdded(new MediaSource(MediaSourceType.Samba, progress2[0]), false);
		
		if (progressDialog != null)
			progressDialog.setMessage(progress2[0]);
    }
	

    @Override
    protected final void onPreExecute() {
    		waitDialog = ProgressDialog2.showWithKeyListener(context, "", new BackKeyListener(this));
    	progressDialog = null;
        super.onPreExecute();
    }

    @Override
    protected final void onPostExecute(Object result) {    	
    	if (waitDialog != null) {
    			waitDialog.dismiss();
    		waitDialog = null;
    	}
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    

    @Override
    protected final void onCancelled() {
        running = false;
    }
}
