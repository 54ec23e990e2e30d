/*
 * Derives an item's ancestors, its depth and its string form from its absolute path and its
 * session by counting slashes, leaving getPath and getSession to subclasses.
 */
package org.apache.jackrabbit.commons;

import javax.jcr.AccessDeniedException;
import javax.jcr.Item;
import javax.jcr.ItemNotFoundException;
import javax.jcr.RepositoryException;

/**
 * Skeletal <code>Item</code> implementation. Contains various utility methods
 * to help in <code>Item</code> implementations.
 * 
 */
public abstract class AbstractItem implements Item {

	public Item getAncestor(int depth) throws RepositoryException {
		if (depth < 0) {
			throw new ItemNotFoundException(this
					+ ": Invalid ancestor depth (" + depth + ")");
		} else if (depth == 0) {
			return getSession().getRootNode();
		} else {
			String path = getPath();

			int slash = 0;
			// With the path /a/b/c and depth 2, the loop moves slash to index 2 and end becomes 4,
			// which gives /a/b. If no slash follows, the requested depth is this item's own depth,
			// so the item itself is returned.
			for (int ancestor = 0; ancestor < depth - 1; ancestor++) {
				slash = path.indexOf('/', slash + 1);
				if (slash == -1) {
					throw new ItemNotFoundException(this
							+ ": Invalid ancestor depth (" + depth + ")");
				}
			}

			int end = path.indexOf('/', slash + 1);
			if (end != -1) {
				try {
					return getSession().getItem(path.substring(0, end));
				} catch (ItemNotFoundException e) {
					throw new AccessDeniedException(this
							+ ": Ancestor access denied (" + depth + ")");
				}
			} else {
				return this;
			}
		}
	}

	@Override
	public int getDepth() throws RepositoryException {
		String path = getPath();

		if (path.length() == 1) {
			return 0;
		} else {
			int slash = 1;
			int depth = 1;
			int nextSlash = path.indexOf('/', slash);
			// The root path / has depth 0. Otherwise each further slash adds a level, so /a/b/c
			// starts at depth 1, finds slashes at indexes 2 and 4, and returns 3.
			while (nextSlash != -1) {
				slash = nextSlash;
				nextSlash = path.indexOf('/', slash + 1);
				depth++;
			}
			return depth;
		}
	}

	/** @see #getPath() */
	@Override
	public String toString() {
		try {
			return getPath();
		} catch (RepositoryException e) {
			return super.toString(); // use object signature as fallback
		}
	}

}
