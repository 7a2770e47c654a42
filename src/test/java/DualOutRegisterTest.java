/*
 * Checks DualOutRegister loading, enable, clear and trigger choice through a Harness, then pokes
 * digits into it with RegisterPoker and reads them back with RegisterLogger.
 */
import static org.junit.Assert.assertEquals;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class DualOutRegisterTest {
	/**
	 * Must match the component's port order.
	 */
	private static final int OUT = 0, IN = 1, IN2 = 2, CK = 3, CLR = 4, EN = 5;
	/**
	 * An undriven 8-bit value, used to leave one of the two data inputs floating so that the other
	 * decides what is loaded.
	 */
	private static final Value FLOATING = Value.createUnknown(BitWidth.create(8));

	@Test
	public void loadsEitherInputOnTheClockWhileEnabled() {
		Harness h = new Harness("DualOutRegister");
		h.set(EN, 1);
		h.set(IN2, FLOATING);
		h.set(IN, 0x12);
		h.clock(CK);
		assertEquals(0x12, h.getInt(OUT));

		h.set(IN, FLOATING);
		h.set(IN2, 0x34);
		h.clock(CK);
		assertEquals(0x34, h.getInt(OUT));

		// With EN at 0 the clock edge must not load 0x56.
		h.set(EN, 0);
		h.set(IN2, 0x56);
		h.clock(CK);
		assertEquals(0x34, h.getInt(OUT));

		// CLR clears at once, with no clock edge between setting it and the check.
		h.set(CLR, 1);
		assertEquals(0, h.getInt(OUT));
	}

	@Test
	public void fallingTriggerLoadsOnTheFallingEdge() {
		Harness h = new Harness("DualOutRegister", StdAttr.TRIGGER, StdAttr.TRIG_FALLING);
		h.set(EN, 1);
		h.set(IN2, FLOATING);
		h.set(IN, 0x77);
		// clock drives 0 then 1, a rising edge, which a falling trigger ignores.
		h.clock(CK);
		assertEquals(0, h.getInt(OUT));
		// The 1-to-0 step is the falling edge that loads 0x77.
		h.set(CK, 0);
		assertEquals(0x77, h.getInt(OUT));
	}

	@Test
	public void pokedDigitsShiftInAndAreLoggedUnderTheLabel() {
		Harness h = new Harness("DualOutRegister", StdAttr.LABEL, "MDR");
		InstanceState state = h.state.getInstanceState(h.part);
		RegisterPoker poker = new RegisterPoker();
		poker.init(state, null);
		// 'a', '3', '5' into 8 bits leaves 0x35, because the leading 'a' is shifted out.
		for (char c : "a35".toCharArray()) {
			poker.keyTyped(state, new KeyEvent(new JPanel(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
		// The poker only invalidates the instance; propagating makes OUT show the new value.
		h.propagate();
		assertEquals(0x35, h.getInt(OUT));

		RegisterLogger logger = new RegisterLogger();
		assertEquals("MDR", logger.getLogName(state, null));
		assertEquals(Value.createKnown(BitWidth.create(8), 0x35), logger.getLogValue(state, null));
	}
}
