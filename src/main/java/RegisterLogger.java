/*
 * Lists a register in Logisim's logging window under its label, and logs its stored RegisterData
 * value at the component's width.
 */
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceLogger;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.StdAttr;

/**
 * Lists a DualOutRegister in Logisim's logging window under its label and logs its stored value.
 */
public class RegisterLogger extends InstanceLogger {

	@Override
	public String getLogName(InstanceState state, Object option) {
		String label = state.getAttributeValue(StdAttr.LABEL);
		// A missing or empty label yields null instead of an empty name.
		return label == null || label.isEmpty() ? null : label;
	}

	@Override
	public Value getLogValue(InstanceState state, Object option) {
		BitWidth width = state.getAttributeValue(StdAttr.WIDTH);
		RegisterData data = (RegisterData) state.getData();
		// Before anything is stored, no RegisterData exists yet, so 0 is logged at the configured
		// width.
		return Value.createKnown(width, data == null ? 0 : data.value);
	}
}
