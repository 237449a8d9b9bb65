package hk.com.selsaza.talking.activity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a book data file in the format BookLoader reads; the caller gives the counts in the
 * order the records follow.
 */
final class BookFile {

    static final int HEADER = 16;

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private final String signature;

    private final int customerCode;

    BookFile(int bookCode, int langCount) {
        this("DYCXVPBD", 1, bookCode, langCount);
    }

    BookFile(String signature, int customerCode, int bookCode, int langCount) {
        this.signature = signature;
        this.customerCode = customerCode;
        putInt(bookCode).putInt(langCount);
    }

    BookFile language(int langCode, int codeCount) {
        return putInt(langCode).putInt(codeCount);
    }

    BookFile code(int code, int resourceCount) {
        return putInt(code).putInt(resourceCount);
    }

    /** A record of the given type whose bytes follow it in the file. */
    BookFile inline(int type, byte[] data) {
        long offset = HEADER + body.size() + 21;
        record(type, offset, data.length, 0);
        body.write(data, 0, data.length);
        return this;
    }

    /** Type 5: the path of the file that holds the set's bytes. */
    BookFile path(String path) {
        byte[] bytes = path.getBytes(StandardCharsets.UTF_8);
        record(5, 0, bytes.length, 0);
        body.write(bytes, 0, bytes.length);
        return this;
    }

    /** A record whose bytes stand in another file (flag 1: nothing follows). */
    BookFile external(int type, long offset, long length) {
        return record(type, offset, length, 1);
    }

    private BookFile record(int type, long offset, long length, int flag) {
        byte[] record = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN).putInt(type)
                .putLong(offset).putLong(length).put((byte) flag).array();
        body.write(record, 0, record.length);
        return this;
    }

    private BookFile putInt(int value) {
        body.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), 0, 4);
        return this;
    }

    byte[] bytes() {
        ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
        header.put(signature.getBytes(StandardCharsets.US_ASCII)).putShort((short) customerCode)
                .putInt(1).putShort((short) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, HEADER);
        byte[] data = body.toByteArray();
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
