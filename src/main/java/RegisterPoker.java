/*
 * Lets the Poke tool type a hexadecimal value into a register's RegisterData. init creates that
 * data if needed, paint outlines the field being edited, and keyTyped shifts each digit in and
 * re-propagates.
 */
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstancePoker;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Lets the Poke tool set a DualOutRegister's stored value: each typed hex digit is shifted in
 * from the right, masked to the register's width.
 */
public class RegisterPoker extends InstancePoker {

	@Override
	public boolean init(InstanceState state, MouseEvent e) {
		// Ensures keyTyped finds data to change even on a register that has never been clocked.
		if (state.getData() == null) {
			state.setData(new RegisterData());
		}
		return true;
	}

	@Override
	public void paint(InstancePainter painter) {
		Bounds bds = painter.getBounds();
		Graphics g = painter.getGraphics();
		g.setColor(Color.RED);
		// Red outline over the top 24 pixels of the component, inset 5 pixels on each side.
		g.drawRect(bds.getX() + 5, bds.getY() + 2, bds.getWidth() - 10, 24);
		g.setColor(Color.BLACK);
	}

	@Override
	public void keyTyped(InstanceState state, KeyEvent e) {
		// Non-hex characters give -1 and are ignored.
		int digit = Character.digit(e.getKeyChar(), 16);
		RegisterData data = (RegisterData) state.getData();
		if (digit < 0 || data == null) {
			return;
		}
		BitWidth width = state.getAttributeValue(StdAttr.WIDTH);
		// Shifts left one hex digit and drops bits beyond the width; at 8 bits, 0x0A followed by
		// typing '3' gives 0xA3, and then '5' gives 0xA35 & 0xFF = 0x35.
		data.value = ((data.value << 4) | digit) & width.getMask();
		state.fireInvalidated();
	}
}
