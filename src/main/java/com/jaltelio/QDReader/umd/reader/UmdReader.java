/*
 * Parses a UMD e-book from a memory-mapped file. load first checks the four-byte signature. It
 * then walks the '#' header blocks, which fill the header, the sequence and the current block id.
 * Any '$' data blocks after a header are handed to parseBlock, which turns them into content
 * sections, chapter offsets, chapter titles or cover bytes. load then copies the title, author and
 * any cover into the stored book record. readChapter later inflates one recorded section from the
 * same buffer, so load must run first.
 */
package com.jaltelio.QDReader.umd.reader;

import com.jaltelio.QDReader.model.BookItem;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class UmdReader {
	private String path;
	private File file = null;
	/**
	 * Whole file, mapped read-only by load; every offset stored in sections points into it, and
	 * readChapter moves its position.
	 */
	private MappedByteBuffer buffer = null;
	private int fileLength = 0;
	/**
	 * Id from the last 0x81 to 0x84 header block; parseBlock compares it with data block ids to
	 * tell a title list from content.
	 */
	private long currentId;
	UmdHeader header;
	public int sequence;

	public int[] chapterOffsets;
	/**
	 * SectionEntry offsets and lengths of compressed chunks, in file order; the list index is the
	 * argument readChapter takes.
	 */
	public ArrayList sections;
	public ArrayList chapterTitles;

	public UmdReader(String ebookPath) {
		this.path = ebookPath;
		this.header = new UmdHeader();
		this.sections = new ArrayList();
		this.chapterTitles = new ArrayList();
	}

	public final BookItem load(BaseActivity activity) {
		try {
			// The file is mapped only once per reader; a mapping stays valid after its file is
			// closed.
			if (this.buffer == null) {
				this.file = new File(path);
				long fileSize = this.file.length();
				this.fileLength = (int) fileSize;
				RandomAccessFile raf = new RandomAccessFile(this.file, "r");
				try {
					FileChannel fc = raf.getChannel();
					this.buffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
				} finally {
					raf.close();
				}
			}
			if (readUInt() != 0xDE9A9B89L) {
				throw new Exception("umd文件格式错误\n");
			}
			byte b = this.buffer.get();
			while (this.buffer.position() < this.buffer.limit() && 0x23 == b) {
				// A '#' (0x23) header block holds a two-byte type, one skipped byte and a length
				// byte that counts this five-byte prefix, so a length byte of 0x0B leaves six
				// payload bytes.
				short blockType = readShort();
				this.buffer.get();
				int length = (buffer.get() & 0xFF) - 0x05;
				switch (blockType) {
				case 0x01:
					this.header.type = this.buffer.get();
					this.header.version = readShort();
					break;
				case 0x02:
					this.header.title = readString(length);
					break;
				case 0x03:
					this.header.author = readString(length);
					break;
				case 0x04:
					this.header.publisher = readString(length);
					break;
				case 0x05:
					this.header.description = readString(length);
					break;
				case 0x06:
					this.header.category = readString(length);
					break;
				case 0x07:
					this.header.keywords = readString(length);
					break;
				case 0x08:
					this.header.language = readString(length);
					break;
				case 0x09:
					this.header.sourceUrl = readString(length);
					break;
				case 0x0A:
					this.header.timestamp = readInt();
					break;
				case 0x0B:
					this.sequence = readInt();
					break;
				case 0x0C:
					this.buffer.position(this.buffer.position() + 4);
					break;
				// These types carry the id of the data blocks that follow them.
				case 0x84:
				case 0x83:
				case 0x81:
					this.currentId = readUInt();
					break;
				case 0x0E:
					this.buffer.position(this.buffer.position() + 1);
					break;
				case 0x0F:
					this.buffer.position(this.buffer.position() + 1);
					break;
				case 0x82:
					// COVER IMAGE
					this.buffer.position(this.buffer.position() + 1);
					currentId = readUInt();
					break;
				default:
					// Unknown types skip their payload after checking that it fits in what remains
					// of the buffer.
					checkLength(length);
					this.buffer.position(length + this.buffer.position());
				}
				if (this.buffer.remaining() == 0) {
					break;
				}
				b = this.buffer.get();
				// Data following a 0xF1 or 0x0A header is parsed as chapter-title type 0x84.
				if (0xF1 == blockType || 0x0A == blockType) {
					blockType = 0x84;
				}
				// A '$' (0x24) data block has a four-byte id and a four-byte length that includes
				// its nine-byte prefix, so 0x109 gives 256 payload bytes.
				while (0x24 == b) {
					long bid = readUInt();
					long blen = readUInt() - 9;
					parseBlock(blockType, bid, blen);
					if (this.buffer.remaining() == 0) {
						break;
					}
					b = this.buffer.get();

				}

			}
			BookItem book = activity.getDataAccess().getBook(path);
			if (book != null) {
				book.bookName = header.title;
				book.author = header.author;

				File coverFile = new File(book.coverPath);
				// A cover file is written only when the recorded cover file is missing and cover
				// bytes were read; the current time in milliseconds makes the name.
				if (!coverFile.exists() && header.coverBytes != null) {
					book.coverPath = String.valueOf(activity.application.getAppHelper().getCachePath())
							+ System.currentTimeMillis() + ".jpg";
					coverFile = new File(book.coverPath);
					FileOutputStream fos = new FileOutputStream(coverFile);
					try {
						fos.write(header.coverBytes);
					} finally {
						fos.close();
					}
				}

				activity.getDataAccess().saveBook(book);
			}
			return book;
		} catch (Exception ex) {
			// Checked exceptions leave undeclared through sneakyThrow; writing it as a throw
			// satisfies the compiler.
			throw sneakyThrow(ex);
		}
	}

	private void parseBlock(short type, long bid, long length) throws UnsupportedEncodingException {
		switch (type) {
		case 0x0E:
			checkLength(length);
			// Content blocks of type 0x0E are kept only when the header type is 2; otherwise their
			// payload is skipped.
			if (2 == this.header.type) {
				this.sections.add(new SectionEntry(buffer.position(), length));
			}
			this.buffer.position(buffer.position() + (int) length);
			break;
		case 0x0F:
			break;
		case 0x83: // CHAPTER OFFSET
			checkLength(length);
			// Each offset takes four bytes, so a 40-byte block yields ten offsets.
			int count = (int) (length / 4);
			this.chapterOffsets = new int[count];
			for (int i = 0; i < count; i++) {
				this.chapterOffsets[i] = readInt();
			}
			break;
		case 0x82: // COVER IMAGE
			checkLength(length);
			byte[] imageData = new byte[(int) length];
			this.buffer.get(imageData);
			this.header.coverBytes = imageData;
			break;
		case 0x84: // CHAPTER TITLE
			checkLength(length);
			// A block whose id differs from the last header id is compressed content; a matching
			// id holds the title list.
			if (currentId != bid) {
				this.sections.add(new SectionEntry(buffer.position(), length));
				this.buffer.position(buffer.position() + (int) length);
			} else {
				byte[] info = new byte[(int) length];
				this.buffer.get(info);
				for (int o = 0; o < info.length;) {
					// Each title is a length byte followed by that many little-endian UTF-16
					// bytes, so 04 41 00 42 00 decodes to AB.
					int infoLength = info[o] & 0xFF;
					byte[] infoData = new byte[infoLength];
					for (int i = 0, p = o + 1; i < infoLength; i++) {
						infoData[i] = info[i + p];
					}
					o += 1 + infoLength;
					String title = new String(swapBytes(infoData), "UNICODE");
					this.chapterTitles.add(title);
				}
			}
			break;
		default:
			checkLength(length);
			this.buffer.position(buffer.position() + (int) length);
			break;
		}
	}

	private void checkLength(long length) {
		if (length < 0 || length > this.buffer.remaining()) {
			throw new BufferUnderflowException();
		}
	}

	public final byte[] readChapter(int sganNumber) throws DataFormatException {
		byte[] chapterBody = new byte[0];
		// An out-of-range index returns an empty array instead of throwing.
		if (sganNumber >= 0 && sganNumber < this.sections.size()) {
			SectionEntry es = (SectionEntry) this.sections.get(sganNumber);
			byte[] zipedChapterBody = new byte[(int) es.getLength()];
			this.buffer.position((int) es.getOffset());
			this.buffer.get(zipedChapterBody, 0, (int) es.getLength());

			Inflater deco = new Inflater();
			deco.setInput(zipedChapterBody);
			byte[] bytes = new byte[32768];
			int len;
			try {
				// A single inflate call fills at most 32768 bytes; len is how many it produced.
				len = deco.inflate(bytes);
			} finally {
				deco.end();
			}
			chapterBody = new byte[len];
			System.arraycopy(bytes, 0, chapterBody, 0, len);
			// Swapped to big-endian UTF-16, the same form the titles are decoded from.
			chapterBody = swapBytes(chapterBody);
		}
		return chapterBody;
	}

	// little-endian 16-bit value
	private short readShort() {
		byte[] b = new byte[2];
		this.buffer.get(b);
		byte[] x = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			// Reversing puts the bytes in the big-endian order BigInteger expects, so bytes 01 00
			// read as 1.
			x[b.length - i - 1] = b[i];
		}
		BigInteger val = new BigInteger(x);
		return val.shortValue();
	}

	// little-endian 32-bit value
	private int readInt() {
		byte[] b = new byte[4];
		this.buffer.get(b);
		byte[] x = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			x[b.length - i - 1] = b[i];
		}
		BigInteger val = new BigInteger(x);
		return val.intValue();
	}

	// little-endian unsigned 32-bit value
	private long readUInt() {
		byte[] b = new byte[4];
		this.buffer.get(b);
		byte[] x = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			x[b.length - i - 1] = b[i];
		}
		BigInteger val = new BigInteger(x);
		int result = val.intValue();
		if (result < 0) {
			// Zero-extends a negative int: bytes FF FF FF FF give -1 before the shifts and
			// 4294967295 after.
			return ((long) result << 32 >>> 32);
		} else {
			return result;
		}
	}

	private String readString(int length) {
		checkLength(length);
		byte[] x = new byte[length];
		this.buffer.get(x);
		x = swapBytes(x);
		String result;
		try {
			// Paragraph separators become newlines.
			result = new String(x, "UNICODE").replace("\u2029", "\n");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	private static byte[] swapBytes(byte[] source) {
		int length = source.length;
		// Swaps each adjacent pair in place and returns the same array.
		for (int i = 0; i < length; i += 2) {
			byte tmp = source[i];
			source[i] = source[i + 1];
			source[i + 1] = tmp;
		}
		return source;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
