/*
 * Defines a circuit component that takes bits msb..lsb of its input and sign-extends them to the
 * output width. On each propagate, the configured range and the output port width are passed to
 * the static sext routine, and its result is driven on port 1. The painted box shows the chosen
 * bit range.
 */
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.Attributes;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import java.awt.Font;
import java.awt.Graphics;

class SEXTComponent extends InstanceFactory {
	final static Attribute<BitWidth> bwi = Attributes.forBitWidth("Bit Width In");
	final static Attribute<BitWidth> bwo = Attributes.forBitWidth("Bit Width Out");
	final static Attribute<Integer> msb = Attributes.forIntegerRange("Most Sig. Bit", 0, 31);
	final static Attribute<Integer> lsb = Attributes.forIntegerRange("Least Sig. Bit", 0, 31);
	
	SEXTComponent(){
		super("SEXT");
		final var attrs = new Attribute<?>[] {msb, lsb, bwi, bwo};
		// The defaults take bits 3..0 of a 4-bit input and widen them to 8 bits.
		final var values = new Object[] {3, 0, BitWidth.create(4), BitWidth.create(8)};
		setAttributes(attrs, values);
		setOffsetBounds(Bounds.create(-30, -15, 60, 30));
		// Port 0 is the input, sized by the input-width attribute, and port 1 is the output, sized
		// by the output-width attribute.
		setPorts(new Port[]{
			new Port(-30,  0, Port.INPUT,  bwi),
			new Port( 30,  0, Port.OUTPUT, bwo)
		});
	}
	
	@Override
	public void propagate(InstanceState state) {
		final var in = state.getPort(0);
		final var outport = state.getPort(1);
		final var b = outport.getBitWidth();
		final Integer to = state.getAttributeValue(msb);
		final Integer from = state.getAttributeValue(lsb);
		final var out = sext(in, b, to, from);
		// The delay grows with output width, so an 8-bit output settles after 9 time units.
		state.setPort(1, out, out.getWidth()+1);
	}
	@Override
	public void paintInstance(InstancePainter painter) {
		Graphics g = painter.getGraphics();
		Font old = g.getFont();
		g.setFont(old.deriveFont(9.0f));
		final Integer m = painter.getAttributeValue(msb);
		final Integer l = painter.getAttributeValue(lsb);
		painter.drawRectangle(painter.getBounds(), String.format("SEXT%d:%d", m, l));
		painter.drawPorts();
		g.setFont(old);
	}
	
	/**
	 * Returns an error value of the output width for undefined input, for a range that falls
	 * outside the input, or when msb is below lsb.
	 */
	static Value sext(final Value in, final BitWidth out, int to, int from) {
		if (!in.isFullyDefined()) return Value.createError(out);
		if (to >= in.getWidth() || from > in.getWidth()) return Value.createError(out);
		if (to < from) return Value.createError(out);

		int x = in.toIntValue();
		// extract bits [from, to]
		x >>= from;
		// The mask is built in long so that a full 32-bit field gives all ones instead of wrapping
		// the shift.
		x &= (int) ((1L << (to - from + 1)) - 1);
		final int bits = to - from + 1;
		// If the field is wider than the output, only its low output-width bits are kept and no
		// extension is done.
		if (bits > out.getWidth()) {
			x &= (1 << out.getWidth()) - 1;
			return Value.createKnown(out, x);
		} else if (bits == out.getWidth()) {
			return Value.createKnown(out, x);
		} else {
			// Worked example with the defaults: input 1010 gives a 4-bit field whose top bit is
			// set. The upper bits are filled with ones and masked to 8 bits, giving 0xFA.
			if ((x & (1 << (bits - 1))) > 0) {
				x |= ~((1 << bits) - 1);
				x &= out.getMask();
			}
			return Value.createKnown(out, x);
		}
	}
}
