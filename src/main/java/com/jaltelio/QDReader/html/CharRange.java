package com.jaltelio.QDReader.html;

/**
 * Holds a start/end pair together with the page that owns it.
 */
final class CharRange {
	public int start; 
	public int end;              
	final TextPageView owner;         
	
	public CharRange(TextPageView owner, int start, int end) {
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
	
	/**
	 * The copy keeps the same owner reference; only the two ints are duplicated.
	 */
	public final CharRange copy() { 
		return new CharRange(this.owner, this.start, this.end); 
	}
	
	@Override
	public final Object clone() { 
		return this.copy(); 
	}
	
}
