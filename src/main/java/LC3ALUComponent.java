/*
 * An ALU component whose two data inputs and 2-bit operation select are combined by propagate
 * through the static alu function, which drives the output. The bwi width attribute, 16 bits by
 * default, sizes both data inputs and the output. paintInstance draws the ALU outline with a notch
 * between the two inputs and labels each port.
 */
import com.cburch.logisim.data.Attribute;
import com.cburch.logisim.data.Attributes;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Direction;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import java.awt.Graphics;
import java.awt.Polygon;

class LC3ALUComponent extends InstanceFactory {
    static final Attribute<BitWidth> bwi = Attributes.forBitWidth("Bit Width");
    
    LC3ALUComponent() {
        super("LC3ALU");
        setAttributes(new Attribute[] { bwi }, new Object[] { BitWidth.create(16)});
        setOffsetBounds(Bounds.create(-50, -50, 100, 100));
        Port[] ports = new Port[4];
        
        // The port array order is B, A, ALUK, OUT, and propagate and paintInstance use these
        // indexes.
        ports[0] = new Port(-30, -50, Port.INPUT, bwi);// B
        ports[1] = new Port(30, -50, Port.INPUT, bwi);  // A
        ports[2] = new Port(-40, 0, Port.INPUT, 2); // ALUK


        ports[3] = new Port(0, 50, Port.OUTPUT, bwi);  // OUT
     
        setPorts(ports);
        
    }
    
    public void propagate(InstanceState state) {
        Value a = state.getPort(1);
        Value b = state.getPort(0);
        Value op = state.getPort(2);
        
        Value out = alu(a, b, op);
        // The delay grows with the width, so a 16-bit result appears after 17 time units.
        state.setPort(3, out, out.getWidth() + 1);  
    }
    
    public void paintInstance(InstancePainter painter) {
        int x = painter.getBounds().getX();
        int y = painter.getBounds().getY();
        Graphics g = painter.getGraphics();
        
        Polygon p = new Polygon();
        
        // The outline fits a 100 by 100 box: a trapezoid down to (20,100) and (80,100), then back
        // along the top with a V notch reaching (50,50). translate moves it to the instance's
        // top-left corner.
        p.addPoint(0,0);
        p.addPoint(20, 100);
        p.addPoint(80, 100);
        p.addPoint(100, 0);
        

       //ALU design
        p.addPoint(60, 0);
        p.addPoint(50, 50);
        p.addPoint(40, 0);
        
        
        p.translate(x, y);
        g.drawPolygon(p);
        painter.drawPort(1, "A", Direction.NORTH);
        painter.drawPort(0, "B", Direction.NORTH);
        painter.drawPort(2, "ALUK", Direction.EAST);
        painter.drawPort(3, "OUT", Direction.SOUTH);
        
    }
    

	/*
	 * given A,B,unsignedOp
	 * a. if op = 0, result = A+B;
	 * b. if op = 1, result = A AND B
	 * c. if op = 2, result = NOT A
	 * d. if op = 3, result = A
	 */

 static Value alu(Value a, Value b, Value op) {
        // Any undefined bit in A, B or the operation turns the whole output into an error value of
        // A's width.
        if (!a.isFullyDefined() || !b.isFullyDefined() || !op.isFullyDefined())
            return Value.createError(a.getBitWidth());
        
        int x = a.toIntValue();
     int y = b.toIntValue();
        int oper = op.toIntValue();
        int result = 0;
         
     switch (oper){
            case 0: result = x + y; break;
            case 1: result = x & y; break;
            case 2: result = ~x; break;
            case 3: result = x; break;
            // An operation code outside 0..3 leaves the result at 0.
            default: break;
     }
     
     // Masking to A's width drops the carry and upper bits: at 16 bits, 0xFFFF + 1 gives 0 and NOT
     // 0x0005 gives 0xFFFA.
     result = result & a.getBitWidth().getMask();
     return Value.createKnown(a.getBitWidth(), result);
   }
    
}
