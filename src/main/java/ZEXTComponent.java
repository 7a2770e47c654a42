/*
 * Defines a circuit component that takes bits msb..lsb of its input and zero-extends them to the
 * output width. It has the same attributes, ports and painting as the sign-extend component. On
 * each propagate, the range and output width go to the static zext routine, whose result drives
 * port 1.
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

class ZEXTComponent extends InstanceFactory {
	final static Attribute<BitWidth> bwi = Attributes.forBitWidth("Bit Width In");
	final static Attribute<BitWidth> bwo = Attributes.forBitWidth("Bit Width Out");
	final static Attribute<Integer> msb = Attributes.forIntegerRange("Most Sig. Bit", 0, 31);
	final static Attribute<Integer> lsb = Attributes.forIntegerRange("Least Sig. Bit", 0, 31);
	
	ZEXTComponent(){
		super("ZEXT");
		final var attrs = new Attribute<?>[] {msb, lsb, bwi, bwo};
		final var values = new Object[] {3, 0, BitWidth.create(4), BitWidth.create(8)};
		setAttributes(attrs, values);
		setOffsetBounds(Bounds.create(-30, -15, 60, 30));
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
		final var out = zext(in, b, to, from);
		// The delay scales with output width, so an 8-bit output settles after 9 time units.
		state.setPort(1, out, out.getWidth()+1);
	}
	@Override
	public void paintInstance(InstancePainter painter) {
		Graphics g = painter.getGraphics();
		Font old = g.getFont();
		g.setFont(old.deriveFont(9.0f));
		final Integer m = painter.getAttributeValue(msb);
		final Integer l = painter.getAttributeValue(lsb);
		painter.drawRectangle(painter.getBounds(), String.format("ZEXT%d:%d", m, l));
		painter.drawPorts();
		g.setFont(old);
	}
	/**
	 * Gives an error of the output width for undefined input, an out-of-range msb or lsb, or msb
	 * below lsb. Otherwise the field is shifted down and masked.
	 */
	static Value zext(final Value in, final BitWidth out, int to, int from) {
		if (!in.isFullyDefined()) return Value.createError(out);
		if (to >= in.getWidth() || from > in.getWidth()) return Value.createError(out);
		if (to < from) return Value.createError(out);

		int x = in.toIntValue();
		// extract bits [from, to]
		x >>= from;
		// The long arithmetic lets a full 32-bit field produce an all-ones mask.
		x &= (int) ((1L << (to - from + 1)) - 1);
		// The output mask truncates a field wider than the output and leaves higher bits zero. For
		// example, bits 7..4 of 0xB6 give 0xB, which is output as 0x0B on 8 bits.
		x &= out.getMask();
		return Value.createKnown(out, x);
	}
}
