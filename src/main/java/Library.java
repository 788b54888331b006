/*
 * Opens a palette window whose tree, when its top entry is selected, fills a side canvas with one
 * prototype of each block type. A click on a prototype places a fresh copy in the workspace the
 * library was opened for. create_library builds the window and then runs its own event loop, so it
 * returns only after the library window is disposed. The selection listener rebuilds
 * active_block_list, and the paint and mouse listeners read it. is_shell_active decides whether
 * the target window is still open by checking the main shell and the open subsystem windows kept
 * in GoSim.
 */
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class Library 
{
Display display;
/**
 * Window and canvas that receive copied blocks, set in the constructor and compared against
 * GoSim.shell and each open subsystem shell.
 */
Shell target_shell;
Canvas target_canvas;
/**
 * Prototype blocks currently shown on the library canvas, held as FunctionIdentity objects in a
 * raw list and cast back on every read.
 */
LinkedList active_block_list = new LinkedList();
/**
 * Stays null until create_library builds the window.
 */
Shell library_shell = null;


public Library(Shell shell_in, Display display_in, Canvas canvas_in)
{
 display = display_in;
 target_shell = shell_in;
 target_canvas = canvas_in;
}

public void create_library()
{
library_shell = new Shell(display); 

// Two columns: the tree on the left at a 200-pixel width hint, and the canvas on the right taking
// the remaining space from a 600 by 600 hint. numColumns can be set after setLayout because the
// layout reads it when the shell is laid out.
GridLayout grid_layout = new GridLayout(); 
library_shell.setLayout(grid_layout);
grid_layout.numColumns = 2;
grid_layout.makeColumnsEqualWidth = false;

final Tree tree = new Tree (library_shell, SWT.H_SCROLL | SWT.V_SCROLL);
GridData tree_grid_data = new GridData(); 
tree_grid_data.verticalAlignment = SWT.FILL;
tree_grid_data.grabExcessVerticalSpace = true;
tree_grid_data.widthHint = 200;
tree.setLayoutData(tree_grid_data);
tree.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
// This font is disposed only after the event loop below ends, because the tree uses it for as long
// as the window exists.
Font font = new Font(display,new FontData("Arial",16,SWT.NORMAL)); 
tree.setFont(font);

TreeItem common_item = new TreeItem (tree, SWT.NONE);
common_item.setText ("Common Blocks");
TreeItem source_item = new TreeItem (common_item, SWT.NONE);
source_item.setText("Sources");
TreeItem math_item = new TreeItem (common_item, SWT.NONE);
math_item.setText("Math operations"); 

// With NO_REDRAW_RESIZE, a resize repaints only newly exposed areas rather than the whole canvas.
final Canvas library_canvas = new Canvas(library_shell, SWT.NO_REDRAW_RESIZE);
GridData canvas_grid_data = new GridData(); 
canvas_grid_data.verticalAlignment = SWT.FILL;
canvas_grid_data.grabExcessVerticalSpace = true;
canvas_grid_data.horizontalAlignment = SWT.FILL;
canvas_grid_data.grabExcessHorizontalSpace = true;
canvas_grid_data.heightHint = 600;
canvas_grid_data.widthHint = 600;
library_canvas.setLayoutData(canvas_grid_data);   

tree.addListener(SWT.Selection, new Listener()
{
public void handleEvent(Event event)
 {
  // The list is cleared first, so any selection other than the top entry leaves the canvas with no
  // blocks, including the Sources or Math operations children.
  active_block_list.clear(); 
  TreeItem active_items[] = tree.getSelection();
  for (int k=0; k<active_items.length; k = k+1)
   {
    System.out.println(active_items[k]);
   }
  // An empty selection or a multi-selection stops here with the list already empty.
  if (active_items.length != 1)
   {
    return;
   }
  if (active_items[0] == common_item)
   {
    System.out.println("common item");
    // Prototypes sit on a grid that steps 80 pixels in x from 20 to 500 and in y from 20 to 260,
    // with ShowValue alone at (20, 420). Each box gets uppdatera_area before it is added to the
    // list.
    FunctionIdentity func_add = new Add(20, 20, display, library_shell, library_canvas);
    func_add.get_box().uppdatera_area();
    active_block_list.add(func_add);
    FunctionIdentity fi = new Constant(100, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Scope(180, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Gain(260, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new TransferFunction(340, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Subtract(420, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Derivative(500, 20, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Subsystem(20, 100, display, library_shell, library_canvas);
    fi.get_box().uppdatera_area();
    active_block_list.add(fi); 
    fi = new SignalThrough(100, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Step(180, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Ramp(260, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Saturation(340, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Random(420, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new AnyFunction(500, 100, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Clock(20, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new CreateVector(100, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new SplitVector(180, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new RealTimeScope(260, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Sine(340, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Cosine(420, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new GoSimControl(500, 180, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new ToConsole(20, 260, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new SignalGenerator(100, 260, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new Scope1(180, 260, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new RealTimeConstant(260, 260, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
    fi = new ShowValue(20, 420, display, library_shell, library_canvas);  
    fi.get_box().uppdatera_area();
    active_block_list.add(fi);
   }
   
  
}});
library_canvas.addMouseListener(new MouseAdapter() 
   {
    public void mouseDown(MouseEvent e) 
	{
	 System.out.println("mouseDown");
	 // When the target window is gone the user is told. The loop below then copies nothing,
	 // because it checks is_shell_active again for each block.
	 if (is_shell_active() == false)
	  {
       GoSim.text.append("\nYou closed the subspace last active without activating a new window, library has become inactive. Click on a workspace or click the library button to activate the library.");
	  }
	 // The loop does not stop at the first hit, so every prototype whose box contains the click
	 // point is copied.
	 for (int i=0; i<active_block_list.size(); i++)
	  {
	   FunctionIdentity fi = (FunctionIdentity)active_block_list.get(i);
       if (fi.get_box().is_within(e.x, e.y) && is_shell_active()) 
        {
		 System.out.println("över block");
         // The copy is a new block placed at (50, 50) in the target window and canvas, not in the
         // library; the prototype itself stays in the library.
         FunctionIdentity fi1 = fi.copy(50, 50, display, target_shell, target_canvas);
		 fi1.get_box().uppdatera_area();
		 // Because is_shell_active passed, a target other than the main shell matches an open
		 // subsystem in the loop below. The break means the copy is added to exactly one list.
		 if (target_shell != GoSim.shell)
	     {
	      // the target is an open subsystem window: add the block to that subsystem
	      for (int j=0; j<GoSim.sub_systems_list.size(); j++)
	       {
		    Box box = (Box)GoSim.sub_systems_list.get(j);
		    Subsystem ss = (Subsystem)box.function_identity;
		    if (ss.open_window && target_shell == ss.ss_shell)
		     {
			  ss.ss_box_list.addFirst(fi1.get_box());   
		      break;
		     }
	       }
	     } 
	    else 
	     {
	      GoSim.box_list.addFirst(fi1.get_box());  
	     }	 
		 // Function type 4 is handled as a subsystem. The box is registered in
		 // GoSim.sub_systems_list, the count is updated, and the title is built from ss_count, so
		 // a count of 3 gives Subsystem3.
		 if (fi1.get_box().function_type == 4)
	      {
		   GoSim.sub_systems_list.add(fi1.get_box());
		   GoSim.update_ss_count();
	       int temp = ((Subsystem)fi1).ss_count;
	       fi1.get_box().set_title("Subsystem"+Integer.toString(temp));
	      }
		 // Called once for each copied block, after the copy is in its list.
		 GoSim.update_all_box_menus();
		} 
	  }
    }
   });


library_canvas.addPaintListener (new PaintListener() 
  {
   public void paintControl(PaintEvent e) 
   { 
    for (int i=0; i<active_block_list.size(); i++)
	 {
	  FunctionIdentity fi = (FunctionIdentity)active_block_list.get(i);
      Box box = fi.get_box();
      // The paint event's GC is valid only during this callback, so each box is handed it right
      // before drawing.
      box.set_GC(e.gc);
      box.draw();
	 }
  }});
 
library_shell.addShellListener(new ShellAdapter()
 {
  public void shellClosed(ShellEvent e)
   {
	   // Closing the window resets GoSim.library to null.
	   GoSim.library = null;
   }
  });
library_shell.setText("GoSim Library - click on a block to have it created in your last active work space");
library_shell.pack(); 
library_shell.open();
// Local event loop: create_library does not return until the library shell is disposed, and only
// then is the tree's font released.
while (!library_shell.isDisposed()) 
  {
   if (!display.readAndDispatch()) display.sleep();
  } 
font.dispose();
   
}

/**
 * Returns true when the target is the main shell, or the shell of a subsystem whose window is
 * still open. If that subsystem window has been closed and no other workspace has been chosen, it
 * returns false.
 */
public boolean is_shell_active()
{
  if (target_shell == GoSim.shell)
   {
	return true;
   }
  for (int j=0; j<GoSim.sub_systems_list.size(); j++)
	   {
		Box box = (Box)GoSim.sub_systems_list.get(j);
		Subsystem ss = (Subsystem)box.function_identity;
		if (ss.open_window && target_shell == ss.ss_shell)
		 {
		  return true;   
		 }
	   }
  return false;
}

}
