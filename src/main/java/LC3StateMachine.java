/*
 * A control unit driven by queued signal lines. On each rising edge of port 0 it advances
 * LC3StateData to the next line and drives the decoded control signals on output ports 4 to 21.
 * Ports 22 to 24 carry the SRC1, SRC2 and DR register numbers, taken from the instruction on port
 * 2 unless the current line names them. paintInstance draws the box with a clock marker on port 0.
 */
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import javax.swing.JOptionPane;

class LC3StateMachine extends InstanceFactory {
	LC3StateMachine() {
		super("LC3StateMachine");
		try{
			setOffsetBounds(Bounds.create(-160, -160, 320, 320));
			setInstancePoker(LC3StatePoker.class);
			// Port 0 is the clock, port 1 a 1-bit input, port 2 the 16-bit instruction and port 3
			// a 3-bit input. Ports 4 to 24 are outputs in the order propagate fills them.
			setPorts(new Port[]{new Port(-50,160,Port.INPUT,1),
				new Port(50,160,Port.INPUT,1),
				new Port(-160,-50,Port.INPUT,16),
				new Port(-160,50,Port.INPUT,3),
				new Port(160,-150,Port.OUTPUT,1),
				new Port(160,-140,Port.OUTPUT,1),
				new Port(160,-130,Port.OUTPUT,1),
				new Port(160,-120,Port.OUTPUT,1),
				new Port(160,-110,Port.OUTPUT,1),
				new Port(160,-100,Port.OUTPUT,1),
				new Port(160,-70,Port.OUTPUT,1),
				new Port(160,-60,Port.OUTPUT,1),
				new Port(160,-50,Port.OUTPUT,1),
				new Port(160,-40,Port.OUTPUT,1),
				new Port(160,-10,Port.OUTPUT,2),
				new Port(160,0,Port.OUTPUT,1),
				new Port(160,10,Port.OUTPUT,1),
				new Port(160,20,Port.OUTPUT,2),
				new Port(160,30,Port.OUTPUT,1),
				new Port(160,60,Port.OUTPUT,2),
				new Port(160,90,Port.OUTPUT,1),
				new Port(160,100,Port.OUTPUT,1),
				new Port(160,130,Port.OUTPUT,3),
				new Port(160,140,Port.OUTPUT,3),
				new Port(160,150,Port.OUTPUT,3)});
		}catch (Exception e){
			// Any exception while setting the bounds, poker or ports is caught and shown as an
			// error dialog instead of being thrown on.
			JOptionPane.showMessageDialog(null,"Error");
		}
    }

    
    public void propagate(InstanceState state) {
        LC3StateData cur = LC3StateData.get(state);
        boolean trigger = cur.updateClock(state.getPort(0));
        if (trigger) {
            cur.trigger();
        }
        // Outputs are rewritten on every step, not just on an edge, so signals absent from the
        // current line read as 0.
        state.setPort(4, cur.getValue("LDMAR"), 1);
         state.setPort(5, cur.getValue("LDMDR"), 1);
        state.setPort(6, cur.getValue("LDIR"), 1);
        state.setPort(7, cur.getValue("LDREG"), 1); 
         state.setPort(8, cur.getValue("LDCC"), 1);
        state.setPort(9, cur.getValue("LDPC"), 1);   
        state.setPort(10, cur.getValue("GatePC"), 1);
        state.setPort(11, cur.getValue("GateMDR"), 1);
        state.setPort(12, cur.getValue("GateALU"), 1);
         state.setPort(13, cur.getValue("GateMARMUX"), 1);
        state.setPort(14, cur.getValue("PCMUX"), 2);   
        state.setPort(15, cur.getValue("SRC2MUX"), 1);
         state.setPort(16, cur.getValue("ADDR1MUX"), 1);  
        state.setPort(17, cur.getValue("ADDR2MUX"), 2);
         state.setPort(18, cur.getValue("MARMUX"), 1);  
        state.setPort(19, cur.getValue("ALUK"), 2);
         state.setPort(20, cur.getValue("MEMWE"), 1);  
        state.setPort(21, cur.getValue("MEMEN"), 1);

        Value ir = state.getPort(2);
        
        Value src1;
        Value src2;
        Value dr;
        
        BitWidth bits = BitWidth.create(3);
        
        
		// An instruction with any undefined bit gives unknown register numbers.
		if (!ir.isFullyDefined()) {
			src1 = Value.createUnknown(bits); 
			src2 = Value.createUnknown(bits);
			dr = Value.createUnknown(bits);
		}
		else {
			int irval = ir.toIntValue();
			// The register fields come from fixed bit ranges: SR1 from bits 8..6, SR2 from bits
			// 2..0 and DR from bits 11..9. For example, 0x1042 gives DR 0, SR1 1 and SR2 2.
			src1 = Value.createKnown(bits, (irval>>6)&0x7);
			src2 = Value.createKnown(bits, irval&0x7);
			dr = Value.createKnown(bits, (irval>>9)&0x7);
		}

		// A register number named in the current line overrides the field decoded from the
		// instruction.
		if (cur.hasValue("SRC1")) {
			src1 = cur.getValue("SRC1");

		}
		if (cur.hasValue("SRC2"))
			src2 = cur.getValue("SRC2");
		if (cur.hasValue("DR"))
			dr = cur.getValue("DR");

        state.setPort(22, src1, 1);
        state.setPort(23, src2, 1);
        state.setPort(24, dr, 1);
        
    }

	public void paintInstance(InstancePainter painter) {
		painter.drawRectangle(painter.getBounds(), ""); 
		painter.drawClock(0, Direction.NORTH);
		// Port 0 is drawn as the clock marker above, and ports 1 through 24 are drawn without
		// labels.
		for (int i = 1; i <= 24; i++)
			painter.drawPort(i);

	}
}
