/*
 * Groups the LC-3 components into one library named LC3-Lib: the constructor builds one AddTool
 * per component, in palette order, and getTools returns that same fixed-size list on every call.
 */
import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import java.util.Arrays;
import java.util.List;

public class LC3Library extends Library {

    private List<Tool> tools;
    
    public LC3Library() {
        tools = Arrays.asList(new AddTool(new SEXTComponent()), new AddTool(new ZEXTComponent()),
        		new AddTool(new LC3ALUComponent()), new AddTool(new LC3LogicComponent()),
        		new AddTool(new LC3StateMachine()), new AddTool(new DualRam()), new AddTool(new DualOutRegister())
        );
        
    }
    
    public String getDisplayName() { return "LC3-Lib"; }
    public List<Tool> getTools() { return tools; }
    
}
