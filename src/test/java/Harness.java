import com.cburch.logisim.circuit.CircuitMutation;
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.ComponentFactory;
import com.cburch.logisim.comp.EndData;
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.file.LogisimFile;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.std.wiring.Pin;
import com.cburch.logisim.tools.AddTool;

/**
 * One LC3-Lib component placed in the main circuit of a new Logisim file, as a user places it, with
 * one of Logisim's input Pins on each of its input ports.
 */
class Harness {
	final Component part;
	final CircuitState state;
	private final Component[] pins;

	@SuppressWarnings("unchecked")
	Harness(String toolName, Object... attributesAndValues) {
		ComponentFactory factory = ((AddTool) new LC3Library().getTool(toolName)).getFactory();
		AttributeSet attrs = factory.createAttributeSet();
		for (int i = 0; i < attributesAndValues.length; i += 2) {
			attrs.setValue((Attribute<Object>) attributesAndValues[i], attributesAndValues[i + 1]);
		}
		LogisimFile file = LogisimFile.createNew(new Loader(null));
		Project proj = new Project(file);
		part = factory.createComponent(Location.create(500, 500), attrs);
		CircuitMutation mutation = new CircuitMutation(file.getMainCircuit());
		mutation.add(part);
		pins = new Component[part.getEnds().size()];
		for (int i = 0; i < pins.length; i++) {
			EndData end = part.getEnd(i);
			if (end.isInput()) {
				AttributeSet pinAttrs = Pin.FACTORY.createAttributeSet();
				pinAttrs.setValue(StdAttr.WIDTH, end.getWidth());
				pins[i] = Pin.FACTORY.createComponent(end.getLocation(), pinAttrs);
				mutation.add(pins[i]);
			}
		}
		proj.doAction(mutation.toAction(null));
		state = proj.getCircuitState();
		propagate();
	}

	/** Drives an input port from its pin and lets the circuit settle. */
	void set(int port, int value) {
		set(port, Value.createKnown(part.getEnd(port).getWidth(), value));
	}

	void set(int port, Value value) {
		InstanceState pin = state.getInstanceState(pins[port]);
		Pin.FACTORY.setValue(pin, value);
		pin.fireInvalidated();
		propagate();
	}

	/** A rising edge on a clock port: 0, then 1. */
	void clock(int port) {
		set(port, 0);
		set(port, 1);
	}

	void propagate() {
		state.getPropagator().propagate();
	}

	Value get(int port) {
		return state.getValue(part.getEnd(port).getLocation());
	}

	int getInt(int port) {
		return get(port).toIntValue();
	}
}
