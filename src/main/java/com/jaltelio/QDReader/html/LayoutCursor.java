package com.jaltelio.QDReader.html;

/**
 * A place in the current EPUB chapter: the paragraph index and the character offset in it.
 */
final class LayoutCursor {
    public int itemIndex;
    public int charOffset;
    final EpubPager owner;

    LayoutCursor(EpubPager owner, int itemIndex, int charOffset) {
        this.owner = owner;
        this.itemIndex = itemIndex;
        this.charOffset = charOffset;
    }

    final LayoutCursor copy() {
        return new LayoutCursor(this.owner, this.itemIndex, this.charOffset);
    }
}
