/*
 * Orders MediaFileInfo entries for the list: folders come before files, folders are compared by
 * name, and files by the fragment's sortType. sortOrder true keeps the operands in order, and
 * false swaps them to reverse the result. Names go through the default-locale Collator, so they
 * follow locale rules rather than raw character codes. sortType and sortOrder are read on each
 * call, so a re-sort after changing them uses the new order.
 */
package com.lantalia.mediaplayer.browser2;

import java.text.Collator;
import java.util.Comparator;

import com.lantalia.mediaplayer.browser.MediaFileInfo;

final class EntryComparator implements Comparator {
    final MediaListFragment fragment;
    private final Collator collator;

    EntryComparator(MediaListFragment frag) {
        collator = Collator.getInstance();
        fragment = frag;
    }

    public final int compare(Object lhs, Object rhs) {
    	int res=1;
        // Both arguments are cast without checks, so any element that is not a MediaFileInfo
        // throws ClassCastException.
        MediaFileInfo left = (MediaFileInfo) lhs;
        MediaFileInfo right = (MediaFileInfo) rhs;

        if (left.isDirectory() && right.isDirectory()) {
        	String leftStr = ((MediaFileInfo) left).getFileName();
        	String rightStr = ((MediaFileInfo) right).getFileName();
            // With sortOrder false, "b" against "a" becomes collator.compare("a", "b"), which is
            // negative, so "b" sorts first.
            res = fragment.sortOrder ? collator.compare(leftStr, rightStr) : collator.compare(rightStr, leftStr);

        } else if (left.isDirectory() || right.isDirectory()) {
            // A folder against a file returns -1 or 1 without consulting sortOrder, so folders
            // stay on top in both directions.
            if (left.isDirectory() && !right.isDirectory()) {
                res=-1;
            } else if (!left.isDirectory() && right.isDirectory()) {
                res=1;
            }

        } else {
        	// 0: name, 1: modified time, 2: file size
        	switch(fragment.sortType){
        	case 0 :
        		String leftStr = ((MediaFileInfo) left).getFileName();
        		String rightStr = ((MediaFileInfo) right).getFileName();
        		res = fragment.sortOrder ? collator.compare(leftStr, rightStr) : collator.compare(rightStr, leftStr);
        		break;
        	case 1 :
        		// Example: left modified 200 and right 100 give 1 when sortOrder is true, placing
        		// left after right; when it is false they give -1.
        		if(fragment.sortOrder)
        			res = (left.getModifiedTime() > right.getModifiedTime()) ? 1 : (left.getModifiedTime() == right.getModifiedTime()) ? 0 : -1;
        		else
        			res = (right.getModifiedTime() > left.getModifiedTime()) ? 1 : (right.getModifiedTime() == left.getModifiedTime()) ? 0 : -1;
        		break;
        	case 2 :
        		// Sizes follow the same pattern: equal sizes return 0, and sortOrder only swaps
        		// which side is tested as larger.
        		if(fragment.sortOrder)
        			res = (left.getFileSize() > right.getFileSize()) ? 1 : (left.getFileSize() == right.getFileSize()) ? 0 : -1;
        		else
        			res = (right.getFileSize() > left.getFileSize()) ? 1 : (right.getFileSize() == left.getFileSize()) ? 0 : -1;
        		break;
        	default :
        		// An unrecognised sortType makes all files compare equal, so their relative order
        		// depends on the sort algorithm used.
        		res = 0;
        		break;
        	}
	           

        }
        return res;
    }
}
