/*
 * Checks that LC3Library lists its seven tools in order and exercises the sign and zero extenders,
 * the ALU, the condition-code logic and the state machine through a Harness, by driving input pins
 * and reading the resulting outputs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.tools.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class LC3LibraryTest {

	@Test
	public void listsItsSevenToolsInOrder() {
		LC3Library lib = new LC3Library();
		List<String> names = new ArrayList<>();
		for (Tool tool : lib.getTools()) {
			names.add(tool.getName());
		}
		assertEquals("LC3-Lib", lib.getDisplayName());
		assertEquals(Arrays.asList("SEXT", "ZEXT", "LC3ALU", "LC3Logic", "LC3StateMachine", "DualRam",
				"DualOutRegister"), names);
	}

	@Test
	public void sextExtendsTheSignBitOfTheField() {
		Harness h = new Harness("SEXT");
		// 0b1010 has its top field bit set, so the default 8-bit output fills with ones: 0xFA.
		h.set(0, 0b1010);
		assertEquals(0xFA, h.getInt(1));
		h.set(0, Value.createUnknown(BitWidth.create(4)));
		assertTrue(h.get(1).isErrorValue());

		// An msb below the lsb is an invalid field and gives an error output.
		Harness reversed = new Harness("SEXT", SEXTComponent.msb, 1, SEXTComponent.lsb, 2);
		reversed.set(0, 0b1010);
		assertTrue(reversed.get(1).isErrorValue());

		Harness wide = new Harness("SEXT", SEXTComponent.bwo, BitWidth.create(32));
		wide.set(0, 0b1010);
		// At 32 output bits the sign fill reaches bit 31, so the result is 0xFFFFFFFA.
		assertEquals(0xFFFFFFFA, wide.getInt(1));
	}

	@Test
	public void zextZeroFillsTheField() {
		// Bits 3 down to 1 of 0b1010 are 0b101, shifted down and zero-filled.
		Harness h = new Harness("ZEXT", ZEXTComponent.msb, 3, ZEXTComponent.lsb, 1);
		h.set(0, 0b1010);
		assertEquals(Value.createKnown(BitWidth.create(8), 0b101), h.get(1));

		Harness wide = new Harness("ZEXT", ZEXTComponent.msb, 31, ZEXTComponent.lsb, 0,
				ZEXTComponent.bwi, BitWidth.create(32), ZEXTComponent.bwo, BitWidth.create(32));
		wide.set(0, 0x12345678);
		assertEquals(0x12345678, wide.getInt(1));
	}

	@Test
	public void aluComputesEachOperationByAluk() {
		Harness h = new Harness("LC3ALU");
		h.set(1, 0xFFFF); // A
		h.set(0, 0x0001); // B
		h.set(2, 0);
		// ALUK 0 adds: 0xFFFF + 1 wraps to 0 in 16 bits.
		assertEquals(0, h.getInt(3));
		h.set(0, 0x0F0F);
		h.set(2, 1);
		// ALUK 1 ands: 0xFFFF & 0x0F0F = 0x0F0F.
		assertEquals(0x0F0F, h.getInt(3));
		h.set(1, 0x0005);
		h.set(2, 2);
		// ALUK 2 inverts A: ~0x0005 = 0xFFFA.
		assertEquals(0xFFFA, h.getInt(3));
		h.set(2, 3);
		// ALUK 3 passes A through.
		assertEquals(0x0005, h.getInt(3));
	}

	@Test
	public void logicSetsOneConditionCode() {
		Harness h = new Harness("LC3Logic");
		// Each row is an input word followed by the expected outputs at ports 1, 2 and 3; 0x8000
		// has the sign bit set, 0 is zero, 5 is positive.
		int[][] cases = { { 0x8000, 1, 0, 0 }, { 0, 0, 1, 0 }, { 5, 0, 0, 1 } };
		for (int[] c : cases) {
			h.set(0, c[0]);
			assertEquals(c[1], h.getInt(1));
			assertEquals(c[2], h.getInt(2));
			assertEquals(c[3], h.getInt(3));
		}
		h.set(0, Value.createUnknown(BitWidth.create(16)));
		// An unknown input leaves the zero output unknown instead of guessing a code.
		assertEquals(Value.UNKNOWN, h.get(2));
	}

	@Test
	public void stateMachineDrivesOneQueuedLinePerRisingEdge() {
		Harness h = new Harness("LC3StateMachine");
		LC3StateData data = LC3StateData.get(h.state.getInstanceState(h.part));
		// Splitting on ';' queues two control lines, one per rising edge.
		data.setMessages(new LinkedList<>(Arrays.asList("LDMAR, GatePC; LDMDR, MEMEN, ALUK=NOT, DR=5".split(";"))));
		h.set(2, 0x1283); // IR: DR=1, SR1=2, SR2=3

		h.clock(0);
		assertEquals(1, h.getInt(4)); // LDMAR
		assertEquals(1, h.getInt(10)); // GatePC
		assertEquals(0, h.getInt(5)); // LDMDR
		// Ports 22 and 23 carry 2 and 3, the SR1 and SR2 fields of the IR, and port 24 carries its
		// DR field, 1.
		assertEquals(2, h.getInt(22));
		assertEquals(3, h.getInt(23));
		assertEquals(1, h.getInt(24));

		// The second edge drives only the second line, so LDMAR falls back to 0 and its DR=5
		// replaces the IR's DR on port 24.
		h.clock(0);
		assertEquals(0, h.getInt(4));
		assertEquals(1, h.getInt(5));
		assertEquals(1, h.getInt(21)); // MEMEN
		assertEquals(2, h.getInt(19)); // ALUK
		assertEquals(5, h.getInt(24));
	}
}
