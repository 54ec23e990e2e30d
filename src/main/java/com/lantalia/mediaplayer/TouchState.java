/*
 * Enumerates the touch modes NONE, DRAG and ZOOM, in that ordinal order.
 */
package com.lantalia.mediaplayer;

enum TouchState {
   NONE,
   DRAG,
   ZOOM;
}
