package com.jaltelio.QDReader.html;

/**
 * Holds a block index and the byte offset in that block, together with the page that owns it.
 */
final class ReadPosition {
	public int blockIndex; 
	public int offset;              
	final UmdPager owner;         
	
	public ReadPosition(UmdPager owner, int blockIndex, int offset) {
		this.owner = owner;
		this.blockIndex = blockIndex;
		this.offset = offset;
	}
	
	/**
	 * The copy keeps the same owner reference; only the two ints are duplicated.
	 */
	public final ReadPosition copy() { 
		return new ReadPosition(this.owner, this.blockIndex, this.offset); 
	}
	
	@Override
	public final Object clone() { 
		return this.copy(); 
	}
	
}
