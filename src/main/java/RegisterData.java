/*
 * Per-instance state holding one int register value, starting at 0, alongside what ClockState
 * holds.
 */
import com.cburch.logisim.instance.InstanceData;

class RegisterData extends ClockState implements InstanceData {
   
    int value = 0; 
 
    public RegisterData() {  
    	
    }
    
    public void setValue(int value) {
    	this.value = value; 
    }
   
    public int getValue() { 
    	return this.value;
    }
}
