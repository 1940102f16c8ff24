// Stand-in for the proprietary VIP chapter decryption library (codec.ChapterDecoder), which is not
// available. The local book server stores VIP chapters as plain UTF-8, so decoding returns them as
// they are.
package codec;

public final class ChapterDecoder {
    private ChapterDecoder() {
    }

    /** The chapter's plain bytes, or null when there is nothing to decode. */
    public static byte[] decode(int bookId, int chapterId, byte[] data, int bookVersion, String appKey) {
        return data;
    }
}
