/*
 * Loads the listing of the current Samba, FTP or WebDAV source and reports the outcome to the
 * fragment's handler as a message code. Code 1 means loaded, 2 means a login or account failure,
 * and 3 means an unsupported source type or any other error. Whatever happens, an FTP connection
 * left open is closed and the progress dialog is dismissed before the message is sent.
 */
package com.lantalia.mediaplayer.browser2;

import android.accounts.AccountsException;
import android.os.Message;

import jcifs.smb.SmbAuthException;
import com.lantalia.mediaplayer.FtpManager;
import com.lantalia.mediaplayer.MediaSourceType;

final class ConnectRunnable implements Runnable {
	final MediaListFragment fragment;

    ConnectRunnable(MediaListFragment frag) {
    	fragment = frag;
    }
    
    public final void run() {
    	int ready=3;
        try {
        	// Set to 1 before dispatch, so 1 survives only if the load returns normally. The else
        	// branch and the catch blocks overwrite it.
        	ready=1;
        	if(MediaListFragment.serverConfig.type == MediaSourceType.Samba){
        		fragment.loadSambaFiles();
            }else if(MediaListFragment.serverConfig.type == MediaSourceType.Ftp){
            	fragment.loadFtpFiles();
            }else if(MediaListFragment.serverConfig.type == MediaSourceType.WebDav){
            	fragment.loadWebDavFiles();
            }else{
            	ready=3;
            }
        }  
        catch(SmbAuthException | FtpManager.LoginException loginFail){
			loginFail.printStackTrace();
			ready=2;
		}
        catch(AccountsException accountFail){
        	accountFail.printStackTrace();
        	ready=2;
        }catch (Exception e) {
            e.printStackTrace();
            ready=3;
        } finally {
        	if(fragment.ftpClient != null && fragment.ftpClient.isConnected())
        	{
                fragment.ftpClient.disconnect();
        	}
        }
        if (fragment.loadProgressDialog != null) {
            fragment.loadProgressDialog.dismiss();
            fragment.loadProgressDialog = null;
        }
        final Message msg2=fragment.handler.obtainMessage(ready);
        // msg2 is obtained but not yet queued, so this drops only older pending messages with the
        // same code before the new one is sent.
        fragment.handler.removeMessages(ready);
        fragment.handler.sendMessage(msg2);
    }
}
