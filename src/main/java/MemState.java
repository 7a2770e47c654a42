import com.cburch.hex.HexModel;
import com.cburch.hex.HexModelListener;
import com.cburch.logisim.instance.InstanceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contents of an LC-3 memory: 2^16 words of 16 bits, all 0 at first, with the clock state of its
 * write port. Logisim's hex editor edits it and its image files load into it as a HexModel.
 */
class MemState extends ClockState implements InstanceData, HexModel {
	private static final int MASK = 0xFFFF;

	private int[] words = new int[MASK + 1];
	private List<HexModelListener> listeners = new ArrayList<>();

	@Override
	public MemState clone() {
		MemState ret = (MemState) super.clone();
		ret.words = words.clone();
		ret.listeners = new ArrayList<>();
		return ret;
	}

	public void addHexModelListener(HexModelListener l) {
		listeners.add(l);
	}

	public void removeHexModelListener(HexModelListener l) {
		listeners.remove(l);
	}

	public long getFirstOffset() {
		return 0;
	}

	public long getLastOffset() {
		return MASK;
	}

	public int getValueWidth() {
		return 16;
	}

	public int get(long address) {
		return words[(int) address];
	}

	public void set(long address, int value) {
		set(address, new int[] { value });
	}

	public void set(long start, int[] values) {
		int[] old = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			old[i] = words[(int) start + i];
			words[(int) start + i] = values[i] & MASK;
		}
		for (HexModelListener l : listeners) {
			l.bytesChanged(this, start, values.length, old);
		}
	}

	public void fill(long start, long length, int value) {
		int[] values = new int[(int) length];
		Arrays.fill(values, value);
		set(start, values);
	}
}
