/*
 * Checks DyCodeParser on the six-byte pen frame built here: a leading tag, three data bytes, a
 * checksum and a trailing tag. A valid frame decodes to one integer, and a bad checksum, a wrong
 * tag or a short array gives -1.
 */
package hk.com.selsaza.talking.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.selsaza.videopen.ConfigManager;

/** The 6-byte frame that SPP and BLE pens send (tags from config.xml: AE, EA). */
@RunWith(RobolectricTestRunner.class)
public class DyCodeParserTest {

    @Before
    public void config() {
        // Loads the configuration before each test so it is in place when parse runs.
        ConfigManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static byte[] frame(int a, int b, int c) {
        // The checksum is the negated sum of the data bytes, so the three data bytes plus the
        // checksum come to 0 mod 256; for (1,2,3) it is -6.
        return new byte[] {(byte) 0xae, (byte) a, (byte) b, (byte) c, (byte) -(a + b + c), (byte) 0xea};
    }

    @Test
    public void frameDecodesItsDataBytesHighByteFirst() {
        // Data bytes 0x12, 0x34 and 0x56 read highest first give 0x123456.
        assertEquals(0x123456, DyCodeParser.parse(frame(0x12, 0x34, 0x56)));
    }

    @Test
    public void wrongChecksumTagOrLengthGivesMinusOne() {
        byte[] checksum = frame(1, 2, 3);
        // Raising the checksum by one leaves the sum at 1 instead of 0.
        checksum[4]++;
        byte[] tag = frame(1, 2, 3);
        tag[5] = 0;
        assertEquals(-1, DyCodeParser.parse(checksum));
        assertEquals(-1, DyCodeParser.parse(tag));
        // The five bytes fall one short of a full frame.
        assertEquals(-1, DyCodeParser.parse(new byte[5]));
    }
}
