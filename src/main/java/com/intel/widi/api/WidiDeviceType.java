package com.intel.widi.api;

/**
 * Class that represents devices types 
 */
public enum WidiDeviceType {
	/**
	 * Ordinals are written to parcels, so add new values only at the end.
	 */
	NONE,
	INTEL_L2SD,
	INTEL_P2P,
	INTEL_PREWFD,
	WFA_WFD,
}
