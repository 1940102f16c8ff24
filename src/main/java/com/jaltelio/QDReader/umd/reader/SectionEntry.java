package com.jaltelio.QDReader.umd.reader;

/**
 * Where one zlib-compressed content block lies in the UMD file.
 */
public final class SectionEntry {
    private final int offset;
    private final long length;

    SectionEntry(int offset, long length) {
        this.offset = offset;
        this.length = length;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final long getLength() {
        return this.length;
    }
}
