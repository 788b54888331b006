/*
 * Models a connection line on an SWT canvas as an ordered chain of axis-aligned part lines, each
 * itself a Linje held in dellinjelista, where every part starts where the previous one ends. While
 * the user drags, skapa_linje1 commits horizontal and vertical parts one by one. Afterwards,
 * move_first_point, move_last_point and manipulate_line reshape the chain while keeping it
 * orthogonal, and pass each change on to lines whose ends rest on this one, linked through
 * attached_lines_list and the start/end_attached_to fields. Coordinate changes are bracketed by
 * canvas.redraw requests from uppdatera_dellinjes_area, and rita_alla_dellinjer paints parts,
 * attachment dots and labels. The SWT handles are transient, so after deserialization
 * set_transients and set_GC must run before any drawing or invalidation.
 */
import java.io.Serializable;
import java.util.LinkedList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

//******************************************
//**Klass kopplingar som rit linjer av Gosim
//******************************************
public class Linje implements Serializable{
	/**
	 * A fixed value keeps lines serialized earlier readable for as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1234L;
	/**
	 * Shared with the caller; the top-level line uses it to draw every one of its parts, so part
	 * lines built by the copy and coordinate constructors can leave it null.
	 */
	transient GC gc;
	transient Display display;
	/**
	 * Needed by uppdatera_dellinjes_area on every part, which is why the constructors,
	 * set_shell_and_canvas and set_transients hand it to each part line.
	 */
	transient Canvas canvas;
	transient Shell shell;
	
	/**
	 * On the line being drawn, these hold the segment currently previewed by skapa_linje1, whose
	 * start is the last committed corner; on a part line they are its two endpoints. The
	 * get_start_x family reads the part list instead.
	 */
	int x_start = 0;
	int y_start = 0;
	int x_end = 0;
	int y_end = 0;
	/**
	 * Only 1 and 2 are recognized by hit testing, merging and the move methods; 3 and 4 appear
	 * only on the line being drawn and are handled by skapa_linje1 and uppdatera_dellinjes_area.
	 */
	int rikt_flagga = 0; //x = 1, y = 2, senaste x=3, senaste y = 4 
	/**
	 * A value above zero makes manipulate_line treat the start (output_number) or the end
	 * (input_number) as fixed, so dragging that end part inserts a stub instead of moving the
	 * endpoint.
	 */
	int output_number = 0;
	int input_number = 0;
	/**
	 * out_box.orientation chooses the label offsets in draw_script_name and draw_line_name; in_box
	 * is only stored and returned here.
	 */
	Box in_box = null, out_box = null;
	/**
	 * Raw list of Linje parts ordered from start to end; getFirst and getLast throw
	 * NoSuchElementException when it is empty, so the getters and move methods need at least one
	 * part.
	 */
	LinkedList dellinjelista = new LinkedList() ;	
	/**
	 * Lines with an end resting on one of this line's parts, added by attach_line and removed by
	 * remove_line_connection; a line attached here by both ends is added twice.
	 */
	LinkedList attached_lines_list = new LinkedList() ;	
	/**
	 * Host lines of this line's start and end, null when free; together with the host's
	 * attached_lines_list they form a two-way link that remove_line_connection undoes.
	 */
	Linje start_attached_to = null;
	Linje end_attached_to = null;
	int one_time_flag = 0;
	/**
	 * Index into the host's dellinjelista of the part the start or end sits on, or -1 when
	 * unattached; the move methods compare it with 0, 1, size-1 and size-2 to decide which
	 * attached lines follow which moved part.
	 */
	int start_attached_to_line = -1, end_attached_to_line = -1;
	/**
	 * 1 (end attached) and 2 (start attached) combine into 3; attach_line and
	 * remove_line_connection keep it in step with start_attached_to and end_attached_to.
	 */
	int line_connection_type = 0;        
	//0=ingan, 1=slutet, 2=start, 3=bade
	int index = -1;
	int mark_flag = 0; // 0=normal, 1=marked, 2=error marked
	/**
	 * One-shot marker: when sim_flag is 1, the next rita_alla_dellinjer draws a dot at (x_now,
	 * y_now) and clears the flag, so it must be set again before each repaint that should show it.
	 */
	int x_now = 0, y_now = 0; 
	int sim_flag = 0;
	String invisible_name = "";
	/**
	 * title is the label drawn by draw_line_name; title_temp holds edits from set_name_GUI until
	 * OK accepts them.
	 */
	String title = "", title_temp = "";
	String script_name = "";
	boolean scripted = false;
	/**
	 * One-shot like sim_flag: the script name is painted once, then the flag returns to 0.
	 */
	int draw_script_name_flag = 0;
	/**
	 * Paints parts white, but only where mark_flag is 0, because the blue and red settings in
	 * rita_dellinje come after it and override it.
	 */
	boolean loop_end_flag = false;
	
	/**
	 * Starts a zero-length line at an output point; the end equals the start until skapa_linje1
	 * moves it. The line width set here stays on the shared gc for later draws.
	 */
	public Linje(GC gc_in, int output_x, int output_y, Display display_in, Canvas ca, Shell s)
	{
		gc = gc_in;
		x_start = output_x;
		y_start = output_y;
		x_end = x_start;
		y_end = y_start;
		display = display_in;	
		canvas = ca;
		shell = s;
		gc.setLineWidth(2);
	}
	
	/**
	 * Copies only geometry, direction, numbers, canvas and shell; gc, display, part list and
	 * attachments keep their defaults, so the copy works as a plain part line that its parent
	 * draws with its own gc.
	 */
	public Linje(Linje l)
	{
		x_start = l.x_start;
		y_start = l.y_start;
		x_end = l.x_end;
		y_end = l.y_end;
		rikt_flagga = l.rikt_flagga;
		input_number = l.input_number;
		output_number = l.output_number;
		canvas = l.canvas;
		shell = l.shell;
	}
	
	/**
	 * Builds part lines from raw coordinates, used for the zero-length perpendicular stubs that
	 * manipulate_line and the cleanup methods insert; like the copy, it gets no gc or display.
	 */
	public Linje(int x_start, int y_start, int x_end, int y_end, int rikt_flagga, Canvas ca, Shell s)
	{
		this.x_start = x_start;
		this.y_start = y_start;
		this.x_end = x_end;
		this.y_end = y_end;
		this.rikt_flagga = rikt_flagga;
		canvas = ca;
		shell = s;
	}
	
	/**
	 * Required after deserialization because gc is transient and set_transients does not set it.
	 */
	public void set_GC(GC gc_in)
	{
		gc = gc_in;		
	}
	
	/**
	 * Only invalidates the parts; the new colour is applied on the next paint by rita_dellinje.
	 */
	public void set_marked()
	{
		mark_flag = 1;
		uppdatera_alla_dellinjers_area();
	}
	
	public void set_unmarked()
	{
		mark_flag = 0;
		uppdatera_alla_dellinjers_area();
	}

	public void set_error_marked()
	{
		mark_flag = 2;
		uppdatera_alla_dellinjers_area();
	}
	
	public void set_in_element(Box el)
	{
		in_box = el; 
	}
	
	public void set_out_element(Box el)
	{
		out_box = el;
	}
	
	public Box get_in_element()
	{
		return in_box;
	}
	
	public Box get_out_element()
	{
		return out_box;
	}
		
	/**
	 * Draws an L straight onto the gc, horizontal along the start's y to x and then vertical to y,
	 * without invalidating; it only records the new end.
	 */
	public void skapa_linje(int x, int y)
	{
		gc.drawLine(x_start, y_start, x, y_start);
		gc.drawLine(x, y_start, x, y);
		x_end = x;
		y_end = y;
	}	
	
	//***********************************
	//*** huvudmetod for att dra linjer
	//***********************************
	public void skapa_linje1(int x_nu, int y_nu, boolean stop)//rita linjer i radigerat lage
	{
		// Drag handler with a 15 px dead zone around the last corner: inside it the direction is
		// tentative, past it on one axis the segment becomes a straight candidate, and past it on
		// both axes, or when stop is set, parts are committed to dellinjelista.
		int vidd = 15;		
		
		// Within 15 px on both axes, the segment follows the dominant axis and is marked 3 or 4,
		// so nothing is committed yet; invalidating before the change erases the previous preview.
		if(Math.abs(x_nu - x_start) <= vidd && Math.abs(y_nu - y_start) <= vidd && stop == false)//fortsatte start
		{			
			System.out.println("start");
			uppdatera_dellinjes_area();
			if(Math.abs(x_nu - x_start) > Math.abs(y_nu - y_start))// dra i x-led
			{
				rikt_flagga = 3;				
				x_end = x_nu;
				y_end = y_start;							
			}
			else //dra i y-led
			{
				rikt_flagga = 4;
				x_end = x_start;
				y_end = y_nu;
			}
		}
		else if(Math.abs(x_nu - x_start) > vidd && Math.abs(y_nu - y_start) <= vidd && stop == false)//x-led
		{
			// Only x is past the dead zone, so the candidate becomes horizontal (1). Example:
			// start (100,100) and cursor (130,105) give the segment (100,100)-(130,100).
			uppdatera_dellinjes_area();
			System.out.println("drar i x-led");
			rikt_flagga = 1;
			x_end = x_nu;
			y_end = y_start;					
		}
		else if(Math.abs(x_nu - x_start) <= vidd && Math.abs(y_nu - y_start) > vidd && stop == false)//y-led
		{
			uppdatera_dellinjes_area();
			System.out.println("drar i y-led");
			rikt_flagga = 2;
			x_end = x_start;
			y_end = y_nu;			
		}		
		else if((Math.abs(x_nu - x_start) > vidd && Math.abs(y_nu - y_start) > vidd) || stop == true)
		{		
			// A straight candidate (1 or 2) is stored as a copy, and the start moves to its end
			// with flag 3. Continuing the example, cursor (160,140) stores (100,100)-(130,100),
			// and the next corner is (130,100).
			if(rikt_flagga == 1) // senaste x
			{
				System.out.println("sparar xlinje");
				dellinjelista.add(new Linje(this));
				//uppdatering i linjerna i linjalistan
				x_start = x_end;
				y_start = y_end;
				rikt_flagga = 3;     
			}
			else if(rikt_flagga == 2) // senaste y
			{
				System.out.println("sparar ylinje");
				dellinjelista.add(new Linje(this));				
				//uppdatering i linjerna i linjalistan
				x_start = x_end;
				y_start = y_end;
				rikt_flagga = 3;				
			}
			
			else if(rikt_flagga == 3 || rikt_flagga == 4)//x- eller y-led
			{				
				// From a tentative state, an L is committed, horizontal first and then vertical.
				// Example: corner (130,100) and cursor (165,145) store (130,100)-(165,100) and
				// (165,100)-(165,145), with the new corner at (165,145).
				uppdatera_dellinjes_area();				
				System.out.println("00000");				
				// for x-delen
				rikt_flagga = 1;
				x_end = x_nu;
				y_end = y_start;
				uppdatera_dellinjes_area();
				dellinjelista.add(new Linje(this));				
				
				// for y-delen
				rikt_flagga = 2;
				// x_end already equals x_nu and y_start is still the corner's y, so only x_start
				// and y_end need to change to make the vertical part.
				x_start = x_nu;
				y_end = y_nu;				
				uppdatera_dellinjes_area();
				dellinjelista.add(new Linje(this));			
				// Leaves a zero-length tentative segment at the cursor, ready for the next drag
				// step; a stop with flag 0 (no movement yet) matches no branch and changes
				// nothing.
				rikt_flagga = 3;				
				y_start = y_nu;				
			}
		}
	}
	
	/**
	 * For a horizontal part, tells whether x lies within its span inclusive, in either direction
	 * (x 70 on a part from 100 to 50 is inside); for any other part, whether x equals its start x.
	 * The move methods use it to see whether an attached end still sits inside a moved part.
	 */
	public boolean is_x_on_partline(int x, Linje li) // orientation=1
	{		
		if(li.rikt_flagga == 1)
		{
			if(li.x_start < li.x_end)
			{
				if(x >= li.x_start && x <= li.x_end)
					return true;
			}
			else
			{
				if(x >= li.x_end && x <= li.x_start)
					return true;
			}
		}
		else			
		{			
			if(x == li.x_start)
				return true;		
		}
		return false;
	}
	
	/**
	 * Mirror of is_x_on_partline for y: a span test on vertical parts and an exact match
	 * otherwise.
	 */
	public boolean is_y_on_partline(int y, Linje li) // orientation=2
	{		
		if(li.rikt_flagga == 2)
		{
			if(li.y_start < li.y_end)
			{
				if(y >= li.y_start && y <= li.y_end)
					return true;
			}
			else
			{
				if(y >= li.y_end && y <= li.y_start)
					return true;
			}
		}
		else			
		{			
			if(y == li.y_start)
				return true;		
		}
		return false;
	}
	
	/**
	 * Moves the line's start to (x,y) while keeping it orthogonal: the first part shifts across
	 * its direction and grows or shrinks to the new point, and the second part's near end follows,
	 * so everything beyond stays put. Lines attached to these parts are moved in turn, recursively
	 * through their own move methods.
	 */
	public void move_first_point(int x, int y)
	{
		System.out.println("move_first_point");
		// With two or more parts, only parts 0 and 1 change.
		if(dellinjelista.size() >= 2)
		{
			Linje li1 = (Linje) dellinjelista.get(0);
			Linje li2 = (Linje) dellinjelista.get(1);
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
			// Example: parts (100,100)-(200,100) and (200,100)-(200,300) with a move to (80,120)
			// give (80,120)-(200,120) and (200,120)-(200,300).
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.x_start = x;
				li1.y_start = y;
				li1.y_end = y;
				li2.y_start = y;
				// Ends on part 0 keep their x and take the new y if still within the part's span,
				// otherwise they jump to the new start. Ends on part 1 move only when their y
				// falls outside the shortened vertical, keeping x.
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i); // X 
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) )
							li.move_last_point(li.get_end_x(), y);
						else
							li.move_last_point(x, y);
					}
					// Y
					if((li.start_attached_to_line == 1 && li.start_attached_to == this) && (is_y_on_partline(li.get_start_y(), li2) == false) )
						li.move_first_point(li.get_start_x(), y);
					if((li.end_attached_to_line == 1 && li.end_attached_to == this) && (is_y_on_partline(li.get_end_y() , li2) == false))
						li.move_last_point(li.get_end_x(), y);
				}
			}
			else if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_start = x;
				li1.y_start = y;
				li1.x_end = x;
				li2.x_start = x;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						else
							li.move_last_point(x, y);
					}
					// X
					if((li.start_attached_to_line == 1 && li.start_attached_to == this) && (is_x_on_partline(li.get_start_x(), li2) == false) )					
						li.move_first_point(x, li.get_start_y());
					if((li.end_attached_to_line == 1 && li.end_attached_to == this) && (is_x_on_partline(li.get_end_x(), li2) == false) )
					{						
						li.move_last_point(x, li.get_end_y());
					}
				}
			}
			// The earlier invalidation erased the old position; this one paints the new one.
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
		}
		else // endast en dellinje
		{			
			// get(0) throws if the list is empty, so at least one part is required.
			Linje li1 = (Linje) dellinjelista.get(0);
			// The first time only, a perpendicular part is appended, anchored at the old end, so
			// the far end stays fixed; one_time_flag blocks further splitting until
			// set_one_time_flag. Example: (100,100)-(200,100) moved to (80,150) becomes
			// (80,150)-(200,150) and (200,150)-(200,100).
			if(one_time_flag == 0)
			{
				dellinjelista.add(new Linje(this));
				Linje li2 = (Linje) dellinjelista.get(1);
				li2.x_end = li1.x_end;
				li2.y_end = li1.y_end;
				if(li1.rikt_flagga == 1) // orientation = 1
				{
					li2.rikt_flagga = 2;
					li2.x_start = li1.x_end;				
				}
				else
				{
					li2.rikt_flagga = 1;
					li2.y_start = li1.y_end;				
				}
				one_time_flag = 1;				
			}
			Linje li2 = (Linje) dellinjelista.get(1);
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.x_start = x;
				li1.y_start = y;
				li1.y_end = y;
				li2.y_start = y;
				// Only ends recorded on part 0 are considered in the single-part case.
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) )
							li.move_last_point(li.get_end_x(), y);
						else
							li.move_last_point(x, y);
					}					
				}
			}
			else if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_start = x;
				li1.y_start = y;
				li1.x_end = x;
				li2.x_start = x;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						else
							li.move_last_point(x, y);
					}					
				}
			}
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
		}
	}
	
	/**
	 * Mirror of move_first_point for the end: the last part moves to (x,y) and the second-to-last
	 * part's far end follows; attachments are matched against indices size-1 and size-2.
	 */
	public void move_last_point(int x, int y)
	{
		System.out.println("move_last_point");
		if(dellinjelista.size() >= 2)
		{
			Linje li1 = (Linje) dellinjelista.getLast();
			Linje li2 = (Linje) dellinjelista.get(dellinjelista.size()-2);
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.x_end = x;
				li1.y_end = y;
				li1.y_start = y;
				li2.y_end = y;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i); // X
					if(li.start_attached_to_line == dellinjelista.size()-1 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) )
							li.move_last_point(li.get_end_x(), y);
						else
							li.move_last_point(x, y);
					}
					// Y
					if((li.start_attached_to_line == dellinjelista.size()-2 && li.start_attached_to == this) && (is_y_on_partline(li.get_start_y(), li2) == false) )
						li.move_first_point(li.get_start_x(), y);
					if((li.end_attached_to_line == dellinjelista.size()-2 && li.end_attached_to == this) && (is_y_on_partline(li.get_end_y() , li2) == false))
						li.move_last_point(li.get_end_x(), y);
				}
			}
			else if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_end = x;
				li1.y_end = y;
				li1.x_start = x;
				li2.x_end = x;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == dellinjelista.size()-1 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						else
							li.move_last_point(x, y);
					}
					// X
					if((li.start_attached_to_line == dellinjelista.size()-2 && li.start_attached_to == this) && (is_x_on_partline(li.get_start_x(), li2) == false) )					
						li.move_first_point(x, li.get_start_y());
					if((li.end_attached_to_line == dellinjelista.size()-2 && li.end_attached_to == this) && (is_x_on_partline(li.get_end_x(), li2) == false) )
					{						
						li.move_last_point(x, li.get_end_y());
					}
				}
			}
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
		}
		else // endast en dellinje
		{			
			// Single part: a perpendicular part is prepended, anchored at the old start. Example:
			// (100,100)-(200,100) moved to (220,150) becomes (100,100)-(100,150) and
			// (100,150)-(220,150).
			Linje li1 = (Linje) dellinjelista.getLast();
			if(one_time_flag == 0)
			{
				dellinjelista.addFirst(new Linje(this));
				Linje li2 = (Linje) dellinjelista.get(dellinjelista.size()-2);
				li2.x_start = li1.x_start;
				li2.y_start = li1.y_start;
				if(li1.rikt_flagga == 1) // orientation = 1
				{
					li2.rikt_flagga = 2;
					li2.x_end = li1.x_start;				
				}
				else
				{
					li2.rikt_flagga = 1;
					li2.y_end = li1.y_start;				
				}
				one_time_flag = 1;				
			}
			// After addFirst the original part sits at index 1 and the new one at index 0.
			Linje li2 = (Linje) dellinjelista.get(dellinjelista.size()-2);
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.x_end = x;
				li1.y_end = y;
				li1.y_start = y;
				li2.y_end = y;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					// With two parts, the test matches ends recorded as 0; they are renumbered to
					// 1 because the original part moved to index 1.
					if(li.start_attached_to_line + 1 == dellinjelista.size()-1 && li.start_attached_to == this)
					{
						li.start_attached_to_line = 1;
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line + 1 == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						li.end_attached_to_line = 1;
						if( is_x_on_partline(li.get_end_x(), li1) )
							li.move_last_point(li.get_end_x(), y);
						else
							li.move_last_point(x, y);
					}					
				}
			}
			else if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_end = x;
				li1.y_end = y;
				li1.x_start = x;
				li2.x_end = x;
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line + 1 == dellinjelista.size()-1 && li.start_attached_to == this)
					{						
						li.start_attached_to_line = 1;
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						else
							li.move_first_point(x, y);
					}
					if(li.end_attached_to_line + 1 == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						li.end_attached_to_line = 1;
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						else
							li.move_last_point(x, y);
					}					
				}
			}
			li1.uppdatera_dellinjes_area();
			li2.uppdatera_dellinjes_area();
		}
	}
	
	/**
	 * Re-enables the one-time split in move_first_point and move_last_point.
	 */
	public void set_one_time_flag()
	{
		one_time_flag = 0;
	}
	
	/**
	 * Reverses the line's direction: each part's ends are swapped in place and the parts are
	 * collected in reverse order into a new list that replaces dellinjelista, so the old first
	 * part becomes the last.
	 */
	public void reverse_dellinjelista()
	{
		LinkedList list = new LinkedList();		
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
			int temp = li.x_start;
			li.x_start = li.x_end;
			li.x_end = temp;
			temp = li.y_start;
			li.y_start = li.y_end;
			li.y_end = temp;
			list.addFirst(li);
		}
		dellinjelista = list;
	}
	
	/**
	 * Joins neighbouring parts that have the same direction by giving the first the second's end.
	 * Example: horizontal parts (0,0)-(10,0), (10,0)-(20,0) and (20,0)-(30,0) collapse into
	 * (0,0)-(30,0).
	 */
	public void merge_same()
	{
		for(int i = 0; i < dellinjelista.size()-1; i++)
		{
			Linje li1 = (Linje) dellinjelista.get(i);
			Linje li2 = (Linje) dellinjelista.get(i+1);
			if(li1.rikt_flagga == li2.rikt_flagga)
			{
				li1.x_end = li2.x_end;
				li1.y_end = li2.y_end;
				dellinjelista.remove(li2);
				// Stepping back makes the merged part be compared with its new neighbour; at i=0
				// this gives -1, which the loop turns back into 0.
				i--;
			}
		}
	}
	
	/**
	 * Throws NoSuchElementException on an empty list, as does get_first_dellinje.
	 */
	public Linje get_sista_dellinjen()
	{
		Linje li = (Linje) dellinjelista.getLast();
		return li;
	}
	
	public Linje get_first_dellinje()
	{
		Linje li = (Linje) dellinjelista.getFirst();
		return li;
	}
	
	/**
	 * Used after a colour change so every part is repainted in the new mark colour.
	 */
	public void uppdatera_alla_dellinjers_area()
	{
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
			li.uppdatera_dellinjes_area();
		}
	}
	
	public void uppdatera_sista_dellinjen()
	{
		Linje li = (Linje) dellinjelista.getLast();
		li.uppdatera_dellinjes_area();		
	}
	
	public void uppdatera_first_dellinjen()
	{
		Linje li = (Linje) dellinjelista.getFirst();
		li.uppdatera_dellinjes_area();	
	}
	
	/**
	 * Requests a repaint of the part's bounding box widened by 50 px on every side. Example: a
	 * horizontal part from x 200 to 100 at y 80 gives redraw(50, 30, 200, 100). A direction of 0
	 * requests nothing.
	 */
	public void uppdatera_dellinjes_area()
	{
		int vidd = 50;
		if(rikt_flagga == 1 || rikt_flagga == 3) // orientation = 1
		{
			if(x_start <= x_end)
				canvas.redraw(x_start-vidd, y_start-vidd, (x_end-x_start)+2*vidd,    2*vidd, true);
			if(x_start > x_end)
				canvas.redraw(x_end-vidd, y_start-vidd, (x_start-x_end)+2*vidd,    2*vidd, true);
		}
		else if(rikt_flagga == 2 || rikt_flagga == 4)
		{
			if(y_start <= y_end)
				canvas.redraw(x_start-vidd, y_start-vidd, 2*vidd,    (y_end-y_start)+2*vidd, true);
			if(y_start > y_end)
				canvas.redraw(x_start-vidd, y_end-vidd, 2*vidd,    (y_start-y_end)+2*vidd, true);
		}		
	}
	
	//*******************************************
	//*** Metod som ritar alla dellinjerna av
	//*********Linje****************************
	public void rita_alla_dellinjer()
	{		
		// Paints in layers: parts first, then dots for lines attached here, then the one-shot
		// marker, the label and the one-shot script name. Everything goes through gc, so set_GC
		// must have supplied it.
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
		 	rita_dellinje(li);		 	
		}
		// The dots sit at the endpoints of the lines attached here, which lie on this line's
		// parts.
		for(int i = 0; i < attached_lines_list.size(); i++)
		{
			Linje li = (Linje) attached_lines_list.get(i);
			draw_attachment_point(li);			
		}
		// Clearing the flag after drawing makes the marker appear on a single paint only.
		if(sim_flag == 1)
		{
			draw_attachment_point_xy(x_now, y_now);
			sim_flag = 0;
		}
		if(title != "")
			draw_line_name();
				
		if(draw_script_name_flag == 1)
		{
			draw_script_name();
			draw_script_name_flag = 0;
		}
	}
	
	/**
	 * Draws with this line's gc and display rather than the part's, so parts need neither. Colour
	 * precedence: red (2) and blue (1) over white (loop_end_flag) over black (0).
	 */
	public void rita_dellinje(Linje l)
	{
		if(mark_flag == 0)
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));		
		if(loop_end_flag)
			gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		if(mark_flag == 1)
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLUE));
		if(mark_flag == 2)
			gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		
		gc.setLineWidth(2);
		gc.drawLine(l.x_start, l.y_start, l.x_end, l.y_end);		
	}
	
	/**
	 * Fills a 10 px dot centred on the attached line's end, start or both, depending on its
	 * line_connection_type, then resets the gc background.
	 */
	public void draw_attachment_point(Linje li) // fyller den svarta cirkeln(koppling till annan linje) vid linjeandpunkt
	{
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		if(li.line_connection_type == 1)
			gc.fillArc(li.get_sista_dellinjen().x_end-5, li.get_sista_dellinjen().y_end-5, 10, 10, 0, 360);
		else if(li.line_connection_type == 2)
			gc.fillArc(li.get_first_dellinje().x_start-5, li.get_first_dellinje().y_start-5, 10, 10, 0, 360);
		else if(li.line_connection_type == 3)
		{
			gc.fillArc(li.get_sista_dellinjen().x_end-5, li.get_sista_dellinjen().y_end-5, 10, 10, 0, 360);
			gc.fillArc(li.get_first_dellinje().x_start-5, li.get_first_dellinje().y_start-5, 10, 10, 0, 360);
		}
		
		// When GoSim.rgb is null the system widget background is restored; otherwise
		// GoSim.set_background is given the stored colour.
		if(GoSim.rgb == null)	
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		else
			GoSim.set_background(gc, GoSim.rgb);
	}
	
	/**
	 * Creates a 20 pt font for each call and disposes it at the end. The text goes 2 px right of
	 * the first part's start, or 31 px left when out_box.orientation is 1; any other orientation
	 * of an existing out_box draws nothing.
	 */
	public void draw_script_name() // ritar graffskripts namn
	{
		Font font = new Font(display, new FontData("Arial", 20, SWT.NORMAL));
		gc.setFont(font);
		Linje li = get_first_dellinje();
		if(out_box != null)
		{
			if(out_box.orientation == 0)
			{
				gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
				gc.drawText(script_name, li.x_start+2, li.y_start, true);
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
			else if(out_box.orientation == 1)
			{
				gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
				gc.drawText(script_name, li.x_start-31, li.y_start, true);
				gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
			}
		}
		else
		{
			gc.setForeground(display.getSystemColor(SWT.COLOR_DARK_RED));
			gc.drawText(script_name, li.x_start+2, li.y_start, true);
			gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		}
		font.dispose();
	}
	
	/**
	 * Centres the label on the first part using a 12 pt font. Example: a horizontal part from x
	 * 100 to 200 with text 20 px wide gives x = 100 + 50 - 10 = 140, one pixel below the line.
	 */
	public void draw_line_name() // ritar linjenamn
	{
		Font font = new Font(display, new FontData("Arial", 12, SWT.NORMAL));
		gc.setFont(font);
		Linje li = get_first_dellinje();
		int x = 0, y = 0;
		if(li.rikt_flagga == 1)
		{
			y = li.y_start + 1;
			if(x_start <= x_end)
				x = li.x_start + (li.x_end - li.x_start)/2 - gc.textExtent(title).x/2;
			if(x_start > x_end)
				x = li.x_end + (li.x_start - li.x_end)/2 - gc.textExtent(title).x/2;
		}
		else if(li.rikt_flagga == 2)
		{
			// Vertical first part: the label sits 2 px right of the line, or ends 2 px left of it
			// when out_box.orientation is 1, centred on the part's height. For any other
			// direction, x and y stay 0.
			x = li.x_start + 2;
			if(out_box != null && out_box.orientation == 1)
				x = li.x_start - gc.textExtent(title).x -2;
			if(y_start <= y_end)
				y = li.y_start + (li.y_end - li.y_start)/2 - gc.textExtent(title).y/2;
			if(y_start > y_end)
				y = li.y_end + (li.y_start - li.y_end)/2 - gc.textExtent(title).y/2;
		}			
		gc.drawText(title, x, y, true);
		font.dispose();
	}
	
	/**
	 * Same 10 px dot as draw_attachment_point, at a free position, followed by the same background
	 * reset.
	 */
	public void draw_attachment_point_xy(int x, int y) // ritar den svarta cirkeln vid (x, y) under simulering
	{
		gc.setBackground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.fillArc(x-5, y-5, 10, 10, 0, 360);		
		if(GoSim.rgb == null)				
			gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		else
			GoSim.set_background(gc, GoSim.rgb);
	}
	
	/**
	 * Moves only the first part's start; unlike move_first_point, neighbouring parts and attached
	 * lines are not adjusted.
	 */
	public void set_start_xy(int x, int y)
	{
		Linje li = (Linje) dellinjelista.getFirst();
		li.x_start = x;
		li.y_start = y;
	}
	
	public void set_end_xy(int x, int y)
	{
		Linje li = (Linje) dellinjelista.getLast();
		li.x_end = x;
		li.y_end = y;
	}
	
	/**
	 * The endpoint getters read the chain: the start from the first part, the end from the last.
	 */
	public int get_start_x()
	{
		Linje li = (Linje) dellinjelista.getFirst();
		return li.x_start;
	}
	
	public int get_start_y()
	{
		Linje li = (Linje) dellinjelista.getFirst();
		return li.y_start;
	}
	
	public int get_end_x()
	{
		Linje li = (Linje) dellinjelista.getLast();		
		return li.x_end;
	}
	
	public int get_end_y()
	{
		Linje li = (Linje) dellinjelista.getLast();	
		return li.y_end;
	}
	
	/**
	 * Draws the L from the line's own fields straight onto the gc; redraw1 and redraw_last draw
	 * one straight segment. None of them invalidates the canvas.
	 */
	public void redraw()
	{
		gc.drawLine(x_start, y_start, x_end, y_start);
		gc.drawLine(x_end, y_start, x_end, y_end);
	}
	
	public void redraw1()
	{
		gc.drawLine(x_start, y_start, x_end, y_end);
	}
	
	public void redraw_last()
	{
		Linje li = (Linje) dellinjelista.getLast();
		gc.drawLine(li.x_start, li.y_start, li.x_end, li.y_end);		
	}
		
	/**
	 * Uses strict comparisons, so the tolerance is 4 px each way. Example: with the end at
	 * (100,100), x from 96 to 104 hits, 95 does not.
	 */
	public boolean is_over_end (int x, int y)
	{
		int vidd = 5;
		Linje li = (Linje) dellinjelista.getLast();
		if( (x < li.x_end + vidd && x > li.x_end - vidd) && (y < li.y_end + vidd && y > li.y_end - vidd) )
			return true;
		return false;
	}
	
	/**
	 * Same test on the first part's start with a 10 px bound, so x from 91 to 109 hits around a
	 * start at 100.
	 */
	public boolean is_over_start (int x, int y)
	{
		int vidd = 10;
		Linje li = (Linje) dellinjelista.getFirst();
		if( (x < li.x_start + vidd && x > li.x_start - vidd) && (y < li.y_start + vidd && y > li.y_start - vidd) )
			return true;
		return false;
	}
		
	/**
	 * Returns the index of the first part whose span, widened by 10 px inclusive across it,
	 * contains the point, or -1 when none does; parts with direction 3 or 4 never match. Example:
	 * part (100,50)-(200,50) with point (150,58) returns its index; (150,61) misses.
	 */
	public int is_over_line (int x, int y)
	{
		int vidd = 10;
		int xmin = 0, xmax =0, ymin = 0, ymax = 0;
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);		
			if(li.rikt_flagga == 1)
			{				
				if(li.x_start < li.x_end)
				{
					xmin = li.x_start;
					xmax = li.x_end;
				}
				else
				{
					xmin = li.x_end;
					xmax = li.x_start;
				}
				if(x >= xmin && x <= xmax && (y <= li.y_start + vidd && y >= li.y_start - vidd) )
					return i;
			}
			else if(li.rikt_flagga == 2)
			{
				if(li.y_start < li.y_end)
				{
					ymin = li.y_start;
					ymax = li.y_end;
				}
				else
				{
					ymin = li.y_end;
					ymax = li.y_start;
				}				
				if( (x <= li.x_start + vidd && x >= li.x_start - vidd) && (y >= ymin && y <= ymax) )					
					return i;
			}
		}	
		return -1;
	}
	
	/**
	 * Hangs li's end (endflag) or start on this line at (x,y); the point must lie over a part,
	 * since a miss from is_over_line makes get(-1) throw IndexOutOfBoundsException. li is added to
	 * attached_lines_list on every call.
	 */
	public void attach_line(int x, int y, Linje li, boolean endflag)
	{
		attached_lines_list.add(li);
		if(endflag) // annars start
			li.end_attached_to = this;
		else
			li.start_attached_to = this;
		Linje li1 = (Linje) dellinjelista.get(is_over_line(x, y));
		
		// Snaps li's end onto the part: a horizontal part fixes y to the part's y (point (150,55)
		// on a part at y 50 becomes (150,50)); a vertical part fixes x.
		if(li1.rikt_flagga == 1)
		{
			if(endflag) // annars start
				li.move_last_point(x, li1.y_start);
			else // annars start
				li.move_first_point(x, li1.y_start);
		}
		else if(li1.rikt_flagga == 2)
		{
			if(endflag) // annars start
				li.move_last_point(li1.x_start, y);
			else // annars start
				li.move_first_point(li1.x_start, y);
		}
		
		// State changes: 0 plus end gives 1, 2 plus end gives 3, 0 plus start gives 2, 1 plus
		// start gives 3; attaching an end that is already attached leaves the type as it is.
		if(endflag && li.line_connection_type == 2)   //2=start, 3=bade
			li.line_connection_type = 3;   // 0 = ingen, 1 = slutet, 2 = start,  
		else if(endflag && li.line_connection_type == 0)
			li.line_connection_type = 1;
		else if(endflag == false && li.line_connection_type == 1)
			li.line_connection_type = 3;
		else if(endflag == false && li.line_connection_type == 0)
			li.line_connection_type = 2;
		
		// Must come after the snap, because set_attached_to_line hit-tests li's current endpoints
		// against their hosts.
		set_attached_to_line(li);
		li.uppdatera_alla_dellinjers_area();
		uppdatera_alla_dellinjers_area();
	}
	
	/**
	 * Derives the part indices from geometry via is_over_line on the host; an endpoint not over
	 * any part gets -1. Type 3 recomputes both ends, each against its own host.
	 */
	public void set_attached_to_line(Linje li)
	{
		if(li.line_connection_type == 1)
			li.end_attached_to_line = li.end_attached_to.is_over_line(li.get_end_x(), li.get_end_y());
		if(li.line_connection_type == 2)
			li.start_attached_to_line =  li.start_attached_to.is_over_line(li.get_start_x(), li.get_start_y());
		if(li.line_connection_type == 3)
		{
			li.end_attached_to_line =  li.end_attached_to.is_over_line(li.get_end_x(), li.get_end_y());
			li.start_attached_to_line =  li.start_attached_to.is_over_line(li.get_start_x(), li.get_start_y());
		}		
	}
	
	/**
	 * Reverses attach_line's type change, then breaks both sides of the link; the host for that
	 * end must not be null, or the list access throws NullPointerException.
	 */
	public void remove_line_connection(boolean endflag)
	{
		if(endflag && line_connection_type == 1)  
		{			
			line_connection_type = 0;
		}		
		else if(endflag && line_connection_type == 3)  //3 = start/slut
		{			
			line_connection_type = 2;
		}	
		else if(endflag == false && line_connection_type == 2)  
		{			
			line_connection_type = 0;
		}		
		else if(endflag == false && line_connection_type == 3)  //3 = start/slut
		{			
			line_connection_type = 1;
		}
		
		// remove takes out one occurrence, matching the single add made by attach_line for this
		// end.
		if(endflag)
		{
			end_attached_to.attached_lines_list.remove(this);  
			end_attached_to = null;
			end_attached_to_line = -1;
		}		
		else
		{
			start_attached_to.attached_lines_list.remove(this);
			start_attached_to = null;
			start_attached_to_line = -1;
		}		
	}
	
	/**
	 * Works on a copy because remove_line_connection removes entries from attached_lines_list
	 * while this loop runs.
	 */
	public void disconnect_all_lines()
	{	
		// remove_line_connection tar bort linjen ur attached_lines_list, sa iterera over en kopia
		LinkedList lines = new LinkedList(attached_lines_list);
		for(int i = 0; i < lines.size(); i++)
		{
			Linje li = (Linje) lines.get(i);
			// A line attached by both ends appears twice; the first visit clears both links, so on
			// the second visit neither field equals this anymore.
			if(li.end_attached_to == this)
				li.remove_line_connection(true);
			if(li.start_attached_to == this)
				li.remove_line_connection(false);
		}		
	}
	
	public void set_output_number(int n)
	{
		output_number = n;
	}
	
	public void set_input_number(int n)
	{
		input_number = n;
	}
	
	public int get_output_number()
	{
		return output_number;
	}
	
	public int get_input_number()
	{
		return input_number;
	}
	
	//***************************************************************************************
	//*** flyttar dellinjen med nummer index och de anslutna linjerna, med snap mot
	//*** grannlinjerna; vid fast start/slut laggs nya dellinjer till
	//***************************************************************************************
	public void manipulate_line(int x, int y, boolean mouse_up)
	{
		// Drags part number index across its direction and snaps it to a neighbouring parallel
		// part within 5 px. A free first or last part moves its endpoint, any middle part keeps
		// both endpoints, and a fixed first or last part first gets a zero-length stub so it can
		// be handled as a middle part.
		int vidd = 5;
		boolean snap_flag = false;
		boolean snap_flag_second = false;
		// Erases every part's old area before the coordinates change; the call at the end paints
		// the new ones.
		uppdatera_alla_dellinjers_area();
		
		// Free start: no output number and no host for the start, with at least two parts to
		// adjust.
		if(index == 0 && output_number == 0 && start_attached_to == null && dellinjelista.size() > 1)
		{
			Linje li1 = (Linje) dellinjelista.get(0);		
			Linje li2 = (Linje) dellinjelista.get(1);
			
			// Example: part 0 horizontal at y 100 from x 50 to 150, part 1 vertical at x 150 from
			// 100 to 200, part 2 at y 200. Dragging to y 197 lies within 5 of 200, so part 0 moves
			// to 200 and part 1 shrinks to the point (150,200).
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.y_start = y;
				li1.y_end = y;
				li2.y_start = y;
				if(dellinjelista.size() > 2)
				{
					Linje li3 = (Linje) dellinjelista.get(2);
					if( Math.abs(y - li3.y_start) <= vidd )
					{
						li1.y_start = li3.y_start;
						li1.y_end = li3.y_start;
						li2.y_start = li3.y_start;
						snap_flag = true;
					}					
				}
				for(int i = 0; i < attached_lines_list.size(); i++)  
				{
					Linje li = (Linje) attached_lines_list.get(i); // X 
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						else
							li.move_first_point(x, y);
						// After the normal follow-up move, ends are moved again to the snapped
						// coordinate so they stay on the snapped part.
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_first_point(li.get_start_x(), li3.y_start);
						}
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) )
						{
							li.move_last_point(li.get_end_x(), y);
							
						}
						else
						{
							li.move_last_point(x, y);
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_last_point(li.get_end_x(), li3.y_start);
						}
					}
					// Y
					if(li.start_attached_to_line == 1 && li.start_attached_to == this)
					{
						// Ends on the vertical part 1 move only if its shortened span no longer
						// contains them; on a snap they go to the corner at the third part's
						// start.
						if(is_y_on_partline(li.get_start_y(), li2) == false)
						{
							li.move_first_point(li.get_start_x(), y);							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_first_point(li3.x_start, li3.y_start);
						}
					}
					if(li.end_attached_to_line == 1 && li.end_attached_to == this)
					{
						if(is_y_on_partline(li.get_end_y() , li2) == false)
						{
							li.move_last_point(li.get_end_x(), y);							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_last_point(li3.x_start, li3.y_start);
						}
					}
				}
			}
			if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_start = x;
				li1.x_end = x;
				li2.x_start = x;
				if(dellinjelista.size() > 2)
				{
					Linje li3 = (Linje) dellinjelista.get(2);
					if( Math.abs(x - li3.x_start) <= vidd )
					{
						li1.x_start = li3.x_start;
						li1.x_end = li3.x_start;
						li2.x_start = li3.x_start;
						snap_flag = true;
					}					
				}
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == 0 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						else
							li.move_first_point(x, y);
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_first_point(li3.x_start, li.get_start_y());
						}
					}
					if(li.end_attached_to_line == 0 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						else
							li.move_last_point(x, y);
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_last_point(li3.x_start, li.get_end_y());
						}
					}
					// X
					if(li.start_attached_to_line == 1 && li.start_attached_to == this)
					{
						if(is_x_on_partline(li.get_start_x(), li2) == false)
						{
							li.move_first_point(x, li.get_start_y());							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_first_point(li3.x_start, li3.y_start);
						}						
					}
					if(li.end_attached_to_line == 1 && li.end_attached_to == this)
					{
						if(is_x_on_partline(li.get_end_x(), li2) == false)
						{
							li.move_last_point(x, li.get_end_y());							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(2);
							li.move_last_point(li3.x_start, li3.y_start);
						}
					}
				}
			}	
			// Cleanup happens only on release, so during the drag a collapsed part is kept and the
			// user can pull the part away again.
			if(mouse_up && snap_flag)
			{
				remove_excess_partlines_for_start_manipulation();			
				// Called after the part list may have changed shape.
				GoSim.update_line_connections();
			}
		}
		// Free end: the mirror of the start case, using the last, second-to-last and third-to-last
		// parts.
		if(index == dellinjelista.size()-1 && input_number == 0 && end_attached_to == null && dellinjelista.size() > 1)
		{
			Linje li1 = (Linje) dellinjelista.get(dellinjelista.size()-1);		
			Linje li2 = (Linje) dellinjelista.get(dellinjelista.size()-2);
			
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				li1.y_start = y;
				li1.y_end = y;
				li2.y_end = y;
				if(dellinjelista.size() > 2)
				{
					Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
					if( Math.abs(y - li3.y_start) <= vidd )
					{
						li1.y_start = li3.y_start;
						li1.y_end = li3.y_start;
						li2.y_end = li3.y_start;
						snap_flag = true;
					}					
				}
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i); // X 
					if(li.start_attached_to_line == dellinjelista.size()-1 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) )
							li.move_first_point(li.get_start_x(), y);
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_first_point(li.get_start_x(), li3.y_start);
						}
					}
					if(li.end_attached_to_line == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) )
						{
							li.move_last_point(li.get_end_x(), y);
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_last_point(li.get_end_x(), li3.y_start);
						}
					}
					// Y
					if(li.start_attached_to_line == dellinjelista.size()-2 && li.start_attached_to == this)
					{
						if(is_y_on_partline(li.get_start_y(), li2) == false)
						{
							li.move_first_point(li.get_start_x(), y);							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_first_point(li3.x_end, li3.y_start);
						}
					}
					if(li.end_attached_to_line == dellinjelista.size()-2 && li.end_attached_to == this)
					{
						if(is_y_on_partline(li.get_end_y() , li2) == false)
						{
							li.move_last_point(li.get_end_x(), y);							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_last_point(li3.x_end, li3.y_start);
						}
					}
				}
			}
			if(li1.rikt_flagga == 2) // orientation = 2
			{
				li1.x_start = x;
				li1.x_end = x;
				li2.x_end = x;
				if(dellinjelista.size() > 2)
				{
					Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
					if( Math.abs(x - li3.x_start) <= vidd )
					{
						li1.x_start = li3.x_start;
						li1.x_end = li3.x_start;
						li2.x_end = li3.x_start;
						snap_flag = true;
					}					
				}
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i);
					if(li.start_attached_to_line == dellinjelista.size()-1 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) )
							li.move_first_point(x, li.get_start_y());
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_first_point(li3.x_end, li.get_start_y());
						}
					}
					if(li.end_attached_to_line == dellinjelista.size()-1 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) )
							li.move_last_point(x, li.get_end_y());
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_last_point(li3.x_end, li.get_end_y());
						}
					}
					// X
					if(li.start_attached_to_line == dellinjelista.size()-2 && li.start_attached_to == this)
					{
						if(is_x_on_partline(li.get_start_x(), li2) == false)
						{
							li.move_first_point(x, li.get_start_y());							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_first_point(li3.x_end, li3.y_end);
						}
					}
					if(li.end_attached_to_line == dellinjelista.size()-2 && li.end_attached_to == this)
					{
						if(is_x_on_partline(li.get_end_x(), li2) == false)
						{
							li.move_last_point(x, li.get_end_y());							
						}
						if(snap_flag)
						{
							Linje li3 = (Linje) dellinjelista.get(dellinjelista.size()-3);
							li.move_last_point(li3.x_end, li3.y_end);
						}
					}
				}
			}	
			if(mouse_up && snap_flag)
			{
				remove_excess_partlines_for_end_manipulation();
				GoSim.update_line_connections();
			}
		}
		// Middle part: its two neighbours stretch so both ends of the whole line stay in place.
		if((index >= 1 && index <= dellinjelista.size()-2))
		{
			Linje li1 = (Linje) dellinjelista.get(index-1);
			Linje li2 = (Linje) dellinjelista.get(index);
			Linje li3 = (Linje) dellinjelista.get(index+1);
			
			if(li2.rikt_flagga == 1) // orientation = 1
			{				
				li1.y_end = y;
				li2.y_start = y;
				li2.y_end = y;
				li3.y_start = y;
				// The previous part's start is tried first, and the next part's end only if that
				// fails. Example: part index-1 (150,50)-(150,100) with a drag to y 53 snaps to 50,
				// which collapses that part to (150,50).
				if( Math.abs(y - li1.y_start) <= vidd )
				{					
					li1.y_end = li1.y_start;
					li2.y_start = li1.y_start;
					li2.y_end = li1.y_start;
					li3.y_start = li1.y_start;
					snap_flag = true;
				}
				if( Math.abs(y - li3.y_end) <= vidd && snap_flag == false)
				{
					li1.y_end = li3.y_end;
					li2.y_start = li3.y_end;
					li2.y_end = li3.y_end;
					li3.y_start = li3.y_end;
					snap_flag_second = true;
				}
				// Ends on the dragged part always follow it, then go to the snapped value; ends on
				// the neighbours move only once they fall outside the new spans.
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i); // X 
					if(li.start_attached_to_line == index-1 && li.start_attached_to == this)
					{
						if( is_y_on_partline(li.get_start_y(), li1) == false )
							li.move_first_point(li.get_start_x(), y);
						if(snap_flag)
							li.move_first_point(li.get_start_x(), li1.y_start);
					}
					if(li.end_attached_to_line == index-1 && li.end_attached_to == this)
					{
						if( is_y_on_partline(li.get_end_y(), li1) == false )
						{
							li.move_last_point(li.get_end_x(), y);
						}
						if(snap_flag)
							li.move_last_point(li.get_end_x(), li1.y_start);
					}
					if(li.start_attached_to_line == index && li.start_attached_to == this)
					{
						li.move_first_point(li.get_start_x(), y);
						if(snap_flag)
							li.move_first_point(li.get_start_x(), li1.y_start);
						else if(snap_flag_second)
							li.move_first_point(li.get_start_x(), li3.y_end);
					}
					if(li.end_attached_to_line == index && li.end_attached_to == this)
					{						
						li.move_last_point(li.get_end_x(), y);
						if(snap_flag)
							li.move_last_point(li.get_end_x(), li1.y_start);
						else if(snap_flag_second)
							li.move_last_point(li.get_end_x(), li3.y_end);
					}
					// Y
					if(li.start_attached_to_line == index+1 && li.start_attached_to == this)
					{
						if(is_y_on_partline(li.get_start_y(), li3) == false)
						{
							li.move_first_point(li.get_start_x(), y);	
						}
						if(snap_flag_second)
							li.move_first_point(li.get_start_x(), li3.y_end);
					}
					if(li.end_attached_to_line == index+1 && li.end_attached_to == this)
					{
						if(is_y_on_partline(li.get_end_y(), li3) == false)
						{
							li.move_last_point(li.get_end_x(), y);							
						}
						if(snap_flag_second)
							li.move_last_point(li.get_end_x(), li3.y_end);
					}
				}
			}
			// Vertical middle part: the same steps with x in place of y.
			if(li2.rikt_flagga == 2) // orientation = 2
			{
				li1.x_end = x;
				li2.x_start = x;
				li2.x_end = x;
				li3.x_start = x;
				if( Math.abs(x - li1.x_start) <= vidd )
				{					
					li1.x_end = li1.x_start;
					li2.x_start = li1.x_start;
					li2.x_end = li1.x_start;
					li3.x_start = li1.x_start;
					snap_flag = true;
				}
				if( Math.abs(x - li3.x_end) <= vidd && snap_flag == false)
				{
					li1.x_end = li3.x_end;
					li2.x_start = li3.x_end;
					li2.x_end = li3.x_end;
					li3.x_start = li3.x_end;
					snap_flag_second = true;
				}
				for(int i = 0; i < attached_lines_list.size(); i++)
				{
					Linje li = (Linje) attached_lines_list.get(i); // X 
					if(li.start_attached_to_line == index-1 && li.start_attached_to == this)
					{
						if( is_x_on_partline(li.get_start_x(), li1) == false )
							li.move_first_point(x, li.get_start_y());
						if(snap_flag)
							li.move_first_point(li1.x_start, li1.y_start);
					}
					if(li.end_attached_to_line == index-1 && li.end_attached_to == this)
					{
						if( is_x_on_partline(li.get_end_x(), li1) == false )
						{
							li.move_last_point(x, li.get_end_y());
						}
						if(snap_flag)
							li.move_last_point(li1.x_start, li1.y_start);
					}
					if(li.start_attached_to_line == index && li.start_attached_to == this)
					{
						li.move_first_point(x, li.get_start_y());
						if(snap_flag)
							li.move_first_point(li1.x_start, li.get_start_y());
						if(snap_flag_second)
							li.move_first_point(li3.x_end, li.get_start_y());
					}
					if(li.end_attached_to_line == index && li.end_attached_to == this)
					{						
						li.move_last_point(x, li.get_end_y());
						if(snap_flag)
							li.move_last_point(li1.x_start, li.get_end_y());
						if(snap_flag_second)
							li.move_last_point(li3.x_end, li.get_end_y());
					}
					// Y
					if(li.start_attached_to_line == index+1 && li.start_attached_to == this)
					{
						if(is_x_on_partline(li.get_start_x(), li3) == false)
						{
							li.move_first_point(x, li.get_start_y());	
						}
						if(snap_flag_second)
							li.move_first_point(li3.x_end, li.get_start_y());
					}
					if(li.end_attached_to_line == index+1 && li.end_attached_to == this)
					{
						if(is_x_on_partline(li.get_end_x(), li3) == false)
						{
							li.move_last_point(x, li.get_end_y());							
						}
						if(snap_flag_second)
							li.move_last_point(li3.x_end, li.get_end_y());
					}
				}
			}
			// Either snap leaves a collapsed part, so cleanup runs on release.
			if(mouse_up && (snap_flag || snap_flag_second ) )
			{
				remove_excess_partlines_for_middle_manipulation();
				GoSim.update_line_connections();
			}
		}
		// Fixed start while dragging: a zero-length perpendicular stub is inserted in front (and
		// one at the end for a single part), so the fixed point stays put. Example:
		// (100,100)-(200,100) dragged to y 150 becomes (100,100)-(100,150), (100,150)-(200,150)
		// and (200,150)-(200,100).
		if(index == 0 && (output_number > 0 || start_attached_to != null) && mouse_up == false)
		{
			Linje li1 = (Linje) dellinjelista.get(index);
			
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				if(dellinjelista.size() == 1)
				{										
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 2, canvas, shell) );
					dellinjelista.add(2, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );					
				}
				else if(dellinjelista.size() > 1)
				{					
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 2, canvas, shell) );					
				}				
			} 
			if(li1.rikt_flagga == 2) // orientation = 2
			{				
				if(dellinjelista.size() == 1)
				{					
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 1, canvas, shell) );
					dellinjelista.add(2, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );					
				}
				else if(dellinjelista.size() > 1)
				{
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 1, canvas, shell) );									
				}
			}
			GoSim.update_line_connections();
			// The dragged part now sits at index 1; later drag events address it there as a middle
			// part.
			index = 1;			
			
			// With index 1 and at least three parts, the recursive call matches only the middle
			// case, so it does not recurse again.
			manipulate_line(x, y, false);
		}
		// Fixed end while dragging: a stub goes right after the part, which leaves index pointing
		// at the same part, now second to last; a single part also gets a front stub and index 1.
		if(index == dellinjelista.size()-1 && (input_number > 0 || end_attached_to != null) && mouse_up == false)
		{
			Linje li1 = (Linje) dellinjelista.get(index);
			
			if(li1.rikt_flagga == 1) // orientation = 1
			{
				if(dellinjelista.size() == 1)
				{										
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 2, canvas, shell) );
					dellinjelista.add(2, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );
					index = 1;
				}
				else if(dellinjelista.size() > 1)
				{
					dellinjelista.add(index+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );					
				}				
			} 
			if(li1.rikt_flagga == 2) // orientation = 2
			{				
				if(dellinjelista.size() == 1)
				{					
					dellinjelista.add(0, new Linje(li1.x_start, li1.y_start, li1.x_start, li1.y_start, 1, canvas, shell) );
					dellinjelista.add(2, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );
					index = 1;
				}
				else if(dellinjelista.size() > 1)
				{
					dellinjelista.add(index+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );									
				}
			}
			GoSim.update_line_connections();
			manipulate_line(x, y, false);
		}		
		// Paints the new positions, including any inserted stubs.
		uppdatera_alla_dellinjers_area();
	}
	
	//*************************************************************************
	//** avlagsnar avledande delstycken nda man andrar i start dvs f.ex de
	//** hammande axellinjerna kring startpunkten
	//*************************************************************************
	public void remove_excess_partlines_for_start_manipulation() 
	{
		// Removes only the first zero-length part found, usually the part that collapsed on the
		// snap.
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
			if(li.x_start == li.x_end && li.y_start == li.y_end)
			{				
				dellinjelista.remove(li);
				break;
			}
		}
				
		// Forward pass over neighbours with equal direction. If the second part runs on past the
		// first, the first takes its end. If it runs back past the first's start, the first takes
		// both of its ends, which moves the free start. Otherwise a zero-length perpendicular stub
		// is inserted so directions alternate again.
		for(int i = 0; i < dellinjelista.size()-1; i++)
		{
			Linje li1 = (Linje) dellinjelista.get(i);
			Linje li2 = (Linje) dellinjelista.get(i+1);
			if(li1.rikt_flagga == li2.rikt_flagga)
			{
				if(li1.rikt_flagga == 1)
				{
					// Example: (50,200)-(150,200) followed by (150,200)-(300,200) merges into
					// (50,200)-(300,200); a following part ending at x 20 would instead leave
					// (150,200)-(20,200).
					if(li1.x_start < li1.x_end)
					{
						if(li2.x_end > li1.x_end)
						{
							li1.x_end = li2.x_end;
							dellinjelista.remove(li2);
						}						
						else if(li2.x_end < li1.x_start)
						{
							li1.x_end = li2.x_end;
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}
						else
						{
							// The stub sits at the first part's end and has the other direction,
							// so the next comparison pairs it with a part of a different
							// direction.
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );
						}
					}
					else if(li1.x_start > li1.x_end)
					{
						if(li2.x_end < li1.x_end)
						{
							li1.x_end = li2.x_end;
							dellinjelista.remove(li2);
						}						
						else if(li2.x_end > li1.x_start)
						{
							li1.x_end = li2.x_end;
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );
						}
					}
				}
				else if(li1.rikt_flagga == 2)
				{					
					if(li1.y_start < li1.y_end)
					{
						if(li2.y_end > li1.y_end)
						{
							li1.y_end = li2.y_end;
							dellinjelista.remove(li2);
						}						
						else if(li2.y_end < li1.y_start)
						{
							li1.y_end = li2.y_end;
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );
						}
					}
					else if(li1.y_start > li1.y_end)
					{
						if(li2.y_end < li1.y_end)
						{
							li1.y_end = li2.y_end;
							dellinjelista.remove(li2);
						}						
						else if(li2.y_end > li1.y_start)
						{
							li1.y_end = li2.y_end;
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );
						}
					}
				}
			}
		}		
	}
	
	//****************************************************************
	//** avlagsnar avledande delstycken nda man andrar i end dvs t.ex 
	//** de hammande axellinjerna kring slutpunkten
	//****************************************************************
	public void remove_excess_partlines_for_end_manipulation() 
	{
		// Same removal of the first zero-length part, for cleanup after the end was dragged.
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
			if(li.x_start == li.x_end && li.y_start == li.y_end)
			{				
				dellinjelista.remove(li);
				break;
			}
		}
				
		// Backward pass in which li1 is the later part. If the earlier part starts beyond li1's
		// start on the far side, li1 takes its start. If it starts past li1's end, li1 takes its
		// ends. Otherwise a stub is inserted between them at the earlier part's end.
		for(int i = dellinjelista.size()-1; i >= 1; i--)
		{
			Linje li1 = (Linje) dellinjelista.get(i);
			Linje li2 = (Linje) dellinjelista.get(i-1);
			if(li1.rikt_flagga == li2.rikt_flagga)
			{
				if(li1.rikt_flagga == 1)
				{
					if(li1.x_start < li1.x_end)
					{
						if(li2.x_start < li1.x_start)
						{
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}						
						else if(li2.x_start > li1.x_end)
						{
							li1.x_end = li2.x_end;
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}
						else
						{
							// Inserting at i keeps li1 after the stub; the next step compares the
							// earlier part with the part before it.
							dellinjelista.add(i, new Linje(li2.x_end, li2.y_end, li2.x_end, li2.y_end, 2, canvas, shell) );
						}
					}
					else if(li1.x_start > li1.x_end)
					{
						if(li2.x_start > li1.x_start)
						{
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}						
						else if(li2.x_start < li1.x_end)
						{
							li1.x_end = li2.x_end;
							li1.x_start = li2.x_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i, new Linje(li2.x_end, li2.y_end, li2.x_end, li2.y_end, 2, canvas, shell) );
						}
					}
				}
				else if(li1.rikt_flagga == 2)
				{
					if(li1.y_start < li1.y_end)
					{
						if(li2.y_start < li1.y_start)
						{
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}						
						else if(li2.y_start > li1.y_end)
						{
							li1.y_end = li2.y_end;
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i, new Linje(li2.x_end, li2.y_end, li2.x_end, li2.y_end, 1, canvas, shell) );
						}
					}
					else if(li1.y_start > li1.y_end)
					{
						if(li2.y_start > li1.y_start)
						{
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}						
						else if(li2.y_start < li1.y_end)
						{
							li1.y_end = li2.y_end;
							li1.y_start = li2.y_start;
							dellinjelista.remove(li2);
						}
						else
						{
							dellinjelista.add(i, new Linje(li2.x_end, li2.y_end, li2.x_end, li2.y_end, 1, canvas, shell) );
						}
					}
				}
			}
		}		
	}
	
	//************************************************************
	//** avlagsnar avledande delstycken nda man andrar i mitten
	//************************************************************
	public void remove_excess_partlines_for_middle_manipulation() 
	{
		// Same removal of the first zero-length part, for cleanup after a middle part was dragged.
		for(int i = 0; i < dellinjelista.size(); i++)
		{
			Linje li = (Linje) dellinjelista.get(i);
			if(li.x_start == li.x_end && li.y_start == li.y_end)
			{				
				dellinjelista.remove(li);
				break;
			}
		}
				
		// Forward pass like the start cleanup, without the case that moves the start: both ends
		// are fixed here, so only extension or a separating stub is possible.
		for(int i = 0; i < dellinjelista.size()-1; i++)
		{
			Linje li1 = (Linje) dellinjelista.get(i);
			Linje li2 = (Linje) dellinjelista.get(i+1);
			if(li1.rikt_flagga == li2.rikt_flagga)
			{
				if(li1.rikt_flagga == 1)
				{
					if(li1.x_start < li1.x_end)
					{
						if(li2.x_end > li1.x_end)
						{
							li1.x_end = li2.x_end;
							dellinjelista.remove(li2);
						}						
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );
						}
					}
					else if(li1.x_start > li1.x_end)
					{
						if(li2.x_end < li1.x_end)
						{
							li1.x_end = li2.x_end;
							dellinjelista.remove(li2);
						}						
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 2, canvas, shell) );
						}
					}
				}
				else if(li1.rikt_flagga == 2)
				{
					if(li1.y_start < li1.y_end)
					{
						if(li2.y_end > li1.y_end)
						{
							li1.y_end = li2.y_end;
							dellinjelista.remove(li2);
						}						
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );
						}
					}
					else if(li1.y_start > li1.y_end)
					{
						if(li2.y_end < li1.y_end)
						{
							li1.y_end = li2.y_end;
							dellinjelista.remove(li2);
						}						
						else
						{
							dellinjelista.add(i+1, new Linje(li1.x_end, li1.y_end, li1.x_end, li1.y_end, 1, canvas, shell) );
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Re-attaches canvas and shell to the line and each part, since both are transient and
	 * uppdatera_dellinjes_area needs canvas on every part.
	 */
	public void set_shell_and_canvas(Canvas c, Shell s)
	{
		canvas = c;
		shell = s;
		for(int j = 0; j < dellinjelista.size(); j++)
		{
			Linje li = (Linje) dellinjelista.get(j);
			li.canvas = c;
			li.shell = s;
		}
	}
	
	/**
	 * Restores the transient display, shell and canvas on the line and its parts after
	 * deserialization; gc still has to come from set_GC.
	 */
	public void set_transients(Display d, Shell s, Canvas c)
	{
		display = d;
		shell = s;
		canvas = c;
		for(int j = 0; j < dellinjelista.size(); j++)
		{
			Linje li = (Linje) dellinjelista.get(j);
			li.display = d;
			li.shell = s;
			li.canvas = c;
		}
	}
	
	/**
	 * Opens a small dialog for editing the label and blocks in its own event loop until the dialog
	 * is disposed.
	 */
	public void set_name_GUI()
	{
		final Shell set_name_shell = new Shell(shell, SWT.MODELESS | SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.BORDER | SWT.TITLE);
		GridLayout grid_layout = new GridLayout();
		set_name_shell.setLayout(grid_layout);
		grid_layout.numColumns = 2;
		grid_layout.makeColumnsEqualWidth = true;		
		
		Label info_label = new Label(set_name_shell, SWT.NONE);
		Font font = new Font(display, new FontData("Arial", 16, SWT.NORMAL));
		info_label.setFont(font);
		info_label.setText("Maximum 3 characters.");
		GridData info_label_grid_data = new GridData();
		info_label_grid_data.horizontalSpan = 2;
		info_label.setLayoutData(info_label_grid_data);
		
		Label label = new Label(set_name_shell, SWT.NONE);
		label.setFont(font);	
		label.setText("Line name:");
		
		final Text name_text = new Text(set_name_shell, SWT.BORDER | SWT.SINGLE);
		name_text.setFont(font);
		name_text.setText(title);		
		// Seeding title_temp means pressing OK without editing keeps the current title.
		title_temp = title;
		name_text.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
		GridData text_grid_data1 = new GridData();
		text_grid_data1.verticalAlignment = SWT.FILL;
		text_grid_data1.horizontalAlignment = SWT.FILL;		
		name_text.setLayoutData(text_grid_data1);
		
		final Button buttonOK = new Button(set_name_shell, SWT.PUSH);		
		buttonOK.setFont(font);
		buttonOK.setText("Ok");
		GridData buttonOK_grid_data = new GridData();		
		buttonOK_grid_data.verticalAlignment = SWT.FILL;
		buttonOK_grid_data.horizontalAlignment = SWT.FILL;		
		buttonOK.setLayoutData(buttonOK_grid_data);
		
		final Button buttonCancel = new Button(set_name_shell, SWT.PUSH);
		buttonCancel.setFont(font);
		buttonCancel.setText("Cancel");
		buttonCancel.setLayoutData(buttonOK_grid_data);
		
		// Every edit is copied into title_temp; title itself changes only on OK.
		name_text.addListener (SWT.Modify, new Listener() {
				public void handleEvent(Event event) {
					title_temp = name_text.getText();
				}
		});
		
		buttonOK.addListener (SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// Names longer than 3 characters are rejected with a message in GoSim.text;
					// the dialog closes either way.
					if(title_temp.length() > 3)
						GoSim.text.append("\nLine names can have max 3 characters, please choose shorter name.");
					else
					{
						title = title_temp;
						uppdatera_alla_dellinjers_area();
					}
					set_name_shell.dispose();
				}
		});
		
		buttonCancel.addListener (SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					title_temp = title;
					set_name_shell.dispose();					
				}
		});
		
		set_name_shell.setText("Set Line Name");		
		set_name_shell.pack();
		set_name_shell.open();
		
		// A nested event loop that returns once OK, Cancel or the close box disposes the dialog.
		while(!set_name_shell.isDisposed())
			if(!display.readAndDispatch())
				display.sleep();
		// Disposed only after the dialog closes, because its widgets use this font until then.
		font.dispose();
	}
	
	/**
	 * True if li's start or end hangs on li1, or if li1 appears among the lines attached to li.
	 */
	public boolean are_connected(Linje li, Linje li1)
	{
		if(li.start_attached_to != null && li.start_attached_to == li1)
			return true;
		if(li.end_attached_to != null && li.end_attached_to == li1)
			return true;
		// contains finds li1 once even when it is listed twice for two attached ends.
		if(li.attached_lines_list.contains(li1))
			return true;
		return false;
	}
}
