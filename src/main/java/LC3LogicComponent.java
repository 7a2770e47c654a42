/*
 * Derives the N, Z and P condition flags from a bus value. propagate reads input 0 and sets
 * exactly one of the three 1-bit outputs; if the input is not a fully defined value, it sets all
 * three to error or unknown. paintInstance draws the box, labels the ports and centres the word
 * LOGIC inside it.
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

import java.awt.FontMetrics;
import java.awt.Graphics;

class LC3LogicComponent extends InstanceFactory {
    static final Attribute<BitWidth> bwi = Attributes
            .forBitWidth("Bit Width");
    
    LC3LogicComponent() {
        super("LC3Logic");
        setAttributes(new Attribute[] { bwi },
                new Object[] { BitWidth.create(16)});
        // The box spans x -25..25 and y -50..0, so the input at (0,0) is on the bottom edge and
        // the three flags are along the top.
        setOffsetBounds(Bounds.create(-25, -50, 50, 50));

        Port[] ports = new Port[4];
        ports[0] = new Port(0, 0, Port.INPUT, bwi);  // IN
        ports[1] = new Port(-10, -50, Port.OUTPUT, 1);  // OUT_NEG
        ports[2] = new Port(0, -50, Port.OUTPUT, 1);  // OUT_ZERO
        ports[3] = new Port(10, -50, Port.OUTPUT, 1);  // OUT_POS
     
        setPorts(ports);
        
    }

    public void propagate(InstanceState state) {
        Value a = state.getPort(0);

        // An error input is checked first, so it shows as ERROR rather than UNKNOWN on all three
        // flags.
        if (a.isErrorValue()) {
            state.setPort(1, Value.ERROR, 1);  
            state.setPort(2, Value.ERROR, 1);  
            state.setPort(3, Value.ERROR, 1);  
            return;
        }
        else if (!a.isFullyDefined() || a.isUnknown()){
            state.setPort(1, Value.UNKNOWN, 1);  
            state.setPort(2, Value.UNKNOWN, 1);  
            state.setPort(3, Value.UNKNOWN, 1);  
            return;
        }
        
        // toIntValue returns the raw bit pattern, so the value is read as unsigned here.
        int av = a.toIntValue();

        
        // Anything above 32767 has bit 15 set and counts as negative in 16-bit two's complement:
        // 0xFFFF reads as 65535 and sets N, 0 sets Z, and 1..32767 set P.
        if ( av > Short.MAX_VALUE){
            state.setPort(1, Value.TRUE, 1);
            state.setPort(2, Value.FALSE, 1);
            state.setPort(3, Value.FALSE, 1);
        } 
        else if (av == 0) {
            state.setPort(1, Value.FALSE, 1);
            state.setPort(2, Value.TRUE, 1);
            state.setPort(3, Value.FALSE, 1);
        }
        else {
            state.setPort(1, Value.FALSE, 1);  
            state.setPort(2, Value.FALSE, 1);  
            state.setPort(3, Value.TRUE, 1);
        }
        
    }
    
    public void paintInstance(InstancePainter painter) {
        painter.drawBounds();
        painter.drawPort(0, "BUS", Direction.SOUTH);
        painter.drawPort(1, "N", Direction.NORTH);
        painter.drawPort(2, "Z", Direction.NORTH);
        painter.drawPort(3, "P", Direction.NORTH);


        Bounds bounds = painter.getBounds();
        Graphics g = painter.getGraphics();
        FontMetrics f = g.getFontMetrics();
        int width = f.stringWidth("LOGIC");
        int height = f.getHeight();       
        // Drawing is relative to the box's top-left corner, where x 25 is the horizontal centre.
        // The second translate restores the origin for any later painting.
        g.translate(bounds.getX(), bounds.getY());
        g.drawString("LOGIC", 25 - width/2, 25 + height/2 - 3);
        g.translate(-bounds.getX(), -bounds.getY());        
    }
}
