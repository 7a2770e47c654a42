/*
 * Lets the user click a component instance and type a command, which is split on semicolons and
 * queued as messages on that instance's LC3StateData. The init method decides whether a poke
 * starts, and mouseReleased does the queuing.
 */
import com.cburch.logisim.instance.InstancePoker;
import com.cburch.logisim.instance.InstanceState;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class LC3StatePoker extends InstancePoker
{

	@Override
	public boolean init(InstanceState state, MouseEvent e)
	{
		// A poke starts only when the click falls inside the instance's bounds.
		return state.getInstance().getBounds().contains(e.getX(), e.getY());
	}

	@Override
	public void mouseReleased(InstanceState state, MouseEvent e)
	{
		String command = JOptionPane.showInputDialog("Enter Command");
		// Cancelling the dialog returns null, so the state stays unchanged.
		if (command == null)
			return;
		LC3StateData data = LC3StateData.get(state);
		String[] signalList = command.split(";");
		// For example, "A;B" becomes a deque of two signals in order. The copy into a LinkedList
		// is needed because Arrays.asList is fixed-size.
		Deque<String> signals = new LinkedList<>(Arrays.asList(signalList));
		data.setMessages(signals);
	}

}
