/*
 * Per-instance state for the state machine: a queue of control-signal lines, the last clock
 * sample, and the decoded signals of the current line. get attaches one to an instance on first
 * use. updateClock detects rising edges, and trigger pops the next line and decodes it into the
 * outputs map. hasValue and getValue read that map back as fixed-width values. setMessages
 * replaces the queue and clear empties it.
 */
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceData;
import com.cburch.logisim.instance.InstanceState;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;

public class LC3StateData implements InstanceData, Cloneable {

	public static LC3StateData get(InstanceState state) {
		LC3StateData ret = (LC3StateData)state.getData();
		if (ret == null) {
			// A fresh state starts with a null last clock, so the first sample never counts as an
			// edge, and with an empty message queue.
			ret = new LC3StateData(null, new LinkedList<String>());
			state.setData(ret);
		}
		return ret;
	}

	private Value lastClock;
	private Deque<String> messages;
	private HashMap<String, Integer> outputs;

	public LC3StateData(Value lastClock, Deque<String> messages) {
		this.lastClock = lastClock;
		this.messages = messages;
		this.outputs = new HashMap<String, Integer>();
	}

	@Override
	public Object clone() {
		try {
			// Object.clone is shallow, so a copy shares the same messages deque and outputs map
			// with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public boolean updateClock(Value value) {
		Value old = lastClock;
		lastClock = value;
		// Only a change from FALSE to TRUE counts; an unknown or error sample never triggers and
		// also breaks any edge in progress.
		return old == Value.FALSE && value == Value.TRUE;
	}

	public Deque<String> getMessages() {
		return messages;
	}

	public void setMessages(Deque<String> messages) {
		this.messages = messages;
	}

	public void clear() {
		messages.clear();
	}

	public void trigger() {
		String s = messages.poll();
		// Outputs are cleared before the empty check, so an empty queue drops every signal of the
		// previous step.
		outputs.clear();
		if (s == null) return;
		// Tokens are separated by commas and trimmed, and unrecognised tokens are skipped. For
		// example, "LDMAR, GatePC, PCMUX=PC+1" sets LDMAR and GatePC to 1 and PCMUX to 0.
		String[] signals = s.split(",");
		for (String signal : signals) {
			signal = signal.trim();
			// Any token starting with LD or Gate, such as LDREG or GateALU, is stored under its
			// full name with value 1.
			if (signal.startsWith("LD") || signal.startsWith("Gate")) {
				outputs.put(signal, 1);

			} else if (signal.startsWith("PCMUX=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("PC+1"))
					outputs.put("PCMUX", 0);
				else if (param.equals("BUS"))
					outputs.put("PCMUX", 1);
				else if (param.equals("ADDER"))
					outputs.put("PCMUX", 2);
			} else if (signal.startsWith("SRC2MUX=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("SEXT")) {
					outputs.put("SRC2MUX", 0);
				}
				else if (param.equals("SRC")) {
					outputs.put("SRC2MUX", 1);
				}
			} else if (signal.startsWith("ADDR1MUX=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("PC"))
					outputs.put("ADDR1MUX", 1);
				else if (param.equals("BaseR"))
					outputs.put("ADDR1MUX", 0);
			} else if (signal.startsWith("ADDR2MUX=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("ZERO"))
					outputs.put("ADDR2MUX", 0);
				else if (param.equals("[5:0]"))
					outputs.put("ADDR2MUX", 1);
				else if (param.equals("[8:0]"))
					outputs.put("ADDR2MUX", 2);
				else if (param.equals("[10:0]"))
					outputs.put("ADDR2MUX", 3);
			} else if (signal.startsWith("MARMUX=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("[7:0]"))
					outputs.put("MARMUX", 0);
				else if (param.equals("ADDER"))
					outputs.put("MARMUX", 1);
			} else if (signal.startsWith("ALUK=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("ADD"))
					outputs.put("ALUK", 0);
				else if (param.equals("AND"))
					outputs.put("ALUK", 1);
				else if (param.equals("NOT"))
					outputs.put("ALUK", 2);
				else if (param.equals("MOV"))
					outputs.put("ALUK", 3);
			} else if (signal.startsWith("MEMWE=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				if (param.equals("LD"))
					outputs.put("MEMWE", 0);
				else if (param.equals("ST"))
					outputs.put("MEMWE", 1);
			} else if (signal.equals("MEMEN")) {
				outputs.put(signal, 1);
			} else if (signal.startsWith("SRC1=") || signal.startsWith("SR1=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				// SR1= and SRC1= both store under the SRC1 key. The number is parsed with
				// Integer.parseInt, so a non-numeric value throws NumberFormatException out of
				// trigger.
				outputs.put("SRC1", Integer.parseInt(param));
			} else if (signal.startsWith("SRC2=") || signal.startsWith("SR2=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				outputs.put("SRC2", Integer.parseInt(param));
			} else if (signal.startsWith("DR=")) {
				String param = signal.substring(signal.indexOf("=") + 1);
				outputs.put("DR", Integer.parseInt(param));
			}
		}

	}

	public boolean hasValue(String name) {
		return outputs.containsKey(name);
	}

	public Value getValue(String name) {
		int bits = 1;
		// Widths follow the selector sizes: 2 bits for PCMUX, ADDR2MUX and ALUK, 3 bits for
		// register numbers, and 1 bit otherwise. An absent name reads as 0, and after
		// "ADDR2MUX=[8:0]" getValue("ADDR2MUX") gives 2 in 2 bits.
		if (name.equals("PCMUX") || name.equals("ADDR2MUX") || name.equals("ALUK"))
			bits = 2;
		else if (name.equals("SRC1") || name.equals("SRC2") || name.equals("DR"))
			bits = 3;
		Integer value = outputs.get(name);
		return Value.createKnown(BitWidth.create(bits), value == null ? 0 : value.intValue());
	}
}
