/*
 * A clocked register component with two data inputs and one output, drawn as a box that shows its
 * stored value in hex. The constructor fixes the attributes and port positions. On each simulation
 * step, propagate reads the clock, clear, enable and both data inputs, updates the value held in
 * the instance's RegisterData, and drives the output after a fixed delay. paintInstance reads the
 * same RegisterData to show the contents, so the two methods share that per-instance state.
 */
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.tools.key.BitWidthConfigurator;
import com.cburch.logisim.util.GraphicsUtil;
import com.cburch.logisim.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JOptionPane;

public class DualOutRegister extends InstanceFactory {
	private static final int DELAY = 8;
	/**
	 * These are indexes into the port array built in the constructor; propagate and paintInstance
	 * address ports by the same numbers, so they must match the array order.
	 */
	private static final int OUT = 0;
	private static final int IN = 1;
	private static final int IN2 = 2;
	private static final int CK = 3;
	private static final int CLR = 4;
	private static final int EN =5;

	public DualOutRegister() {
		super("DualOutRegister", Strings.getter("DualRegister"));
		setAttributes(new Attribute[] {StdAttr.WIDTH, StdAttr.TRIGGER, StdAttr.LABEL, StdAttr.LABEL_FONT},
				new Object[] {BitWidth.create(8), StdAttr.TRIG_RISING, "", StdAttr.DEFAULT_LABEL_FONT});
		setKeyConfigurator(new BitWidthConfigurator(StdAttr.WIDTH));
		// The anchor sits on the right edge: the box spans x -50..0 and y -30..30, so IN2 at (0,0)
		// and OUT at (0,20) are on the right side and IN at (-50,0) is on the left.
		setOffsetBounds(Bounds.create(-50, -30, 50, 60));
		setInstancePoker(RegisterPoker.class);
		setInstanceLogger(RegisterLogger.class);

		Port[] ps = new Port[6];
		ps[OUT] = new Port(0, 20, Port.OUTPUT, StdAttr.WIDTH);
		ps[IN] = new Port(-50, 0, Port.INPUT, StdAttr.WIDTH);
		ps[IN2] = new Port(0,0, Port.INPUT, StdAttr.WIDTH);
		ps[CK] = new Port(-40, 30, Port.INPUT, 1);
		ps[CLR] = new Port(-20, 30, Port.INPUT, 1);
		ps[EN] = new Port(-50, 20, Port.INPUT,1);
		ps[OUT].setToolTip(Strings.getter("out"));
		ps[IN].setToolTip(Strings.getter("data1"));
		ps[IN2].setToolTip(Strings.getter("data2"));
		ps[CK].setToolTip(Strings.getter("CLK"));
		ps[CLR].setToolTip(Strings.getter("CLEAR"));
		ps[EN].setToolTip(Strings.getter("Enable"));
		setPorts(ps);
	}

	@Override
	protected void configureNewInstance(Instance instance) {
		Bounds bds = instance.getBounds();
		// Centres the label text three pixels above the top edge of the box.
		instance.setTextField(StdAttr.LABEL, StdAttr.LABEL_FONT,
				bds.getX() + bds.getWidth() / 2, bds.getY() - 3, GraphicsUtil.H_CENTER, GraphicsUtil.V_BASELINE);
	}

	public void propagate(InstanceState state) {
		RegisterData data = (RegisterData) state.getData();
		// State is created on the first propagation of each instance, so later calls see the
		// stored value.
		if (data == null) {
			data = new RegisterData();
			state.setData(data);
		}

		BitWidth dataWidth = state.getAttributeValue(StdAttr.WIDTH);
		Object triggerType = state.getAttributeValue(StdAttr.TRIGGER);
		// The clock is sampled on every step, even when clear wins, so edge detection stays in
		// step with the clock input.
		boolean triggered = data.updateClock(state.getPort(CK), triggerType);

        // Clear takes priority over a clock edge and needs no trigger: a TRUE clear zeroes the
        // value immediately.
        if (state.getPort(CLR) == Value.TRUE) {
        	data.value = 0;
        } else if (triggered && state.getPort(EN) != Value.FALSE) {
        	Value in = state.getPort(IN);
        	Value in2 = state.getPort(IN2);

        	// A partially defined input is ignored. IN is applied after IN2, and when both are
        	// fully defined the value is forced to 0 and an error dialog is shown.
        	if (in2.isFullyDefined()){
        		data.value = in2.toIntValue();
        	}

        	if (in.isFullyDefined()){
        		data.value = in.toIntValue();
        	}

			if (in.isFullyDefined() && in2.isFullyDefined()){
				data.value = 0;
				JOptionPane.showMessageDialog(null, "Can't load from memory and bus at same time", "Error", JOptionPane.ERROR_MESSAGE);
			}

        }
        // The output is driven on every step, even without a load, at the configured width, so it
        // always reflects the stored value.
        state.setPort(OUT, Value.createKnown(dataWidth, data.value), DELAY);

	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Graphics g = painter.getGraphics();
		Bounds bds = painter.getBounds();
		Font old = g.getFont();
		g.setFont(old.deriveFont(11.0f));

		// The state can be null before the first propagation, and then 0 is shown.
		RegisterData state = (RegisterData) painter.getData();
		BitWidth widthVal = painter.getAttributeValue(StdAttr.WIDTH);
		int width = widthVal == null ? 8 : widthVal.getWidth();
		String b = null;
		int val = state == null ? 0 : state.value;
		String str = StringUtil.toHexString(width, val);
		String a;
		// Hex text longer than four characters is split over two lines: the last four characters
		// go in b and the rest in a, so "12ABCD" becomes "12" above "ABCD".
		if (str.length() <= 4) {
			a = str;
		} else {
			int split = str.length() - 4;
			a = str.substring(0, split);
			b = str.substring(split);
		}

		// draw boundary, label
		painter.drawBounds();
		painter.drawLabel();

		// draw input and output ports
		if (b == null) {
			painter.drawPort(IN, "D", Direction.EAST);
			painter.drawPort(IN2, "D", Direction.WEST);
			painter.drawPort(OUT, "Q", Direction.WEST);
		} else {
			painter.drawPort(IN);
			painter.drawPort(IN2);
			painter.drawPort(OUT);
		}
		// The clear and enable labels are drawn in gray, then the colour is set back to black for
		// the clock and the contents.
		g.setColor(Color.GRAY);
		painter.drawPort(CLR, "0", Direction.SOUTH);
		painter.drawPort(EN, "EN", Direction.EAST);

		g.setColor(Color.BLACK);
		painter.drawClock(CK, Direction.NORTH);

		// draw contents
		if (b == null) {
			GraphicsUtil.drawText(g, a, bds.getX() + 25, bds.getY() + 4, GraphicsUtil.H_CENTER, GraphicsUtil.V_TOP);
		} else {
			GraphicsUtil.drawText(g, a, bds.getX() + 25, bds.getY() + 3, GraphicsUtil.H_CENTER, GraphicsUtil.V_TOP);
			GraphicsUtil.drawText(g, b, bds.getX() + 25, bds.getY() + 15, GraphicsUtil.H_CENTER, GraphicsUtil.V_TOP);
		}
		// Restores the font changed at the start so later painting is unaffected.
		g.setFont(old);


	}
}
