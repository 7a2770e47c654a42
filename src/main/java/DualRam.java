/*
 * Models a 16-bit-word memory as a Logisim component whose words live in a MemState that getState
 * attaches to each instance state on first use. On every propagate the memory stores D at ADDR on
 * a triggering clock edge, then drives OUT with the addressed word or leaves it floating. The
 * right-click menu reaches the same MemState two ways: through a HexFrame, cached per MemState,
 * whose listener re-propagates the instance after each edit, and through loadImage, which fills it
 * from a file and remembers that file per instance. Both actions use the project's circuit state
 * captured when the menu is built.
 */
import com.cburch.hex.HexModel;
import com.cburch.hex.HexModelListener;
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.gui.hex.HexFile;
import com.cburch.logisim.gui.hex.HexFrame;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.tools.MenuExtender;
import com.cburch.logisim.util.GraphicsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * The LC-3 memory: 2^16 words of 16 bits, read from ADDR onto OUT while EN is 1 and WE is 0, and
 * written from D on a rising clock edge while EN and WE are both 1.
 */
public class DualRam extends InstanceFactory implements MemInterface {
	/**
	 * Propagation delay handed to setPort for every new OUT value.
	 */
	private static final int DELAY = 10;
	private static final BitWidth WORD = BitWidth.create(16);
	/**
	 * These indices must match the slot order in the port array built in the constructor.
	 */
	private static final int ADDR = 0;
	private static final int D = 1;
	private static final int OUT = 2;
	private static final int WE = 3;
	private static final int EN = 4;
	private static final int CK = 5;

	/**
	 * Weak keys let an entry go once its Instance is no longer referenced elsewhere; the stored
	 * file only seeds the chooser on the next Load Image.
	 */
	private final Map<Instance, File> currentImages = new WeakHashMap<>();
	/**
	 * One frame per memory, so opening Edit Contents again shows the same window and the
	 * invalidating listener is added only once.
	 */
	private final Map<MemState, HexFrame> hexFrames = new HashMap<>();

	public DualRam() {
		super("DualRam", Strings.getter("DualRam"));
		// The anchor sits at the middle of the right edge, which is why OUT is placed at (0, 0)
		// and the inputs at x = -100 on the left or y = 40 along the bottom.
		setOffsetBounds(Bounds.create(-100, -40, 100, 80));

		Port[] ps = new Port[6];
		ps[ADDR] = new Port(-100, -20, Port.INPUT, WORD);
		ps[D] = new Port(-100, 20, Port.INPUT, WORD);
		ps[OUT] = new Port(0, 0, Port.OUTPUT, WORD);
		ps[WE] = new Port(-20, 40, Port.INPUT, 1);
		ps[EN] = new Port(-50, 40, Port.INPUT, 1);
		ps[CK] = new Port(-80, 40, Port.INPUT, 1);
		ps[ADDR].setToolTip(Strings.getter("ADDR"));
		ps[D].setToolTip(Strings.getter("data"));
		ps[OUT].setToolTip(Strings.getter("out"));
		ps[WE].setToolTip(Strings.getter("MEMWE"));
		ps[EN].setToolTip(Strings.getter("MEMEN"));
		ps[CK].setToolTip(Strings.getter("CLK"));
		setPorts(ps);
	}

	@Override
	public void propagate(InstanceState state) {
		// The first propagate of an instance creates an all-zero memory.
		MemState mem = getState(state);
		boolean enabled = state.getPort(EN) == Value.TRUE;
		boolean write = state.getPort(WE) == Value.TRUE;
		Value addr = state.getPort(ADDR);
		Value data = state.getPort(D);

		// Computed before the combined test, so updateClock runs on every call whatever EN, WE and
		// the data are.
		boolean triggered = mem.updateClock(state.getPort(CK), StdAttr.TRIG_RISING);
		// An undefined address or datum skips the write rather than storing a guess; for example
		// ADDR=0x3000, D=0xBEEF, EN=WE=1 and a rising edge store 0xBEEF at 0x3000.
		if (triggered && enabled && write && addr.isFullyDefined() && data.isFullyDefined()) {
			mem.set(addr.toIntValue(), data.toIntValue());
		}

		// OUT floats unless the memory is read, so that a register fed by both loads the bus.
		Value out = Value.createUnknown(WORD);
		// A read needs WE at 0, so OUT also floats while a write is selected.
		if (enabled && !write && addr.isFullyDefined()) {
			out = Value.createKnown(WORD, mem.get(addr.toIntValue()));
		}
		state.setPort(OUT, out, DELAY);
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		Bounds bds = painter.getBounds();
		painter.drawBounds();
		GraphicsUtil.drawCenteredText(painter.getGraphics(), "DualRam",
				bds.getX() + bds.getWidth() / 2, bds.getY() + 10);
		painter.drawPort(ADDR, "ADDR", Direction.EAST);
		painter.drawPort(D, "D", Direction.EAST);
		painter.drawPort(OUT, "OUT", Direction.WEST);
		painter.drawPort(WE, "WE", Direction.SOUTH);
		painter.drawPort(EN, "EN", Direction.SOUTH);
		painter.drawClock(CK, Direction.NORTH);
	}

	/**
	 * Creates and attaches the memory lazily, so propagate, the hex frame and loadImage all share
	 * one MemState per instance state.
	 */
	private MemState getState(InstanceState state) {
		MemState ret = (MemState) state.getData();
		if (ret == null) {
			ret = new MemState();
			state.setData(ret);
		}
		return ret;
	}

	public MemState getState(Instance instance, CircuitState state) {
		return getState(state.getInstanceState(instance));
	}

	public HexFrame getHexFrame(Project proj, Instance instance, CircuitState state) {
		// The listener is only registered when the frame is first built for this memory.
		return hexFrames.computeIfAbsent(getState(instance, state), mem -> {
			// Words edited in the frame reach OUT at once.
			mem.addHexModelListener(new HexModelListener() {
				public void metainfoChanged(HexModel source) { }

				public void bytesChanged(HexModel source, long start, long numBytes, int[] oldValues) {
					// Invalidation makes Logisim propagate the instance again, so OUT shows the
					// edited word without waiting for another input change.
					state.getInstanceState(instance).fireInvalidated();
				}
			});
			return new HexFrame(proj, mem);
		});
	}

	public File getCurrentImage(Instance instance) {
		return currentImages.get(instance);
	}

	public void setCurrentImage(Instance instance, File value) {
		currentImages.put(instance, value);
	}

	public void loadImage(InstanceState state, File imageFile) throws IOException {
		// If opening or parsing the file throws, the image is not recorded and no invalidation
		// happens.
		HexFile.open(getState(state), imageFile);
		setCurrentImage(state.getInstance(), imageFile);
		// Re-propagates so OUT reflects the loaded words at once.
		state.fireInvalidated();
	}

	@Override
	protected Object getInstanceFeature(Instance instance, Object key) {
		if (key == MenuExtender.class) {
			return (MenuExtender) (menu, proj) -> configureMenu(instance, menu, proj);
		}
		return super.getInstanceFeature(instance, key);
	}

	private void configureMenu(Instance instance, JPopupMenu menu, Project proj) {
		// Read once while the menu is built; both actions act on this circuit state even if the
		// user switches state before clicking.
		CircuitState circState = proj.getCircuitState();
		JMenuItem edit = new JMenuItem("Edit Contents...");
		edit.addActionListener(e -> {
			HexFrame frame = getHexFrame(proj, instance, circState);
			frame.setVisible(true);
			frame.toFront();
		});
		JMenuItem load = new JMenuItem("Load Image...");
		load.addActionListener(e -> {
			JFileChooser chooser = proj.createChooser();
			File current = getCurrentImage(instance);
			// Preselects the image last loaded into this instance.
			if (current != null) {
				chooser.setSelectedFile(current);
			}
			if (chooser.showOpenDialog(proj.getFrame()) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			try {
				loadImage(circState.getInstanceState(instance), chooser.getSelectedFile());
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(proj.getFrame(), ex.getMessage(), "Load Image",
						JOptionPane.ERROR_MESSAGE);
			}
		});
		menu.addSeparator();
		menu.add(edit);
		menu.add(load);
	}
}
