package com.lantalia.mediaplayer.source;

/**
 * A drawer row that shows only a label: a category header (UNKOWN) or an add or scan action;
 * isLabel is always true.
 */
public final class LabelEntry implements Source {

	private final String label;
	private SourceType type;

	/**
	 * With no type given, the type defaults to UNKOWN rather than null.
	 */
	public LabelEntry(String label) {
		this.label = label;
		type = SourceType.UNKOWN;
	}	
	/**
	 * type is taken as given. Only the one-argument constructor supplies UNKOWN.
	 */
	public LabelEntry(String label, SourceType type) {
		this.label = label;
		this.type = type;
	}
	@Override
	public final boolean isLabel() {
		return true;
	}

	public final String getLabel() {
		return label;
	}

	public final SourceType getType() {
		return type;
	}
}
