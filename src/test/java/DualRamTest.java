/*
 * Checks DualRam writes on the clock, reads while enabled, floats when disabled, and fills from an
 * image file through a Harness.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DualRamTest {
	/**
	 * Must match the slot indices in DualRam's port array.
	 */
	private static final int ADDR = 0, D = 1, OUT = 2, WE = 3, EN = 4, CK = 5;

	@Test
	public void storesOnTheClockAndReadsBackWhileEnabled() {
		Harness h = new Harness("DualRam");
		h.set(ADDR, 0x3000);
		h.set(D, 0xBEEF);
		h.set(EN, 1);
		h.set(WE, 1);
		h.clock(CK);
		h.set(WE, 0);
		assertEquals(0xBEEF, h.getInt(OUT));
		h.set(D, 0x5555);
		// WE is 0 now, so this edge must not overwrite 0xBEEF with 0x5555.
		h.clock(CK);
		assertEquals(0xBEEF, h.getInt(OUT));
		h.set(ADDR, 0x3001);
		// A word never written reads as 0.
		assertEquals(0, h.getInt(OUT));

		h.set(EN, 0);
		// With EN at 0, OUT is an unknown 16-bit value rather than a word.
		assertEquals(Value.createUnknown(BitWidth.create(16)), h.get(OUT));
	}

	@Test
	public void loadImageSetsTheWordsItNames() throws Exception {
		File image = File.createTempFile("image", ".txt");
		image.deleteOnExit();
		// Logisim's raw image format: words 0, 0x1234 and 0xABCD go to addresses 0, 1 and 2.
		Files.write(image.toPath(), "v2.0 raw\n0 1234 abcd\n".getBytes());
		Harness h = new Harness("DualRam");
		DualRam ram = (DualRam) h.part.getFactory();
		ram.loadImage(h.state.getInstanceState(h.part), image);
		h.set(WE, 0);
		h.set(EN, 1);
		h.set(ADDR, 2);
		assertEquals(0xABCD, h.getInt(OUT));
		// The loaded file is remembered for the instance that received it.
		assertEquals(image, ram.getCurrentImage(Instance.getInstanceFor(h.part)));
	}
}
