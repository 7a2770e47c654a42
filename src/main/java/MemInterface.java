/*
 * Declares what a memory component must supply: its MemState for a given circuit state, a hex
 * editor frame tied to a project, and read and write access to the image file linked to an
 * instance.
 */
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.gui.hex.HexFrame;
import com.cburch.logisim.instance.Instance;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.proj.Project;

import java.io.File;
import java.io.IOException;

/**
 * An interface for LC-3 memory components that can load an image file
 * into memory.
 */
public interface MemInterface {
	public abstract MemState getState(Instance instance, CircuitState state);
	public abstract HexFrame getHexFrame(Project proj, Instance instance, CircuitState state);
	
	public abstract File getCurrentImage(Instance instance);
	/**
	 * Loads the file's contents into the instance's memory and may fail with an IOException.
	 */
	public abstract void loadImage(InstanceState state, File imageFile) throws IOException;
	/**
	 * Changing the linked image can fail with an IOException, just as loading can.
	 */
	public abstract void setCurrentImage(Instance instance, File value) throws IOException;
}
